/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.apib;

/**
 * Equality and hashing of streamed objects from the text of their streamed fields.
 */
public class Util {

	public static int hashCode(Base o) {
		return text(o).hashCode();
	}

	public static boolean equals(Base a, Base b) {
		return a.getClass() == b.getClass() && text(a).equals(text(b));
	}

	private static String text(Base o) {
		o.getStreamer().setup();
		OutStream out = new OutStream();
		out.write(o);
		return out.toString();
	}
}
