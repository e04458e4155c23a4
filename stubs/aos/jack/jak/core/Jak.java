/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.core;

public class Jak {

	/** Bit flags of the debug output wanted; 0 for none. */
	public static int debugging = 0;

	public static final Log log = new Log();

	public static class Log {
		public void log(String line) {
			System.err.println(line);
		}
	}
}
