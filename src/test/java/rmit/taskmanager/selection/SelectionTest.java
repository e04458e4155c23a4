/*
 * Checks which task each selector's getNext returns, given the running task (or null) and the
 * candidate list, and how it leaves that list ordered. The before-test method builds a fresh agent
 * and its two tasks, and each case builds its own list, so no reordering carries from one test to
 * another.
 */
package rmit.taskmanager.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import rmit.Fixtures;
import rmit.coverage.calculator.C0Calculator;
import rmit.coverage.calculator.C2Calculator;
import rmit.coverage.selection.C0Selector;
import rmit.coverage.selection.C1Selector;
import rmit.coverage.selection.C2Selector;
import rmit.coverageagent.test.Example;
import rmit.coverageagent.test.Example.Deliver;
import rmit.coverageagent.test.Example.Recharge;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.PublishingTask;

/**
 * The agent believes only that the charger is free: the delivery (C0 0.6875) cannot progress,
 * the recharge (C0 1) can.
 */
public class SelectionTest {

	private GoalPlanTreeTask deliver;

	private GoalPlanTreeTask recharge;

	/**
	 * One coverage calculator over the fixture table, shared by the C0 and C1 selector cases.
	 */
	private final C0Calculator c0 = new C0Calculator(Fixtures.TABLE);

	/**
	 * The empty candidate list, on which each selector tested here returns null.
	 */
	private final List<PublishingTask> none = new ArrayList<>();

	@Before
	public void tasks() throws Exception {
		Example agent = Fixtures.agent(new FIFOSelector(false), Example.CHARGER_FREE);
		deliver = Fixtures.task(agent, new Deliver());
		recharge = Fixtures.task(agent, new Recharge());
	}

	private List<PublishingTask> list(PublishingTask... tasks) {
		return new ArrayList<>(List.of(tasks));
	}

	@Test
	public void coverageSelectors() {
		List<PublishingTask> tasks = list(recharge, deliver);
		// With no running task, recharge wins on coverage, 1 against 0.6875; with deliver running,
		// deliver is returned, and the list order stays as given.
		assertSame(recharge, new C0Selector(false, c0).getNext(null, tasks));
		assertSame(deliver, new C0Selector(false, c0).getNext(deliver, tasks));
		assertEquals(list(recharge, deliver), tasks);
		// With true, recharge is returned and the list is sorted in place, deliver (0.6875) before
		// recharge (1).
		assertSame(recharge, new C0Selector(true, c0).getNext(deliver, tasks));
		assertEquals("sorted by ascending coverage", list(deliver, recharge), tasks);
		assertNull(new C0Selector(true, c0).getNext(null, none));

		tasks = list(recharge, deliver);
		// This C1 selector returns deliver and reorders the list, deliver first.
		assertSame(deliver, new C1Selector(false, c0).getNext(recharge, tasks));
		assertEquals(list(deliver, recharge), tasks);
		assertSame(recharge, new C1Selector(true, c0).getNext(null, tasks));
		assertNull(new C1Selector(true, c0).getNext(recharge, none));

		// gains: recharge 1 - 1, delivery -0.6875
		tasks = list(deliver, recharge);
		// The larger gain wins, so recharge is returned and the list ends highest gain first.
		assertSame(recharge, new C2Selector(false, new C2Calculator(Fixtures.TABLE)).getNext(deliver, tasks));
		assertEquals(list(recharge, deliver), tasks);
	}

	@Test
	public void fifoSelector() {
		List<PublishingTask> tasks = list(deliver, recharge);
		assertSame(deliver, new FIFOSelector(false).getNext(null, tasks));
		assertSame(deliver, new FIFOSelector(false).getNext(deliver, tasks));
		assertSame(recharge, new FIFOSelector(true).getNext(deliver, tasks));
		assertSame(recharge, new FIFOSelector(true).getNext(null, tasks));
		assertNull(new FIFOSelector(true).getNext(null, none));
	}

	@Test
	public void roundRobinSelector() {
		List<PublishingTask> tasks = list(deliver, recharge);
		RoundRobinSelector twoSteps = new RoundRobinSelector(false, 2);
		// Two steps: deliver is chosen, kept for its second step, then recharge takes over and the
		// list rotates, deliver to the back.
		assertSame(deliver, twoSteps.getNext(null, tasks));
		assertSame(deliver, twoSteps.getNext(deliver, tasks));
		assertSame(recharge, twoSteps.getNext(deliver, tasks));
		assertEquals(list(recharge, deliver), tasks);

		// With true, recharge is returned whether nothing or deliver is running.
		assertSame(recharge, new RoundRobinSelector(true, 2).getNext(null, list(deliver, recharge)));
		assertSame(recharge, new RoundRobinSelector(true, 2).getNext(deliver, list(deliver, recharge)));
		assertNull(new RoundRobinSelector(false, 2).getNext(null, none));
	}
}
