/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.logic;

public class ChoicePoint {

	private final Environment env;

	private final int mark;

	ChoicePoint(Environment env, int mark) {
		this.env = env;
		this.mark = mark;
	}

	/**
	 * Unbinds every variable bound since this choice point was made.
	 */
	public void backtrack() {
		while (env.trail.size() > mark) {
			env.trail.remove(env.trail.size() - 1).unbind();
		}
	}
}
