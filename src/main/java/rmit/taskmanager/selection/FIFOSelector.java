package rmit.taskmanager.selection;

import aos.jack.jak.task.Task;

import java.util.List;

import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.PreEmptiveTaskManager;
import rmit.taskmanager.PublishingTask;

/**
 * Implements the FIFO algorithm.
 * The current task is kept for as long as possible; otherwise the first task
 * from the queue is selected.
 */
public class FIFOSelector implements SelectionAlgorithm
{
	private boolean lookAhead;

	/**
	 * Constructs a FIFO selection algorithm.
	 *
	 * @param lookAhead True if the agent should wait until the next task is not blocked.
	 */
	public FIFOSelector(boolean lookAhead)
	{
		this.lookAhead = lookAhead;
	}


	/**
	 * Return the next task to execute.
	 * If lookAhead is true, then this will return the next task that is progressible.
	 * Otherwise, it will return the next task from the list.
	 *
	 * @param current The currently executing task.
	 * @param allTasks All alternative tasks of the current task.
	 * @return Next task.
	 */
	@Override
	public Task getNext(Task current, List<PublishingTask> allTasks)
	{
		if (lookAhead)
		{

			// Go continue with the current task when its not blocked.


			if (current != null
					&& ((GoalPlanTreeTask) current).isProgressible())
			{
				return current;
			} else
			{


				// Find another task.


				for (Task task : allTasks)
				{
					// Every queued task must be a GoalPlanTreeTask, or this cast throws.
					if (((GoalPlanTreeTask) task).isProgressible())
					{
						return task;
					}
				}

			}
		}


		// If there is no alternative, continue with the current task.


		if (current != null)
		{
			// Reached when lookAhead is off or no queued task is progressible, so the current task
			// is kept even while blocked.
			return current;
		}


		// Otherwise, take the first task in the queue


		if (!allTasks.isEmpty())
		{
			return allTasks.get(0);
		} else
		{
			// Null only when there is no current task and the queue is empty.
			return null;
		}

	}

	/**
	 * Specifies which preemption is required for this selection algorithm.
	 */
	@Override
	public int getPreEmptionFlags()
	{
		return PreEmptiveTaskManager.SUBGOAL_ADDED;
	}
}
