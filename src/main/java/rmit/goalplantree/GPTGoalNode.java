/*
 * Goal node of a goal-plan tree: its value is an event class and its parent is a plan node.
 */
package rmit.goalplantree;

import aos.jack.jak.event.Event;

public class GPTGoalNode extends GoalPlanTreeNode<Class<? extends Event>, GPTPlanNode>{
	
	private static final long serialVersionUID = 1L;

	public GPTGoalNode(Class<? extends Event> value, GPTPlanNode parent) {
		super(value, parent);
	}
	
}
