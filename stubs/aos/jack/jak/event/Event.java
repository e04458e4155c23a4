/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.event;

import aos.jack.jak.fsm.FSM;

public abstract class Event extends FSM {

	/**
	 * The full name of the event's class.
	 */
	public String getEventName() {
		return getClass().getName();
	}

	public String toString() {
		return getClass().getSimpleName();
	}
}
