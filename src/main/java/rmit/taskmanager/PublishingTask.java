/*
 * Wraps a task's push and pop of state machines so that registered listeners hear when events and
 * plan bodies start and end. Each notification carries the first event ever pushed as the
 * top-level goal. Listeners are called while the lock on this task is held, so a listener that
 * blocks also blocks listener registration. Tasks are ordered by their numeric priority, in
 * ascending order.
 */
package rmit.taskmanager;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link Task} extension that notifies listeners on Plan and Event start 
 * and finish.
 * 
 */
public class PublishingTask extends Task implements Comparable<Task> {

	/**
	 * Guarded by this, both when modified and during notification.
	 */
	private Set<TaskListener> listeners = new HashSet<TaskListener>();

	/**
	 * Set by the first Event pushed and never reset afterwards.
	 */
	private Event toplevelGoal;

	public PublishingTask(Agent agent) {
		super(agent);
	}

	public void addListener(TaskListener l) {
		synchronized (this) {
			listeners.add(l);
		}
	}

	public void removeListener(TaskListener l) {
		synchronized (this) {
			listeners.remove(l);
		}
	}

	@Override
	public FSM pop(boolean passed) {
		// The superclass pops first, so listeners are notified after the stack has already shrunk.
		FSM popped = super.pop(passed);
		if (popped instanceof Event) {
			Event e = (Event) popped;
			synchronized (this) {
				for (TaskListener l : this.listeners) {
					l.eventPopped(toplevelGoal, e, passed);
				}
			}
		} else if (popped instanceof PlanFSM) {
			PlanFSM planFsm = (PlanFSM) popped; 
			// Only plan state machines running the body method produce plan notifications.
			if (planFsm.methodName().equals("body")) {
				Plan p = planFsm.getPlan();
				synchronized (this) {
					for (TaskListener l : this.listeners) {
						l.planPopped(toplevelGoal, p, passed); 
					}
				}
			}
		}
		return popped; 
	}

	@Override
	public void push(FSM fsm) {
		super.push(fsm);
		if (fsm instanceof Event) {
			Event e = (Event) fsm;
			// This is set before notifying, so on the very first push listeners receive the same
			// object as both the top-level goal and the event; the tracer relies on this to log a
			// task start.
			if (toplevelGoal == null) {
				toplevelGoal = e;
			}
			synchronized (this) {
				for (TaskListener l : this.listeners) {
					l.eventPushed(toplevelGoal, e);
				}
			}
		} else if (fsm instanceof PlanFSM) {
			PlanFSM planFsm = (PlanFSM) fsm;
			if (planFsm.methodName().equals("body")) {
				Plan p = planFsm.getPlan();
				synchronized (this) {
					for (TaskListener l : this.listeners) {
						l.planPushed(toplevelGoal, p);
					}
				}
			}
		}
	}
	
	public int compareTo(Task other) {
		// Ascending order: with priorities 0.2 and 0.7, the 0.2 task sorts first.
		return Double.compare(priority, other.priority);
	}

}
