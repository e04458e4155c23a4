/*
 * Stack entry pairing a plan tree node with the Plan instance that is running it.
 */
package rmit.goalplantree;

import aos.jack.jak.plan.Plan;

public class GPSPlanNode  extends GoalPlanStackNode<GPTPlanNode, Plan>{

	public GPSPlanNode(GPTPlanNode node, Plan instance) {
		super(node, instance);
	}
	
}
