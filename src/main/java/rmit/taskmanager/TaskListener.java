package rmit.taskmanager;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

/** 
 * Interface for objects to receive notification of {@link Task} and {@link Plan}
 * execution events.
 * 
 */
public interface TaskListener {

	/**
	 * Called only for plan body frames, after the push.
	 */
	void planPushed(Event topLevelGoal, Plan plan);

	void planPopped(Event topLevelGoal, Plan plan, boolean passed);

	void eventPushed(Event topLevelGoal, Event event);

	/**
	 * Event equal to topLevelGoal means the whole task has ended.
	 */
	void eventPopped(Event topLevelGoal, Event event, boolean passed);
}
