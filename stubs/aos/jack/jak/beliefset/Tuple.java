/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.beliefset;

/**
 * One fact of a beliefset.
 */
public abstract class Tuple {

	/** Set when the fact is removed; the slot is then free. */
	public boolean isFree;

	/**
	 * The hash of the fields of the given index.
	 */
	public abstract int hash(int index);
}
