/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.logic;

public class IntegerVariable extends Variable {

	public IntegerVariable() {
		super(int.class);
	}

	public int as_int() {
		if (!isGround()) throw new IllegalStateException("Unbound variable");
		return (Integer) value;
	}
}
