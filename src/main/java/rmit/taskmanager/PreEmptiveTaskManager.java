package rmit.taskmanager;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.SimpleTaskManager;
import aos.jack.jak.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extension of {@link SimpleTaskManager} from the JACK Agent package that permits specific tasks 
 * to (re)request focus of control from the interpreter. This facilitates
 * fine-grained re-prioritisation of tasks based on goal-plan progress.
 * <p>
 * The class also maintains a list of all tasks currently being managed.
 * 
 */
public class PreEmptiveTaskManager extends SimpleTaskManager implements
PublishingTaskManager {

	/** Request focus whenever a task is added */
	public static final int TASK_ADDED = 1;

	/** Request focus when a task is complete */
	public static final int TASK_PASSED = 2;

	/** Request focus when a task fails */
	public static final int TASK_FAILED = 4;

	/** Request focus when a subgoal (other than the root goal) is added */
	public static final int SUBGOAL_ADDED = 8;

	/** Request focus when a subgoal (other than the root goal) is completed */
	public static final int SUBGOAL_PASSED = 16;

	/** Request focus when a subgoal (other than the root goal) fails */
	public static final int SUBGOAL_FAILED = 32;

	/** Request focus when a plan is selected for execution */
	public static final int PLAN_SELECTED = 64;

	/** Request focus when a plan completes successfully */
	public static final int PLAN_PASSED = 128;

	/** Request focus when a plan fails */
	public static final int PLAN_FAILED = 256;
	
	/** Request focus after each plan step, regardless of any other activity. 
	 * Useful when plan steps include e.g., message sends/receives.*/
	public static final int CODE_LINE = 512;

	/**
	 * Bitmask of the focus-request constants, combined with OR; for example TASK_ADDED |
	 * PLAN_FAILED = 257.
	 */
	private int granularity;

	private Agent agent;

	/**
	 * Mirrors the tasks held by the superclass, kept in priority order by getNext.
	 */
	protected List<PublishingTask> tasks;

	protected Set<TaskManagerListener> listeners;

	protected Task current;

	/**
	 * Granularity 0 never requests a focus change.
	 */
	public PreEmptiveTaskManager(Agent agent, int granularity) {
		this.agent = agent;
		this.granularity = granularity;
		tasks = new ArrayList<PublishingTask>();
		listeners = new HashSet<TaskManagerListener>();
		current = null;
	}

	public synchronized void setPreEmptionFlags(int granularity) {
		this.granularity = granularity;
	}

	public void addListener(TaskManagerListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeListener(TaskManagerListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	@Override
	public synchronized void add(Task t) {
		if (!(t instanceof PublishingTask)) {
			throw new IllegalArgumentException(
					this.getClass().getSimpleName() + " can only use " +
							"instances of " + PublishingTask.class.getSimpleName());
		}
		super.add(t);

		PublishingTask pt = (PublishingTask) t;
		tasks.add(pt);
		// Each task gets its own pre-empter so its plan and goal events can request focus.
		pt.addListener(new TaskPreEmpter());

		synchronized (listeners) {
			for (TaskManagerListener l : listeners) {
				// Manager listeners are attached to the task as well, so they also receive its
				// plan and goal events.
				pt.addListener(l);
				l.taskAdded(pt);
			}
		}

		if ((granularity & TASK_ADDED) == TASK_ADDED) {
			agent.changeFocus();
		}

		//force check of new task at next BDI cycle
		if ((granularity & CODE_LINE) == CODE_LINE) {
			// A single step budget makes the interpreter call getNext again after one step.
			t.nsteps = 1;
		}
	}

	/**
	 * Unlike add, focus is requested once after the whole batch; a non-publishing task throws
	 * partway, leaving earlier tasks added.
	 */
	public synchronized void addAll(List<Task> newtasks) {
		for (Task t : newtasks) {
			if (!(t instanceof PublishingTask)) {
				throw new IllegalArgumentException(
						this.getClass().getSimpleName() + " can only use " +
								"instances of " + PublishingTask.class.getSimpleName());
			}
			super.add(t);

			PublishingTask pt = (PublishingTask) t;
			tasks.add(pt);
			pt.addListener(new TaskPreEmpter());

			synchronized (listeners) {
				for (TaskManagerListener l : listeners) {
					pt.addListener(l);
					l.taskAdded(pt);
				}
			}

			//force check of new task at next BDI cycle
			if ((granularity & CODE_LINE) == CODE_LINE) {
				t.nsteps = 1;
			}
		}
		if ((granularity & TASK_ADDED) == TASK_ADDED) {
			agent.changeFocus();
		}
	}

	public synchronized Task getNext() {
		// Ascending by priority, so the lowest priority value is chosen; an empty list throws
		// here.
		Collections.sort(tasks); //no caching, because priorities will change
		current = tasks.get(0);

		synchronized (listeners) {
			for (TaskManagerListener l : listeners) {
				l.selectionMade(current);
			}
		}

		return current;
	}

	@Override
	public synchronized Task remove(Task t) {
		try { 
			Task removed = super.remove(t);
			// Clears current so a selection algorithm never receives a removed task.
			if (t == current) {
				current = null;
			}
			tasks.remove(t);
			// managerEmpty is sent before taskRemoved for the last task.
			if (tasks.isEmpty()) {
				synchronized (listeners) {
					for (TaskManagerListener l : listeners) {
						l.managerEmpty();
					}
				}
			}
			synchronized (listeners) {
				for (TaskManagerListener l : listeners) {
					l.taskRemoved(t);
				}
			}
			return removed;
		} catch (Exception e) {
			System.err.println("Error removing " + t.getClass().getSimpleName());
			e.printStackTrace();
			return t;
		}
	}
	
	public synchronized Task [] getTasks() {
		return tasks.toArray(new Task[tasks.size()]);
	}
	
	public synchronized int size() {
		return this.tasks.size();
	}

	private class TaskPreEmpter implements TaskListener {

		public void planPushed(Event toplevelGoal, Plan plan) {
			if ((granularity & PLAN_SELECTED) == PLAN_SELECTED) {
				agent.changeFocus();
			}
		}

		public void planPopped(Event toplevelGoal, Plan plan, boolean passed) {
			//passed => request focus
			if ((granularity & PLAN_PASSED) == PLAN_PASSED && passed) {
				agent.changeFocus();
				//failed => request focus
			} else if ((granularity & PLAN_FAILED) == PLAN_FAILED && !passed) {
				agent.changeFocus();
			}
		}

		public void eventPushed(Event toplevelGoal, Event subgoal) {
			if ((granularity & SUBGOAL_ADDED) == SUBGOAL_ADDED) {
				agent.changeFocus();
			}
		}

		public void eventPopped(Event toplevelGoal, Event subgoal, boolean passed) {
			//root goal -> task ended
			if (subgoal == toplevelGoal) {
				taskEnded(toplevelGoal, passed);
			} else { //passed => request focus
				if ((granularity & SUBGOAL_PASSED) == SUBGOAL_PASSED && passed){
					agent.changeFocus();
				//failed => request focus
				} else if ((granularity & SUBGOAL_FAILED) == SUBGOAL_FAILED && !passed) {
					agent.changeFocus();
				}
			}
		}

		public void taskEnded(Event toplevelGoal, boolean passed) {
			if ((granularity & TASK_PASSED) == TASK_PASSED && passed) {
				agent.changeFocus();
			} else if ((granularity & TASK_FAILED) == TASK_FAILED && !passed) {
				agent.changeFocus();
			}
		}
	}
}
