/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.logic;

/**
 * A logical variable: unbound until unify binds it, then ground.
 */
public abstract class Variable {

	private final Class<?> type;

	private final Environment env = new Environment();

	protected Object value;

	protected Variable(Class<?> type) {
		this.type = type;
	}

	/**
	 * Binds an unbound variable to the value, or compares a bound one with it.
	 */
	public boolean unify(int v) {
		if (isGround()) return value.equals(v);
		value = v;
		env.bound(this);
		return true;
	}

	public boolean isGround() {
		return value != null;
	}

	public boolean check_unifiable(Class<?> c) {
		return type == c;
	}

	public Environment getEnv() {
		return env;
	}

	void unbind() {
		value = null;
	}

	public String toString() {
		return isGround() ? value.toString() : "_";
	}
}
