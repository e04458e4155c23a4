/*
 * Checks the C0 and C2 coverage calculators against Fixtures.TABLE, where each plan covers a
 * bitmask of four world states. C0 values are traced as the tree of a Deliver task moves through
 * selected, failed and passed plans. C2 is checked as the gain of one step from the plans the
 * agent believes applicable, and its order is checked against C0's.
 */
package rmit.coverage.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

import java.util.Set;

import org.junit.Test;

import rmit.Fixtures;
import rmit.Fixtures.Wait;
import rmit.coverageagent.test.Example;
import rmit.coverageagent.test.Example.Deliver;
import rmit.coverageagent.test.Example.DeliverByDrone;
import rmit.coverageagent.test.Example.DeliverByRoad;
import rmit.coverageagent.test.Example.Navigate;
import rmit.coverageagent.test.Example.NavigateByMap;
import rmit.goalplantree.GoalPlanForest;
import rmit.goalplantree.GoalPlanTree;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.selection.FIFOSelector;

public class CalculatorTest {

	/**
	 * Every expected value is a multiple of 1/16, so this tolerance only absorbs rounding in the
	 * double arithmetic.
	 */
	private static final double EPSILON = 1e-9;

	private final C0Calculator c0 = new C0Calculator(Fixtures.TABLE);

	/**
	 * Both calculators share one table, so C2's gains are measured against the same C0 figures,
	 * such as 0.6875.
	 */
	private final C2Calculator c2 = new C2Calculator(Fixtures.TABLE);

	/**
	 * Drone covers states {0,1}, road {1,2}, navigation {1,2,3}: each road state is navigable
	 * but state 0, so road covers 3/4 of its states.
	 */
	@Test
	public void c0CoverageOfATaskFollowsItsTree() throws Exception {
		GoalPlanTree tree = Fixtures.agent(new FIFOSelector(false)).getGoalPlanForest().getGoalPlanTree(Deliver.class);
		// Drone's states 0b0011 minus road's 0b0110 leave only state 0, which is 1 of 4.
		assertEquals(0.25, c0.getExclusiveCoverage(tree, DeliverByDrone.class, Deliver.class), EPSILON);
		// The two masks share only state 1, so their overlap is 1/4.
		assertEquals(0.25, c0.getExclusiveOverlap(tree, Set.of(DeliverByDrone.class, DeliverByRoad.class), Deliver.class), EPSILON);
		assertEquals(0.75, c0.getCoverageMeasureOfPlan(tree, DeliverByRoad.class), EPSILON);
		// drone alone 1/4, road alone 1/4 * 3/4, both 1/4 * the better of the two
		assertEquals(0.6875, c0.getCoverage(null, tree), EPSILON);

		DeliverByDrone drone = new DeliverByDrone();
		// Once a goal and plan are selected, the applicable set is expected to narrow to the
		// running plan, and coverage becomes the drone's own 2 of 4 states.
		tree.goalSelected(new Deliver());
		tree.planSelected(drone);
		assertEquals(Set.of(DeliverByDrone.class), c0.getApplicableSet(tree, Deliver.class));
		assertEquals(0.5, c0.getCoverage(null, tree), EPSILON);
		// After the drone fails, only road remains, giving 2/4 of its states times its measure of
		// 3/4, which is 0.375.
		tree.planEnded(drone, false);
		assertEquals(Set.of(DeliverByRoad.class), c0.getApplicableSet(tree, Deliver.class));
		assertEquals(0.375, c0.getCoverage(null, tree), EPSILON);

		Navigate navigate = new Navigate();
		NavigateByMap map = new NavigateByMap();
		// After Navigate passes under the road plan, road's measure rises from 3/4 to 1, so
		// coverage is its own 2/4.
		tree.planSelected(new DeliverByRoad());
		tree.goalSelected(navigate);
		tree.planSelected(map);
		tree.planEnded(map, true);
		tree.goalEnded(navigate, true);
		assertEquals(1, c0.getCoverageMeasureOfPlan(tree, DeliverByRoad.class), EPSILON);
		assertEquals(0.5, c0.getCoverage(null, tree), EPSILON);
	}

	/**
	 * Builds an agent believing the given facts, starts a Deliver task and returns the C2 value of
	 * that task's tree.
	 */
	private double c2Gain(int... facts) throws Exception {
		Example agent = Fixtures.agent(new FIFOSelector(false), facts);
		GoalPlanTreeTask task = Fixtures.task(agent, new Deliver());
		return c2.getCoverage(task, task.getGoalPlanTree());
	}

	@Test
	public void c2GainOfOneStep() throws Exception {
		// the drone posts nothing, so its goal would pass
		assertEquals(1 - 0.6875, c2Gain(Example.DRONE_READY), EPSILON);
		// the road plan in progress with its subgoal posted
		assertEquals(0.375 - 0.6875, c2Gain(Example.ROAD_OPEN), EPSILON);
		// With no facts believed, no Deliver plan applies, and the gain is the loss of the whole
		// starting 0.6875.
		assertEquals(-0.6875, c2Gain(), EPSILON);
		// With both facts believed, both Deliver plans are applicable, and the calculator is
		// expected to throw.
		assertThrows(IllegalArgumentException.class, () -> c2Gain(Example.DRONE_READY, Example.ROAD_OPEN));
	}

	@Test
	public void threePlansForOneGoal() {
		// Navigate must be listed because DeliverByRoad posts it, while Wait adds a third Deliver
		// plan over states 0b1101.
		GoalPlanForest forest = new GoalPlanForest(new Event[] {new Deliver(), new Navigate()},
				new Plan[] {new DeliverByDrone(), new DeliverByRoad(), new Wait()});
		GoalPlanTree tree = forest.getGoalPlanTree(Deliver.class);
		tree.goalSelected(new Deliver());
		// C2 is expected to refuse a goal that has three handling plans.
		assertThrows(IllegalArgumentException.class, () -> c2.getCoverage(null, tree));
		// each pair shares one state and no state is shared by all three
		assertEquals(0, c0.getExclusiveOverlap(tree, Set.of(DeliverByDrone.class, DeliverByRoad.class, Wait.class), Deliver.class), EPSILON);
		// The three masks 0b0011, 0b0110 and 0b1101 together set all four bits, and the expected
		// C0 coverage is 1.
		assertEquals(1, c0.getCoverage(null, tree), EPSILON);
	}

	@Test
	public void c2OrderIsReversed() {
		// C0 ranks the larger value higher, and C2 reverses this, so under C2 a lower value ranks
		// higher.
		assertTrue(c0.compare(0.2, 0.5) < 0);
		assertTrue(c2.compare(0.2, 0.5) > 0);
	}
}
