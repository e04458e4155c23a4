/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the variables bound, in order, so that a choice point can undo them.
 */
public class Environment {

	final List<Variable> trail = new ArrayList<>();

	void bound(Variable v) {
		trail.add(v);
	}

	public ChoicePoint newChoicePoint() {
		return new ChoicePoint(this, trail.size());
	}
}
