/*
 * Tracks one execution of a top-level goal against the structure from a GoalPlanForest. The
 * constructor unfolds the root event into alternating goal and plan nodes, and a stack of
 * GPSGoalNode and GPSPlanNode entries records the path currently running. Callers report
 * goalSelected, planSelected, planEnded and goalEnded in nesting order. Each report is checked
 * against the stack top and the tree's children, then node states are updated and an entry is
 * pushed or popped.
 */
package rmit.goalplantree;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

import java.util.HashMap;
import java.util.Map;

import rmit.utils.collections.TypeOrderedStack;

public class GoalPlanTree {
		
	private GPTGoalNode rootNode;

	private GoalPlanForest forest;

	/**
	 * Holds the active path from the root down, alternating goal and plan entries with a goal
	 * entry at the bottom.
	 */
	private TypeOrderedStack goalPlanStack;

	/**
	 * One node per goal class, so a goal posted by several plans shares a single node whose parent
	 * is the first plan that reached it.
	 */
	private Map<Class<? extends Event>, GPTGoalNode> goalNodeMap;

	private Map<Class<? extends Plan>, GPTPlanNode> planNodeMap;
	
	/**
	 * Builds a new node structure from the same root and forest and copies each node's state by
	 * class. It then rebuilds the stack so its entries point at the new nodes while keeping the
	 * same runtime goal and plan instances.
	 */
	public GoalPlanTree(GoalPlanTree copyMe) {
		this(copyMe.rootNode.getValue(), copyMe.forest);
		for (Class<? extends Event> goal : goalNodeMap.keySet()) {
			goalNodeMap.get(goal).setState(copyMe.getStateOfGoal(goal));
		}
		for (Class<? extends Plan> plan : planNodeMap.keySet()) {
			planNodeMap.get(plan).setState(copyMe.getStateOfPlan(plan));
		}
		// Rebuild the stack with entries pointing at this tree's nodes
		for (Object o : copyMe.goalPlanStack.getStack()) {
			if (o instanceof GPSGoalNode) {
				GPSGoalNode gpsg = (GPSGoalNode) o;
				GPSGoalNode copy = new GPSGoalNode(goalNodeMap.get(gpsg.getNode().getValue()), gpsg.getInstance());
				goalPlanStack.push(copy);
			} else if (o instanceof GPSPlanNode) {
				GPSPlanNode gpsp = (GPSPlanNode) o;
				GPSPlanNode copy = new GPSPlanNode(planNodeMap.get(gpsp.getNode().getValue()), gpsp.getInstance());
				goalPlanStack.push(copy);
			} 
		}
	}

	public GoalPlanTree(Class<? extends Event> root, GoalPlanForest forest) {
		this.forest = forest;
		goalNodeMap = new HashMap<>();
		planNodeMap = new HashMap<>();

		rootNode = new GPTGoalNode(root, null);
		// The root is mapped before its children are built, so a plan that posts the root goal
		// links back to the root node instead of unfolding it again.
		goalNodeMap.put(root, rootNode);
		createChildren(rootNode);
		goalPlanStack = new TypeOrderedStack(GPSGoalNode.class, GPSPlanNode.class);
	}

	
	/**
	 * Adds one plan node per handling plan. Each plan class handles one event and each goal is
	 * unfolded only once, so every plan class ends up with a single node.
	 */
	private void createChildren(GPTGoalNode goalNode) {
		for (Class<? extends Plan> plan : forest.getHandlingPlans(goalNode.getValue())) {
			GPTPlanNode planNode = new GPTPlanNode(plan, goalNode);
			planNodeMap.put(plan, planNode);
			createChildren(planNode);
			goalNode.addChild(planNode);
		}
	}
	

	private void createChildren(GPTPlanNode planNode) {
		for (Class<? extends Event> goal : forest.getPostedEvents(planNode.getValue())){
			// Reusing an existing node stops the recursion when goals post each other in a cycle.
			GPTGoalNode goalNode = goalNodeMap.get(goal);
			if (goalNode == null) {
				goalNode = new GPTGoalNode(goal, planNode);
				goalNodeMap.put(goal, goalNode);
				createChildren(goalNode);
			}
			planNode.addChild(goalNode);
		}
	}

	public Class<? extends Event> getRoot(){
		return rootNode.getValue();
	}

	/**
	 * Pops the top plan entry and marks its node PASSED or FAILED, while the goal entry beneath
	 * stays on the stack until goalEnded is reported for it. A goal on top, an empty stack or a
	 * different plan class throws IllegalArgumentException.
	 */
	public void planEnded(Plan plan, boolean passed) {
		Class<?> type = goalPlanStack.peekAtType();
		if (GPSPlanNode.class.equals(type)){
			GPSPlanNode gpsPlanNode = goalPlanStack.pop(GPSPlanNode.class);
			Plan endedPlan = gpsPlanNode.getInstance();
			if (!plan.getClass().equals(endedPlan.getClass())) throw new IllegalArgumentException("Plan " + plan + " ended, but executing plan " + endedPlan.getClass().getSimpleName());
			gpsPlanNode.getNode().setState(passed ? NodeState.PASSED : NodeState.FAILED);
		} else if (GPSGoalNode.class.equals(type)){ 
			GPSGoalNode gpsGoalNode = goalPlanStack.peek(GPSGoalNode.class);
			throw new IllegalArgumentException("Plan " + plan + " ended, but executing goal " + gpsGoalNode.getInstance().getClass().getSimpleName());
		} else if (type == null) {
			throw new IllegalArgumentException("Plan " + plan + " ended, but task is empty");
		}
	}
	
