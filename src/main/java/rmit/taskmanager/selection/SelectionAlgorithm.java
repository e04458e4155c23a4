package rmit.taskmanager.selection;

import aos.jack.jak.task.Task;

import java.util.List;

import rmit.taskmanager.PublishingTask;

/**
 * Defines an interface for a selection algorithm.
 */
public interface SelectionAlgorithm
{
	/**
	 *
	 * @param currentTask The currently executing task.
	 * @param allTasks The list of all alternative tasks of the current task.
	 * @return Returns a task that should be executed next
	 */
	public Task getNext(Task currentTask, List<PublishingTask> allTasks);

	/**
	 * Specifies which preemption is required for this selection algorithm.
	 */
	public int getPreEmptionFlags();
}
