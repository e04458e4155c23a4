/*
 * Plan node of a goal-plan tree: its value is a plan class and its parent is a goal node.
 */
package rmit.goalplantree;

import aos.jack.jak.plan.Plan;

public class GPTPlanNode extends GoalPlanTreeNode<Class<? extends Plan>, GPTGoalNode>{

	private static final long serialVersionUID = 1L;

	public GPTPlanNode(Class<? extends Plan> value, GPTGoalNode parent) {
		super(value, parent);
	}
	
}
