/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.fsm;

/**
 * A frame on a task's stack.
 */
public abstract class FSM {
}
