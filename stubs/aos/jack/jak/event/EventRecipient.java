/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.event;

public interface EventRecipient {
}
