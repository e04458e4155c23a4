/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.plan;

import aos.jack.jak.fsm.FSM;

/**
 * The frame that runs one of a plan's methods, such as its body.
 */
public class PlanFSM extends FSM {

	private final Plan plan;

	private final String methodName;

	public PlanFSM(Plan plan, String methodName) {
		this.plan = plan;
		this.methodName = methodName;
	}

	public String methodName() {
		return methodName;
	}

	public Plan getPlan() {
		return plan;
	}
}
