/*
 * Checks two things on the example agent. First, it builds a goal-plan forest from its events and
 * plans and passes task selection through its selection algorithm, telling listeners. Second, a
 * coverage agent registers the meta-level plan that chooses among the plans of each event.
 */
package rmit.coverage.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.plan.Plan;

import java.util.List;
import java.util.Set;

import org.junit.Test;

import rmit.Fixtures;
import rmit.Fixtures.Recorder;
import rmit.coverageagent.test.Example;
import rmit.coverageagent.test.Example.ChooseByCoverage;
import rmit.coverageagent.test.Example.Deliver;
import rmit.coverageagent.test.Example.Navigate;
import rmit.coverageagent.test.Example.Recharge;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.selection.FIFOSelector;

public class AgentTest {

	@Test
	public void goalPlanForestAgentRunsTasksThroughItsAlgorithm() throws Exception {
		// Only CHARGER_FREE is believed, so by Example's REQUIRES map neither Deliver plan's
		// context holds, while RechargeAtDock's does.
		Example agent = Fixtures.agent(new FIFOSelector(true), Example.CHARGER_FREE);
		assertEquals(Deliver.class, agent.getGoalPlanTree(new Deliver()).getRoot());
		// Four events are expected: Deliver, Recharge and Navigate, plus the PlanChoice that the
		// plain coverage agent below also holds.
		assertEquals(4, agent.getGoalPlanForest().getAllEvents().size());
		Recorder recorder = new Recorder();
		agent.addTaskManagerListener(recorder);
		GoalPlanTreeTask deliver = Fixtures.task(agent, new Deliver());
		GoalPlanTreeTask recharge = Fixtures.task(agent, new Recharge());
		agent.taskManager.add(deliver);
		agent.taskManager.add(recharge);
		// Deliver was added first, but its task cannot progress, so getNext is expected to skip it
		// for recharge.
		assertSame("the delivery cannot progress", recharge, agent.taskManager.getNext());
		// The listener is removed before the task is, so the recorded calls end at selectionMade
		// with no taskRemoved.
		agent.removeTaskManagerListener(recorder);
		agent.taskManager.remove(recharge);
		// Fixtures.task pushes each goal before the task joins the manager, so no eventPushed is
		// recorded.
		assertEquals(List.of("taskAdded " + deliver, "taskAdded " + recharge, "selectionMade " + recharge), recorder.calls);
	}

	@Test
	public void coverageAgentRegistersTheMetaLevelPlan() throws Exception {
		for (Plan plan : Fixtures.agent(new FIFOSelector(false)).getKnownPlans()) {
			// Only the meta-level plan lists plan choices, one per domain event, in the order
			// Example registers them; the other plans list none.
			List<String> expected = plan instanceof ChooseByCoverage
					? List.of(Deliver.class.getName(), Recharge.class.getName(), Navigate.class.getName())
					: List.of();
			assertEquals(expected, plan.getPlanChoices());
		}
		// A coverage agent given null instead of a meta-level plan class is expected to have
		// PlanChoice as its only event and no top-level events.
		CoverageAgent plain = new CoverageAgent("plain", new FIFOSelector(false), null);
		assertTrue(plain.getGoalPlanForest().getAllTopLevelEvents().isEmpty());
		assertEquals(Set.of(PlanChoice.class), plain.getGoalPlanForest().getAllEvents());
	}
}
