/*
 * Pairs a goal-plan tree node with the runtime goal or plan instance executing it. Construction
 * fails unless the instance's exact class equals the node's class value, so an instance of a
 * subclass is rejected.
 */
package rmit.goalplantree;

public class GoalPlanStackNode<N extends GoalPlanTreeNode<? extends Class<?>,?>, I> {

	private final N node;
	
	private final I instance;
	
	public GoalPlanStackNode(N node, I instance) {
		this.node = node;
		this.instance = instance;
		if (!instance.getClass().equals(node.getValue())) throw new IllegalArgumentException("Node type = " + node.getValue().getSimpleName() + ", instance type = " + instance.getClass().getSimpleName());

	}
	
	public N getNode() {
		return node;
	}
	
	public I getInstance() {
		return instance;
	}
	
}
