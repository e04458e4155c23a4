/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.cursor;

/**
 * A query's solutions, one for each call of next() that answers true.
 */
public abstract class Cursor {

	public static final BeliefState TRUE = new BeliefState();

	public static final BeliefState FALSE = new BeliefState();

	public static final Cursor trueCursor = new Cursor() {
		public boolean next() {
			return true;
		}
	};

	public static final Cursor falseCursor = new Cursor() {
		public boolean next() {
			return false;
		}
	};

	public abstract boolean next() throws Exception;
}
