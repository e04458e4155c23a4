/*
 * Tree node with a mutable execution state that starts as NOT_STARTED and changes only through
 * setState.
 */
package rmit.goalplantree;

import rmit.utils.collections.AlternatingTreeNode;

public abstract class GoalPlanTreeNode<T,C> extends AlternatingTreeNode<T, C>{

	private static final long serialVersionUID = 1L;
	
	private NodeState state;

	public GoalPlanTreeNode(T value, C parent) {
		super(value,parent);
		state = NodeState.NOT_STARTED;
	}


	public NodeState getState() {
		return state;
	}
	
	public void setState(NodeState state) {
		this.state = state;
	}
	
}
