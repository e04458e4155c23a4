/*
 * Picks the next task for a pre-emptive task manager. With look-ahead on, it keeps the current
 * task while it can progress; otherwise it sorts all tasks by coverage and takes the first
 * progressible one. Without look-ahead, or when no task can progress, it falls back to the current
 * task, then the first listed task, then null.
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

public class C0Selector implements SelectionAlgorithm {

	private boolean lookAhead;
	private C0Calculator calculator;
	
	public C0Selector(boolean lookAhead, C0Calculator calculator) {
		this.lookAhead = lookAhead;
		this.calculator = calculator;
	}
	
	public int getPreEmptionFlags() {
		return PreEmptiveTaskManager.SUBGOAL_ADDED;
	}

	public Task getNext(final Task current, final List<PublishingTask> allTasks) {
		if (this.lookAhead) {
			if ((current != null) && ((GoalPlanTreeTask) current).isProgressible()) {
				return current;
			}
			
			// Sorts the caller's list in place, so its order changes for later callers.
			Collections.sort(allTasks, new CoverageComparator(this.calculator));
			
			for (Task task : allTasks) {
				if (((GoalPlanTreeTask) task).isProgressible()) {
					return task;
				}
			}
		}
		
		if (current != null) {
			return current;
		}
		
		if (!allTasks.isEmpty()) {
			return allTasks.get(0);
		}
		
		return null;
	}
}
