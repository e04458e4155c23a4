/*
 * Picks the next task by sorting all tasks by coverage and, with look-ahead on, returning the
 * first progressible one. Otherwise, or when none can progress, it returns the first task in the
 * sorted list. It never keeps the current task, and it returns null only for an empty list.
 */
package rmit.coverage.selection;

import aos.jack.jak.task.Task;

import java.util.Collections;
import java.util.List;

import rmit.coverage.calculator.C0Calculator;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.PreEmptiveTaskManager;
import rmit.taskmanager.PublishingTask;
import rmit.taskmanager.selection.SelectionAlgorithm;

public class C1Selector implements SelectionAlgorithm {

	private boolean lookAhead;
	private C0Calculator calculator;
	
	public C1Selector(boolean lookAhead, C0Calculator calculator) {
		this.lookAhead = lookAhead;
		this.calculator = calculator;
	}
	
	public int getPreEmptionFlags() {
		return PreEmptiveTaskManager.SUBGOAL_ADDED;
	}

	public Task getNext(final Task current, final List<PublishingTask> allTasks) {
		if (allTasks.isEmpty()) {
			return null;
		}
		
		// Sorts the caller's list in place, so its order changes for later callers.
		Collections.sort(allTasks, new CoverageComparator(this.calculator));
		
		if (this.lookAhead) {
			for (Task task : allTasks) {
				if (((GoalPlanTreeTask) task).isProgressible()) {
					return task;
				}
			}
		}
		
		return allTasks.get(0);
	}
}
