/*
 * Lets a pluggable selection algorithm choose which task runs next, and takes the pre-emption
 * flags from that same algorithm. Only GoalPlanTreeTask instances are accepted, so each selection
 * can also check whether any held task can still make progress.
 */
package rmit.taskmanager;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.task.Task;

import rmit.taskmanager.selection.SelectionAlgorithm;

/**
 * Extension of {@link PreEmptiveTaskManager} that delegates task selection to
 * a rmit.taskmanager.selection.SelectionAlgorithm instance.
 * 
 */
public class ConfigurableTaskManager extends PreEmptiveTaskManager {

	private SelectionAlgorithm algorithm;
	
	public ConfigurableTaskManager(Agent agent, SelectionAlgorithm algorithm) {
		// A null algorithm gives flags 0, so no event requests a change of focus.
		super(agent, algorithm == null ? 0 : algorithm.getPreEmptionFlags());
		
		this.algorithm = algorithm;
	}
	
	public void setSelectionAlgorithm(SelectionAlgorithm algorithm) {
		this.algorithm = algorithm;
		super.setPreEmptionFlags(algorithm.getPreEmptionFlags());
	}

	@Override
	public synchronized void add(Task t) {
		// This check runs before the superclass's own check, and it must, because getNext casts
		// every held task to GoalPlanTreeTask.
		if (!(t instanceof GoalPlanTreeTask)) {
			throw new IllegalArgumentException(
					this.getClass().getSimpleName() + " can only use " +
					"instances of " + GoalPlanTreeTask.class.getSimpleName());
		}
		super.add(t);
	}
	
	@Override
	public synchronized Task getNext() {
		// The algorithm receives the previous selection and the live task list, and its choice
		// replaces current before the progress check.
		current = algorithm.getNext(current, tasks);
		// Listeners hear unprogressible() when the manager holds tasks and none can progress.
		boolean progressible = tasks.isEmpty();
		for (PublishingTask t : tasks) {
			progressible |= ((GoalPlanTreeTask) t).isProgressible();
		}

		synchronized (listeners) {
			for (TaskManagerListener l : listeners) {
				if (!progressible) l.unprogressible();
				l.selectionMade(current);
			}
		}

		return current;
	}
}
