/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.beliefset;

public class BeliefSetException extends Exception {

	private static final long serialVersionUID = 1L;

	public BeliefSetException(String message) {
		super(message);
	}
}
