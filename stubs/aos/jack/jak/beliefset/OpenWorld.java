/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.beliefset;

import aos.apib.Base;
import aos.apib.InStream;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A beliefset in which a fact not held is unknown. Each fact is stored in nIndexes() hash tables,
 * from the slot of its hash for that index on to the first empty slot; a removed fact is marked
 * free and stays in its slot until a cursor or a growth of the tables clears it.
 */
public abstract class OpenWorld {

	private static final int INITIAL_SIZE = 8;

	private EventRecipient recipient;

	public abstract int keyIndex();

	public abstract int fullIndex();

	public abstract int nIndexes();

	public abstract Tuple newTuple();

	public abstract Tuple getTuple(int table, int slot);

	public abstract Tuple[] newTable(int size);

	public abstract Tuple[][] newTables(int count);

	public abstract Tuple[] getTable(int table);

	public abstract Tuple[][] getTables();

	public abstract void setTables(Tuple[][] tables);

	public abstract BeliefSetCursor newCursor(Tuple t);

	public boolean attach(EventRecipient r) {
		recipient = r;
		return true;
	}

	/**
	 * With TRUE, stores the fact, replacing an equal one; with another state, removes it.
	 */
	public void assertTuple(Tuple t, BeliefState state) {
		if (state != Cursor.TRUE) {
			retractTuple(t, state);
			return;
		}
		if (getTables() == null) grow(INITIAL_SIZE);
		for (int i = 0; i < nIndexes(); i++) {
			if (!store(getTable(i), t, i)) {
				grow(getTable(0).length * 2);
				assertTuple(t, state);
				return;
			}
		}
	}

	public void retractTuple(Tuple t, BeliefState state) {
		if (getTables() == null) return;
		Tuple[] table = getTable(0);
		int n = table.length;
		for (int c = 0, i = t.hash(0) % n; c < n && table[i] != null; c++, i = (i + 1) % n) {
			if (!table[i].isFree && table[i].equals(t)) {
				table[i].isFree = true;
				return;
			}
		}
	}

	/**
	 * Loads a data file, one fact a line as the fact's streamer writes it.
	 */
	public void read(String file) {
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				if (line.isBlank()) continue;
				Tuple t = newTuple();
				((Base) t).getStreamer().read(new InStream(line), (Base) t);
				assertTuple(t, Cursor.TRUE);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** False when the table has no empty slot left. */
	private boolean store(Tuple[] table, Tuple t, int index) {
		int n = table.length;
		for (int c = 0, i = t.hash(index) % n; c < n; c++, i = (i + 1) % n) {
			if (table[i] == null || (!table[i].isFree && table[i].equals(t))) {
				table[i] = t;
				return true;
			}
		}
		return false;
	}

	/** New tables of the given size, filled with the facts held. */
	private void grow(int size) {
		Tuple[] old = getTables() == null ? new Tuple[0] : getTable(0);
		Tuple[][] tables = newTables(nIndexes());
		for (int i = 0; i < tables.length; i++) tables[i] = newTable(size);
		setTables(tables);
		for (Tuple t : old) {
			if (t == null || t.isFree) continue;
			for (int i = 0; i < tables.length; i++) store(tables[i], t, i);
		}
	}
}
