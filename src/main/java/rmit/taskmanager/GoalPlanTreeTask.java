package rmit.taskmanager;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.plan.Plan;

import java.util.HashMap;
import java.util.Map;

import rmit.coverage.agents.GoalPlanForestAgent;
import rmit.goalplantree.GoalPlanTree;
import rmit.utils.Utils;

/**
 * {@link PublishingTask} that maintains a goal{@link GoalPlanTree goal-plan tree} 
 * that tracks the selection of plans that (may) be applicable to Plan Choice 
 * goals in it.
 * <p>
 * This class also provides utility methods to determine whether a task's
 * forest is {@link #isProgressible() progressible}, and whether Plans can 
 * be applied to handle goals, based on their
 * {@link Plan#checkRelevance(Event) relevance} and
 * {@link Plan#context() context}.
 * 
 */
public class GoalPlanTreeTask extends PublishingTask {

	/**
	 * Stays null until the first non-PlanChoice event is pushed; isProgressible and toString treat
	 * null as no root yet.
	 */
	private GoalPlanTree goalPlanTree = null;
	
	private GoalPlanForestAgent agent;

	//XXX - these will need to be updated if we hot-load new plans
	private Map<Class<? extends Plan>, Plan> planSentinels;

	//XXX - these will need to be updated if we hot-load new plans
	private Map<Class<? extends Event>, Event> eventSentinels;

	public GoalPlanTreeTask(GoalPlanForestAgent rootAgent) {
		super(rootAgent);
		agent = rootAgent;
		planSentinels = new HashMap<Class<? extends Plan>, Plan>();
		for (Plan p : rootAgent.getKnownPlans()) {
			planSentinels.put(p.getClass(), p);
		}
		eventSentinels = new HashMap<Class<? extends Event>, Event>();
		for (Event e : rootAgent.getKnownEvents()) {
			eventSentinels.put(e.getClass(), e);
		}

		// Registered at construction, so the tree is updated before any listener added later by a
		// task manager.
		this.addListener(new GoalPlanTreeUpdater());
	}
	
	public GoalPlanForestAgent getAgent() {
		return agent;
	}

	public GoalPlanTree getGoalPlanTree() {
		return goalPlanTree;
	}

	/**
	 * Checks whether at least one Plan is applicable to handle unfulfilled 
	 * Plan choice goals in the {@link GoalPlanTree} associated with this task.
	 * If applied, the associated Plan will eventually push at least one
	 * non-plan choice goal into the task.
	 */
	public boolean isProgressible() {
		// Before the root goal is pushed the task is assumed to make progress, so it is not
		// discarded early.
		if (goalPlanTree == null) {
			return true; //no root yet
		}

		if (goalPlanTree.isEmpty()) {
			return false; //no unsatisfied goals
		}

		//executing a plan = maybe unprogressible, but we'll wait
		if (goalPlanTree.executingPlan()) {
			return true;
		}

		Event g = goalPlanTree.getCurrentGoal();

		for (Class<? extends Plan> p : agent.getGoalPlanForest().getHandlingPlans(g.getClass())) {
			// Assumes every handling plan class is among the agent's known plans; otherwise
			// sentinel is null and this throws.
			Plan sentinel = planSentinels.get(p);
			if (sentinel.checkRelevance(g)) {
				try {
					Plan instance = sentinel.createPlanInstance(g, this); 
					Cursor c = instance.context();
					// Constant cursors are compared by identity so their next() is never called.
					if (c == Cursor.trueCursor) {
						return true; //constant cursor
					} else if (c == Cursor.falseCursor) {
						continue;
					}
					// Only the first solution is asked for; one binding is enough to show
					// applicability.
					if (c.next()) {
						return true; 
					} 
				} catch (Exception e) {
					// Checked exceptions from context evaluation are rethrown unchecked rather
					// than treated as not applicable.
					Utils.throwAsUnchecked(e);
				}
			}
		}
		return false;
	}

	/**
	 * Checks whether the given Plan is both {@link Plan#checkRelevance(Event) relevant}
	 * and {@link Plan#context() context-applicable} to handle the given goal.
	 * 
	 * @param plan
	 * @param goal
	 * @return true if the plan is relevant and applicable to handle the goal
	 */
	public boolean checkRelevanceAndContext(Plan plan, Event goal) {	
		if (plan.checkRelevance(goal)) {
			try { 
				Cursor c = plan.context();
				//the Plan is relevant to the goal. Is the context at least potentially applicable?
				if ((c == Cursor.trueCursor) || ((c != Cursor.falseCursor) && (c.next()))) {
					return true;
				}
			} catch (Exception e) {
				Utils.throwAsUnchecked(e);
			}

		}
		return false;
	}

	/**
	 * Gets a instance of the specified plan, that can be used to check relevance
	 * and context without otherwise affecting the constructed goal-plan forest.
	 * 
	 * @param plan
	 * @param goal
	 * @return
	 */
	public Plan getInstance(Class<? extends Plan> plan, Event goal) {
		// Throws if the class is not a known plan, since the sentinel lookup returns null.
		return planSentinels.get(plan).createPlanInstance(goal, this);
	}

	/**
	 * Gets a instance of the specified event, that can be used to check relevance
	 * and context without otherwise affecting the constructed goal-plan forest.
	 * 
	 * @param e
	 * @return
	 */
	public Event getInstance(Class<? extends Event> e) {	
		// Returns the shared prototype event itself, not a new instance.
		return eventSentinels.get(e);
	}

	/** Updates the forest based on task progress */
	private class GoalPlanTreeUpdater implements TaskListener {

		public void planPushed(Event toplevelGoal, Plan plan) {  
			// PlanChoice handlers are meta-level, so they are kept out of the goal-plan tree; the
			// same rule holds in every callback below.
			if (plan.handledEvent().equals(PlanChoice.class.getName())) {
				return;
			}
			goalPlanTree.planSelected(plan);
		}

		public void planPopped(Event toplevelGoal, Plan plan, boolean passed) {
			if (plan.handledEvent().equals(PlanChoice.class.getName())) {
				return;
			}
			goalPlanTree.planEnded(plan, passed);
		}

		public void eventPushed(Event toplevelGoal, Event event) {
			if (event instanceof PlanChoice) {
				return;
			}
			//new root node
			if (goalPlanTree == null) {
				// The first non-PlanChoice event becomes the root, so planPushed before it would
				// fail on a null tree.
				goalPlanTree = agent.getGoalPlanTree(event);
			}
			goalPlanTree.goalSelected(event);
		}


		public void eventPopped(Event toplevelGoal, Event event, boolean passed) {
			if (event instanceof PlanChoice) {
				return;
			}
			goalPlanTree.goalEnded(event, passed);
		}
	}

	public String toString() {
		return (goalPlanTree == null ? "**Unknown Task!" : goalPlanTree.getRoot().toString());
	}
}
