/*
 * Stack entry pairing a goal tree node with the Event instance it runs for.
 */
package rmit.goalplantree;

import aos.jack.jak.event.Event;

public class GPSGoalNode extends GoalPlanStackNode<GPTGoalNode, Event>{
	
	public GPSGoalNode(GPTGoalNode node, Event instance) {
		super(node, instance);
	}
	
}
