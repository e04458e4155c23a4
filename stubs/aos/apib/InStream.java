/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.apib;

/**
 * Reads back one line that OutStream wrote.
 */
public class InStream {

	private final String[] fields;

	private int next;

	private String value;

	public InStream(String line) {
		fields = line.isBlank() ? new String[0] : line.trim().split("\\s+");
	}

	/**
	 * The number of the next field on the line, -1 at its end.
	 */
	public int nextField(int i, StreamerSupport ss) {
		if (next == fields.length) return -1;
		String[] field = fields[next++].split("=", 2);
		value = field[1];
		return Integer.parseInt(field[0]);
	}

	public int getInt() {
		return Integer.parseInt(value);
	}

	public void readBaseClasses(Base o, StreamerSupport ss, int index) {
		if (ss.baseclasses == null) return;
		for (int i = index; i < ss.baseclasses.length; i++) ss.baseclasses[i].read(this, o);
	}

	public void error(String message) {
		System.err.println(message);
	}
}
