/*
 * Runs Example.main with standard output captured and checks the order and C0 coverage of its task
 * selections. Also checks the Beliefset1 fact set: adding, removing and querying by a bound or
 * unbound variable, loading from a data file, and streaming a tuple out and back.
 */
package rmit.coverageagent.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.IntegerVariable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ExampleTest {

	@Test
	public void exampleRunsBothTasks() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured so the printed Selected lines can be compared, and it is restored in
		// the finally block even when main throws.
		System.setOut(new PrintStream(printed));
		try {
			Example.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String name = "Selected class " + Example.class.getName();
		// Under Example's eight world states, Recharge's 0.500 is the 4 states with the
		// CHARGER_FREE bit. Deliver's 0.750 is the 6 states where the drone or road bit is set.
		assertEquals(List.of(name + "$Recharge, C0 coverage 0.500", name + "$Deliver, C0 coverage 0.750",
				name + "$Deliver, C0 coverage 0.500"),
				printed.toString().lines().filter(line -> line.startsWith("Selected")).collect(Collectors.toList()));
	}

	/**
	 * Queries with an unbound variable to list every fact, binding k once per match; the list is
	 * sorted because the cursor's order is not asserted.
	 */
	private static List<Integer> facts(Beliefset1 beliefs) throws Exception {
		IntegerVariable k = new IntegerVariable();
		Cursor cursor = beliefs.get(k);
		List<Integer> facts = new ArrayList<>();
		while (cursor.next()) {
			facts.add(k.as_int());
		}
		facts.sort(null);
		return facts;
	}

	@Test
	public void beliefsetHoldsFacts() throws Exception {
		Beliefset1 beliefs = new Beliefset1();
		// A new belief set holds nothing, so even fact 1 has no match.
		assertFalse(beliefs.get(1).next());
		List<Integer> expected = new ArrayList<>();
		// Adds the twenty facts 0, 7 and so on up to 133.
		for (int k = 0; k < 20; k++) {
			beliefs.add(k * 7);
			expected.add(k * 7);
		}
		// The duplicate 14 must not appear twice, since expected holds it once.
		beliefs.add(14);
		beliefs.remove(21);
		// Adding 28 under Cursor.FALSE is expected to drop it, like the removal of 21.
		beliefs.add(28, Cursor.FALSE);
		expected.removeAll(List.of(21, 28));
		assertEquals(expected, facts(beliefs));
		assertTrue(beliefs.get(14).next());
		assertFalse(beliefs.get(21).next());
		assertFalse(beliefs.get(3).next());

		IntegerVariable k = new IntegerVariable();
		// A bound variable works like a plain value: 35 is held and matches exactly once.
		k.unify(35);
		Cursor cursor = beliefs.get(k);
		assertTrue(cursor.next());
		assertFalse(cursor.next());
		k = new IntegerVariable();
		k.unify(21);
		assertFalse(beliefs.get(k).next());

		// A removed fact can be added back and is visible again.
		beliefs.add(21);
		assertTrue(beliefs.get(21).next());
	}

	@Test
	public void beliefsetLoadsADataFile() throws Exception {
		String file = Paths.get(Example.class.getResource("beliefset1.dat").toURI()).toString();
		// The data file holds ROAD_OPEN and CHARGER_FREE but not DRONE_READY, which is what main
		// runs with.
		assertEquals(List.of(Example.ROAD_OPEN, Example.CHARGER_FREE), facts(new Beliefset1(file)));
	}

	@Test
	public void tupleStreamsAndCompares() {
		Beliefset1__Tuple tuple = new Beliefset1__Tuple();
		tuple.k = 42;
		OutStream out = new OutStream();
		out.write(tuple);
		Beliefset1__Tuple back = new Beliefset1__Tuple();
		// The streamer must read back what OutStream wrote, and the copy must match in equals and
		// hashCode until k changes.
		assertTrue(back.getStreamer().read(new InStream(out.toString()), back));
		assertEquals(tuple, back);
		assertEquals(tuple.hashCode(), back.hashCode());
		back.k = 41;
		assertNotEquals(tuple, back);
	}
}
