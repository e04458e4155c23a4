package rmit;

import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rmit.coverage.calculator.CoverageTable;
import rmit.coverageagent.test.Beliefset1;
import rmit.coverageagent.test.Example;
import rmit.coverageagent.test.Example.Deliver;
import rmit.coverageagent.test.Example.DeliverByDrone;
import rmit.coverageagent.test.Example.DeliverByRoad;
import rmit.coverageagent.test.Example.NavigateByMap;
import rmit.coverageagent.test.Example.RechargeAtDock;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.TaskManagerListener;
import rmit.taskmanager.selection.SelectionAlgorithm;

/**
 * Shared test fixtures: the example's agent, a coverage table and a listener that records calls.
 */
public class Fixtures {

	/** The example agent, believing the given facts. */
	public static Example agent(SelectionAlgorithm algorithm, int... facts) throws BeliefSetException {
		// The belief set starts empty, so only the listed facts are believed.
		Beliefset1 beliefs = new Beliefset1();
		for (int fact : facts) {
			beliefs.add(fact);
		}
		return new Example("test", algorithm, beliefs);
	}

	/** A task of the agent, started with the goal. */
	public static GoalPlanTreeTask task(Example agent, Event goal) {
		GoalPlanTreeTask task = (GoalPlanTreeTask) agent.createTask();
		// The task is not added to the agent's task manager; callers add it when they need to.
		task.push(goal);
		return task;
	}

	/** Each plan's world states out of four, as bits; coverage is the share of their union. */
	private static final Map<Class<?>, Integer> STATES = Map.of(DeliverByDrone.class, 0b0011,
			DeliverByRoad.class, 0b0110, NavigateByMap.class, 0b1110, RechargeAtDock.class, 0b1111, Wait.class, 0b1101);

	public static final CoverageTable TABLE = new CoverageTable() {
		public double getBasicCoverage(Set<Class<? extends Plan>> set) {
			int states = 0;
			for (Class<? extends Plan> plan : set) {
				// A plan missing from STATES, such as Retry or ChooseByCoverage, fails here with a
				// NullPointerException on unboxing.
				states |= STATES.get(plan);
			}
			// Drone and road together give 0b0111, so 3/4. An empty set gives 0.
			return Integer.bitCount(states) / 4.0;
		}

		public double getBasicCoverage(Class<? extends Plan> plan) {
			return getBasicCoverage(Set.of(plan));
		}
	};

	/** A plan for Deliver that posts Deliver again through its second field of that type. */
	public static class Retry extends Plan {
		public Deliver deliver;
		public Deliver again;

		public String handledEvent() {
			return Deliver.class.getName();
		}
	}

	/** A third plan for Deliver. */
	public static class Wait extends Plan {
		/**
		 * Wait has no event fields, so it posts nothing.
		 */
		public String handledEvent() {
			return Deliver.class.getName();
		}
	}

	/**
	 * Each call is recorded as a string in order, so tests can compare the whole sequence with one
	 * list equality.
	 */
	public static class Recorder implements TaskManagerListener {
		public final List<String> calls = new ArrayList<>();

		public void planPushed(Event goal, Plan plan) {
			calls.add("planPushed " + goal + " " + plan);
		}

		public void planPopped(Event goal, Plan plan, boolean passed) {
			calls.add("planPopped " + goal + " " + plan + " " + passed);
		}

		public void eventPushed(Event goal, Event event) {
			calls.add("eventPushed " + goal + " " + event);
		}

		public void eventPopped(Event goal, Event event, boolean passed) {
			calls.add("eventPopped " + goal + " " + event + " " + passed);
		}

		public void managerEmpty() {
			calls.add("managerEmpty");
		}

		public void unprogressible() {
			calls.add("unprogressible");
		}

		public void taskAdded(Task task) {
			calls.add("taskAdded " + task);
		}

		public void selectionMade(Task task) {
			calls.add("selectionMade " + task);
		}

		public void taskRemoved(Task task) {
			calls.add("taskRemoved " + task);
		}
	}
}