	/**
	 * Mirrors planEnded for goals. For root G whose plan P1 posts G2, this order empties the stack
	 * again: goalSelected(G), planSelected(P1), goalSelected(G2), goalEnded(G2), planEnded(P1),
	 * goalEnded(G).
	 */
	public void goalEnded(Event goal, boolean passed) {
		Class<?> type = goalPlanStack.peekAtType();
		if (GPSGoalNode.class.equals(type)){
			GPSGoalNode gpsGoalNode = goalPlanStack.pop(GPSGoalNode.class);
			Event endedGoal = gpsGoalNode.getInstance();
			if (!goal.getClass().equals(endedGoal.getClass())) throw new IllegalArgumentException("Goal " + goal + " ended, but current goal is " + endedGoal.getClass().getSimpleName());
			gpsGoalNode.getNode().setState(passed ? NodeState.PASSED : NodeState.FAILED);
		} else if (GPSPlanNode.class.equals(type)){ 
			GPSPlanNode gpsPlanNode = goalPlanStack.peek(GPSPlanNode.class);
			System.out.println(goalPlanStack.getStack());
			throw new IllegalArgumentException("Goal " + goal + " ended, but executing plan " + gpsPlanNode.getInstance().getClass().getSimpleName());
		} else if (type == null) {
			throw new IllegalArgumentException("Goal " + goal + " ended, but task is empty");
		}
	}

	
	/**
	 * Accepted only when a plan entry is expected next: the plan's class must match a child of the
	 * goal on top, and that child is marked IN_PROGRESS and pushed.
	 */
	public void planSelected(Plan plan) {
		Class<?> expectedType = goalPlanStack.getNextExpectedType();
		if (GPSPlanNode.class.equals(expectedType)){
			GPSGoalNode gpsGoalNode = goalPlanStack.peek(GPSGoalNode.class);
			for (GPTPlanNode gptPlanNode : gpsGoalNode.getNode().getChildren()) {
				if (plan.getClass().equals(gptPlanNode.getValue())) {
					gptPlanNode.setState(NodeState.IN_PROGRESS);
					goalPlanStack.push(new GPSPlanNode(gptPlanNode, plan));
					return;
				}
			}
			throw new IllegalArgumentException(plan.getClass().getSimpleName() + " is not a child of current goal, " + gpsGoalNode.getInstance().getClass().getSimpleName());
		} else if (GPSGoalNode.class.equals(expectedType)){ 
			// On an empty stack the first report must be a goal, so a plan is refused here.
			if (goalPlanStack.isEmpty()) throw new IllegalArgumentException("Plan " + plan.getClass().getSimpleName() + " selected, but task is empty");
			GPSPlanNode gpsPlanNode = goalPlanStack.peek(GPSPlanNode.class);
			throw new IllegalArgumentException("Plan " + plan.getClass().getSimpleName() + " selected, but currently executing plan " + gpsPlanNode.getInstance().getClass().getSimpleName());
		}
		
	}
	
	/**
	 * On an empty stack only the root goal's class is accepted, and it starts the task; otherwise
	 * the goal must match a child of the plan on top.
	 */
	public void goalSelected(Event goal) {
		Class<?> expectedType = goalPlanStack.getNextExpectedType();
		if (GPSGoalNode.class.equals(expectedType)){
			if (!goalPlanStack.isEmpty()) {
				GPSPlanNode gpsPlanNode = goalPlanStack.peek(GPSPlanNode.class);
				for (GPTGoalNode goalNode : gpsPlanNode.getNode().getChildren()) {
					if (goal.getClass().equals(goalNode.getValue())) {
						goalNode.setState(NodeState.IN_PROGRESS);
						goalPlanStack.push(new GPSGoalNode(goalNode, goal));
						return;
					}
				}
				throw new IllegalArgumentException(goal.getClass().getSimpleName() + " is not a child of current plan, " + gpsPlanNode.getInstance().getClass().getSimpleName());
			} else {
				if (!rootNode.getValue().equals(goal.getClass())) throw new IllegalArgumentException("Task is empty but posted goal " + goal.getClass().getSimpleName() + " is not the root node of the task");
				rootNode.setState(NodeState.IN_PROGRESS);
				goalPlanStack.push(new GPSGoalNode(rootNode, goal));
			}
		} else if (GPSPlanNode.class.equals(expectedType)){ 
			GPSGoalNode gpsGoalNode= goalPlanStack.peek(GPSGoalNode.class);
			throw new IllegalArgumentException("Goal " + goal.getClass().getSimpleName() + " posted but " + gpsGoalNode.getInstance().getClass().getSimpleName() + " running");
		}
	}

	public GoalPlanForest getGoalPlanForest() {
		return forest;
	}


	
	/**
	 * A class outside this tree has no map entry, so the lookup fails with NullPointerException.
	 */
	public NodeState getStateOfPlan(Class<? extends Plan> plan) {
		return planNodeMap.get(plan).getState();
	}

	public NodeState getStateOfGoal(Class<? extends Event> goal) {
		return goalNodeMap.get(goal).getState();
	}

	/**
	 * True only when the stack is non-empty with a plan entry on top; getCurrentPlan throws
	 * IllegalStateException in every other case.
	 */
	public boolean executingPlan() {
		return GPSPlanNode.class.equals(goalPlanStack.peekAtType()) && !isEmpty();
	}

	public Plan getCurrentPlan() {
		if (!executingPlan()) throw new IllegalStateException();
		return goalPlanStack.peek(GPSPlanNode.class).getInstance();
	}

	public boolean executingGoal() {
		return GPSGoalNode.class.equals(goalPlanStack.peekAtType()) && !isEmpty();
	}
	
	public Event getCurrentGoal() {
		if (!executingGoal()) throw new IllegalStateException();
		return goalPlanStack.peek(GPSGoalNode.class).getInstance();
	}

	public boolean isEmpty() {
		return goalPlanStack.isEmpty();
	}


	
}
