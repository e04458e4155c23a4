/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.apib;

/**
 * Writes objects as text, one a line, each field as its number, '=' and its value.
 */
public class OutStream {

	private final StringBuilder text = new StringBuilder();

	public boolean write(Base o) {
		boolean written = o.getStreamer().write(this, o);
		text.append('\n');
		return written;
	}

	/**
	 * The field after i, up to the base-class slot, then -1.
	 */
	public int nextField(int i, StreamerSupport ss) {
		return i < ss.__field_names.length ? i + 1 : -1;
	}

	public void putInt(int value, int field, int defaultValue, StreamerSupport ss) {
		text.append(field).append('=').append(value).append(' ');
	}

	public void writeBaseClasses(Base o, StreamerSupport ss) {
		if (ss.baseclasses == null) return;
		for (StreamerSupport base : ss.baseclasses) base.write(this, o);
	}

	public void error(String message) {
		System.err.println(message);
	}

	public String toString() {
		return text.toString();
	}
}
