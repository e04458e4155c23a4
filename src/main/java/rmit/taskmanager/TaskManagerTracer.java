/*
 * Writes each task-manager and task notification it receives as a debug message to a Log4J logger,
 * and holds no state of its own. It tells a task's root event apart from its subgoals by checking
 * identity against the top-level goal passed in.
 */
package rmit.taskmanager;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.Task;

import org.apache.log4j.Logger;

/**
 * Traces task management events to a Log4J logger.
 * 
 */
public class TaskManagerTracer implements TaskManagerListener {

	/**
	 * The logger is keyed by the listener interface, not by this class, so Log4J settings must
	 * name that interface.
	 */
	private static final Logger logger = Logger.getLogger(TaskManagerListener.class);
	
	public void planPushed(Event topLevelGoal, Plan plan) {
		logger.debug("Plan selected: " + plan);
	}

	public void planPopped(Event topLevelGoal, Plan plan, boolean passed) {
		logger.debug("Plan complete: " + plan + " " + passed);	
	}

	public void eventPushed(Event topLevelGoal, Event event) {
		// A reference comparison: the root event is passed as both arguments, so it is logged as a
		// task start.
		if (event == topLevelGoal) {
			logger.debug("Task started: " + event);
		} else {
			logger.debug("Event posted: " + event);
		}
	}

	public void eventPopped(Event topLevelGoal, Event event, boolean passed) {
		if (event == topLevelGoal) {
			logger.debug("Task ended: " + event);	
		} else {
			logger.debug("Event complete: " + event + ", " + passed);
		}
	}

	public void taskAdded(Task newTask) {
		logger.debug("Task added: " + newTask);
	}

	public void taskRemoved(Task task) {
		logger.debug("Task removed: " + task);
	}
	
	public void managerEmpty() {
		logger.debug("Manager empty");
	}
	
	public void unprogressible() {
		logger.debug("Manager unprogressible");
	}

	public void selectionMade(Task selected) {
		logger.debug("Task selected: " + selected);
	}
}
