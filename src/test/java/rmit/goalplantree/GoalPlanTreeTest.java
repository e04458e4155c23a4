/*
 * Checks how GoalPlanForest builds itself from events and plans: the handling plans, the events
 * each plan posts through its fields, and which events are top-level. Also checks that
 * GoalPlanTree follows selected and ended goals and plans through their node states, that a copy
 * is independent of its source, and that calls made out of order are refused.
 */
package rmit.goalplantree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

import java.util.Set;

import org.junit.Test;

import rmit.Fixtures;
import rmit.Fixtures.Retry;
import rmit.coverageagent.test.Example.Deliver;
import rmit.coverageagent.test.Example.DeliverByDrone;
import rmit.coverageagent.test.Example.DeliverByRoad;
import rmit.coverageagent.test.Example.Navigate;
import rmit.coverageagent.test.Example.NavigateByMap;
import rmit.coverageagent.test.Example.Recharge;
import rmit.taskmanager.selection.FIFOSelector;

public class GoalPlanTreeTest {

	@Test
	public void forestOfTheAgentsEventsAndPlans() throws Exception {
		GoalPlanForest forest = Fixtures.agent(new FIFOSelector(false)).getGoalPlanForest();
		// Navigate's plan and the meta-level plan are left out, since only plans whose
		// handledEvent is Deliver count.
		assertEquals(Set.of(DeliverByDrone.class, DeliverByRoad.class), forest.getHandlingPlans(Deliver.class));
		// the field of the handled event is not a posting
		assertEquals(Set.of(Navigate.class), forest.getPostedEvents(DeliverByRoad.class));
		// Navigate is posted, and the known PlanChoice is never top-level
		assertEquals(Set.of(Deliver.class, Recharge.class), forest.getAllTopLevelEvents());
	}

	@Test
	public void onlyTheFirstFieldOfTheHandledTypeIsNotPosted() {
		// Retry's first Deliver field is its handled event and its second is a posting, so Deliver
		// is posted by a plan and is no longer top-level.
		GoalPlanForest forest = new GoalPlanForest(new Event[] {new Deliver()}, new Plan[] {new Retry()});
		assertEquals(Set.of(Deliver.class), forest.getPostedEvents(Retry.class));
		assertTrue(forest.getAllTopLevelEvents().isEmpty());
	}

	@Test
	public void planPostingAnUnknownEventIsRefused() {
		// DeliverByRoad posts Navigate, which is absent from the event array, so building the
		// forest is expected to fail.
		assertThrows(IllegalArgumentException.class,
				() -> new GoalPlanForest(new Event[] {new Deliver()}, new Plan[] {new DeliverByRoad()}));
	}

	@Test
	public void treeFollowsGoalsAndPlans() throws Exception {
		GoalPlanTree tree = Fixtures.agent(new FIFOSelector(false)).getGoalPlanForest().getGoalPlanTree(Deliver.class);
		Deliver deliver = new Deliver();
		Navigate navigate = new Navigate();
		DeliverByRoad road = new DeliverByRoad();
		NavigateByMap map = new NavigateByMap();
		// Goal, plan, subgoal and subplan are selected in the order a task's stack pushes them.
		tree.goalSelected(deliver);
		assertSame(deliver, tree.getCurrentGoal());
		tree.planSelected(road);
		assertSame(road, tree.getCurrentPlan());
		tree.goalSelected(navigate);
		tree.planSelected(map);
		assertEquals(NodeState.IN_PROGRESS, tree.getStateOfPlan(NavigateByMap.class));
		// A plan that was never selected stays NOT_STARTED while its sibling goal runs.
		assertEquals(NodeState.NOT_STARTED, tree.getStateOfPlan(DeliverByDrone.class));

		// The copy is ended while the original is left open, and the assertions below show that
		// changes to one do not reach the other.
		GoalPlanTree copy = new GoalPlanTree(tree);
		copy.planEnded(map, true);
		copy.goalEnded(navigate, true);
		assertEquals(NodeState.PASSED, copy.getStateOfGoal(Navigate.class));
		// Ending Navigate in the copy makes the road plan current again.
		assertSame(road, copy.getCurrentPlan());
		assertEquals(NodeState.IN_PROGRESS, tree.getStateOfGoal(Navigate.class));
		assertSame(map, tree.getCurrentPlan());

		// Ends must come innermost first: each plan ends before its goal.
		tree.planEnded(map, false);
		tree.goalEnded(navigate, false);
		// Road passes although its Navigate failed, because a plan's result is the value given to
		// planEnded, not one derived from its subgoals.
		tree.planEnded(road, true);
		tree.goalEnded(deliver, true);
		assertEquals(NodeState.FAILED, tree.getStateOfPlan(NavigateByMap.class));
		assertEquals(NodeState.FAILED, tree.getStateOfGoal(Navigate.class));
		assertEquals(NodeState.PASSED, tree.getStateOfPlan(DeliverByRoad.class));
		assertEquals(NodeState.PASSED, tree.getStateOfGoal(Deliver.class));
		// Ending the root goal leaves the tree empty.
		assertTrue(tree.isEmpty());
	}

	@Test
	public void outOfOrderCallsAreRefused() throws Exception {
		GoalPlanTree tree = Fixtures.agent(new FIFOSelector(false)).getGoalPlanForest().getGoalPlanTree(Deliver.class);
		DeliverByRoad road = new DeliverByRoad();
		// Each of these calls breaks the goal, plan, goal order and is expected to throw
		// IllegalArgumentException.
		assertThrows("plan before any goal", IllegalArgumentException.class, () -> tree.planSelected(road));
		assertThrows("plan end on an empty tree", IllegalArgumentException.class, () -> tree.planEnded(road, true));
		assertThrows("root goal of another type", IllegalArgumentException.class, () -> tree.goalSelected(new Recharge()));
		Deliver deliver = new Deliver();
		// The refusals above leave the tree usable, since the proper root goal is still accepted.
		tree.goalSelected(deliver);
		assertThrows("not a child of the goal", IllegalArgumentException.class, () -> tree.planSelected(new NavigateByMap()));
		assertThrows("goal while no plan runs", IllegalArgumentException.class, () -> tree.goalSelected(new Navigate()));
		tree.planSelected(road);
		// With a plan running, only that plan may end; neither its goal nor another plan may.
		assertThrows("goal end while a plan runs", IllegalArgumentException.class, () -> tree.goalEnded(deliver, true));
		assertThrows("plan end of another plan", IllegalArgumentException.class, () -> tree.planEnded(new DeliverByDrone(), true));
	}
}
