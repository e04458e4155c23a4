package rmit.taskmanager.selection;

import aos.jack.jak.task.Task;

import java.util.List;

import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.PreEmptiveTaskManager;
import rmit.taskmanager.PublishingTask;

/**
 * Implements the Round Robin algorithm.
 * The current task is kept for a fixed number of steps, after which the
 * queue is rotated and the next task is selected.
 */
public class RoundRobinSelector implements SelectionAlgorithm
{
	private boolean lookAhead;
	private int nSteps;
	private int currentStep;

	/**
	 * Constructs a Round Robin algorithm.
	 * @param lookAhead True if the agent should wait until the next task is not blocked.
	 * @param nSteps The number of task steps to execute before moving to the next task.
	 */
	public RoundRobinSelector(boolean lookAhead,
			int nSteps)
	{
		this.lookAhead = lookAhead;
		this.nSteps = nSteps;
		// The call that selects a task counts as its first step, so with nSteps of 3 each task is
		// returned on three calls in a row.
		currentStep = 1;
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

		// Go continue with the current task when number of steps has not been reached,
		// the task is not blocked, and the task exists.


		if (currentStep == nSteps || current == null
				|| (lookAhead && !((GoalPlanTreeTask) current).isProgressible()))
		{
			currentStep = 1;


			// Nothing to select from an empty queue.


			if (allTasks.isEmpty())
			{
				return null;
			}


			// Rotate the queue (move current task to the end of the queue)


			if (current != null)
			{
				// This takes the current task to be at the head of allTasks, and it reorders the
				// caller's list in place.
				allTasks.add(allTasks.remove(0));
			}


			// Find the next non-blocked task


			for (int i = 0; i < allTasks.size(); i++)
			{
				if (!lookAhead || ((GoalPlanTreeTask) allTasks.get(0)).isProgressible())
				{
					return allTasks.get(0);
				}
				// Each failed try rotates once, so after size tries the queue is back in its
				// post-rotation order.
				allTasks.add(allTasks.remove(0));
			}
			// No progressible task was found, so the head is returned even though it is blocked.
			return allTasks.get(0);
		} else
		{
			currentStep++;
			return current;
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
