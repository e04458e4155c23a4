/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.beliefset;

import aos.jack.jak.logic.ChoicePoint;

/**
 * Walks one table of an OpenWorld: from the slot of the probe's hash for a key index, or the
 * whole of the full index for index -1. match() says whether a slot matches.
 */
public abstract class OpenWorldCursor extends BeliefSetCursor {

	/** Undoes the bindings of the last match. */
	protected ChoicePoint cp;

	private int table;

	private int index;

	private int size;

	private int slot;

	private int slotsLeft;

	public abstract int match(int table, int start, int slotsLeft, boolean keyGround, int index);

	public abstract int hash(int index);

	public abstract ChoicePoint getChoicePoint();

	public abstract boolean isKeyGround();

	public void init(int index, OpenWorld set) {
		this.index = index;
		table = index >= 0 ? index : set.fullIndex();
		cp = getChoicePoint();
		if (set.getTables() == null) return;
		size = set.getTable(table).length;
		slotsLeft = size;
		slot = index >= 0 ? hash(index) % size : 0;
	}

	public boolean next() {
		int found = slotsLeft > 0 ? match(table, slot, slotsLeft, isKeyGround(), index) : -1;
		if (found < 0) {
			slotsLeft = 0;
			if (cp != null) cp.backtrack();
			return false;
		}
		slotsLeft -= (found - slot + size) % size + 1;
		slot = (found + 1) % size;
		return true;
	}
}
