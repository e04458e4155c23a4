/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.event;

/**
 * The meta-level event posted when several plans could handle an event.
 */
public class PlanChoice extends Event {
}
