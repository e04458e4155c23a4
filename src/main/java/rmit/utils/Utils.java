package rmit.utils;

/**
 * General helpers.
 */
public class Utils {

	/**
	 * Rethrows the exception itself, unwrapped, even when it is checked.
	 */
	public static void throwAsUnchecked(Exception e) {
		// The RuntimeException type argument lets callers skip a throws clause; the cast is
		// erased, so the original exception is thrown.
		Utils.<RuntimeException>throwAs(e);
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> void throwAs(Exception e) throws E {
		throw (E) e;
	}
}
