package rmit.coverageagent.test;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import rmit.coverage.agents.CoverageAgent;
import rmit.coverage.calculator.C0Calculator;
import rmit.coverage.calculator.CoverageTable;
import rmit.coverage.selection.C0Selector;
import rmit.goalplantree.GoalPlanForest;
import rmit.goalplantree.GoalPlanTree;
import rmit.goalplantree.NodeState;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.TaskManagerTracer;
import rmit.taskmanager.selection.SelectionAlgorithm;

/**
 * A courier agent with two tasks, deliver a parcel and recharge, run step by step as the agent
 * platform would run them, choosing the next task by C0 coverage. Its plans are applicable when
 * the agent believes the fact that they require, and its beliefs are loaded from
 * beliefset1.dat.
 */
public class Example extends CoverageAgent {

	/**
	 * Facts are numbered from 1; in DomainCoverage fact k is bit k - 1 of a world state, so a new
	 * fact must be numbered FACTS + 1 and FACTS raised with it.
	 */
	public static final int DRONE_READY = 1;
	public static final int ROAD_OPEN = 2;
	public static final int CHARGER_FREE = 3;
	/** The facts are numbered 1 to FACTS. */
	static final int FACTS = 3;

	/** The fact each plan requires; plans not listed are always applicable. */
	static final Map<Class<? extends Plan>, Integer> REQUIRES = Map.of(
			DeliverByDrone.class, DRONE_READY, DeliverByRoad.class, ROAD_OPEN, RechargeAtDock.class, CHARGER_FREE);

	public static class Deliver extends Event {
	}

	public static class Recharge extends Event {
	}

	public static class Navigate extends Event {
	}

	/** A plan of this domain: its context asks the agent's beliefs for the fact it requires. */
	public abstract static class DomainPlan extends Plan {
		public Cursor context() throws Exception {
			Integer fact = REQUIRES.get(getClass());
			// Plans missing from REQUIRES, such as NavigateByMap, get the true cursor and are
			// always applicable. The cast holds only when the plan runs in a GoalPlanTreeTask of
			// an Example agent.
			return fact == null ? Cursor.trueCursor : ((Example) ((GoalPlanTreeTask) task).getAgent()).beliefs.get(fact);
		}
	}

	public static class DeliverByDrone extends DomainPlan {
		public Deliver deliver;
		public String handledEvent() {
			return Deliver.class.getName();
		}
	}

	public static class DeliverByRoad extends DomainPlan {
		public Deliver deliver;
		public Navigate navigate;
		public String handledEvent() {
			return Deliver.class.getName();
		}
	}

	public static class NavigateByMap extends DomainPlan {
		public Navigate navigate;
		public String handledEvent() {
			return Navigate.class.getName();
		}
	}

	public static class RechargeAtDock extends DomainPlan {
		public Recharge recharge;
		public String handledEvent() {
			return Recharge.class.getName();
		}
	}

	/** The meta-level plan that chooses among the applicable plans of any event. */
	public static class ChooseByCoverage extends Plan {
		public PlanChoice choice;
		public String handledEvent() {
			return PlanChoice.class.getName();
		}
	}

	/**
	 * A world state is a set of the facts; the basic coverage of a set of plans is the share of
	 * world states in which at least one of them is applicable.
	 */
	public static class DomainCoverage implements CoverageTable {
		public double getBasicCoverage(Set<Class<? extends Plan>> set) {
			// With 3 facts there are 8 world states. DeliverByDrone alone covers the 4 states with
			// bit 0 set, giving 0.5; drone and road together cover 6, giving 0.75; an empty set
			// gives 0.
			int states = 1 << FACTS, covered = 0;
			for (int state = 0; state < states; state++) {
				for (Class<? extends Plan> plan : set) {
					Integer fact = REQUIRES.get(plan);
					if (fact == null || (state & (1 << (fact - 1))) != 0) {
						covered++;
						// A state counts once, however many plans in the set apply in it.
						break;
					}
				}
			}
			return (double) covered / states;
		}

		public double getBasicCoverage(Class<? extends Plan> plan) {
			return getBasicCoverage(Collections.<Class<? extends Plan>>singleton(plan));
		}
	}

	final Beliefset1 beliefs;

	public Example(final String name, final SelectionAlgorithm algorithm, final Beliefset1 beliefs) {
		super(name, algorithm, ChooseByCoverage.class);
		// getAgentType() must return exactly Example.class here, so a subclass that overrides it
		// skips this setup and the start below.
		if (getAgentType() == Example.class) {
			__init1();
			__init2();
		}
		// The beliefs are assigned and attached before startAgent, because plan contexts read
		// agent.beliefs.
		this.beliefs = beliefs;
		beliefs.attach(this);
		if (getAgentType() == Example.class) {
			startAgent();
		}
	}

	public Class getAgentType() {
		return Example.class;
	}

	private synchronized void __init_desc() {
		for (Class<?> event : new Class<?>[] {Deliver.class, Recharge.class, Navigate.class}) {
			addEvent(event.getName(), 1);
		}
		for (Class<?> plan : new Class<?>[] {DeliverByDrone.class, DeliverByRoad.class, NavigateByMap.class, RechargeAtDock.class, ChooseByCoverage.class}) {
			addPlan(plan.getName(), 0);
		}
	}

	public void init_desc() {
		newAgentDesc("Example");
		super.init_desc();
		__init_desc();
	}

	public static void main(String[] args) throws Exception {
		Beliefset1 beliefs = new Beliefset1(Paths.get(Example.class.getResource("beliefset1.dat").toURI()).toString());
		C0Calculator calculator = new C0Calculator(new DomainCoverage());
		Example agent = new Example("courier", new C0Selector(true, calculator), beliefs);
		agent.addTaskManagerListener(new TaskManagerTracer());
		for (Event goal : new Event[] {new Deliver(), new Recharge()}) {
			Task task = agent.createTask();
			agent.taskManager.add(task);
			task.push(goal);
		}
		GoalPlanTreeTask current = null;
		while (agent.taskManager.size() > 0) {
			// A new task is chosen only when the manager asked for a change of focus or the
			// current task ended; otherwise the same task keeps stepping.
			if (agent.focusRequested || current == null) {
				// The flag is cleared before selecting, so only a request raised by a later step
				// causes another selection.
				agent.focusRequested = false;
				current = (GoalPlanTreeTask) agent.taskManager.getNext();
				System.out.printf("Selected %s, C0 coverage %.3f%n", current, calculator.getCoverage(current, current.getGoalPlanTree()));
			}
			// True means the task was removed, so a new task must be selected next time round.
			if (step(agent, current)) {
				current = null;
			}
		}
	}

	/**
	 * Runs one step of the task as the platform would: a goal takes its first applicable plan
	 * not yet tried, a plan posts its subgoals in turn, and each ends when it can go no further.
	 * True when the task has ended and is removed.
	 */
	static boolean step(Example agent, GoalPlanTreeTask task) throws ReflectiveOperationException {
		GoalPlanTree tree = task.getGoalPlanTree();
		GoalPlanForest forest = agent.getGoalPlanForest();
		// A running plan posts its subgoals one per step, in the forest's order, and goes on to
		// the next even after one fails. It passes only if every subgoal passed, and a plan that
		// posts nothing passes.
		if (tree.executingPlan()) {
			boolean passed = true;
			for (Class<? extends Event> subgoal : forest.getPostedEvents(tree.getCurrentPlan())) {
				if (tree.getStateOfGoal(subgoal) == NodeState.NOT_STARTED) {
					// Subgoals are built by their no-argument constructor, so every posted event
					// type needs one.
					task.push(subgoal.getDeclaredConstructor().newInstance());
					return false;
				}
				passed &= tree.getStateOfGoal(subgoal) == NodeState.PASSED;
			}
			task.pop(passed);
			return false;
		}
		Event goal = tree.getCurrentGoal();
		Set<Class<? extends Plan>> handling = forest.getHandlingPlans(goal);
		boolean passed = false;
		for (Class<? extends Plan> plan : handling) {
			// A goal counts as passed once any of its handling plans passed; no further plan is
			// then tried.
			passed |= tree.getStateOfPlan(plan) == NodeState.PASSED;
		}
		// Plans are tried in the order getKnownPlans gives them, so the first applicable one in
		// that order wins.
		for (Plan known : agent.getKnownPlans()) {
			// Plans that are already in progress, passed or failed are skipped, so a failed plan
			// is never retried for this goal.
			if (passed || !handling.contains(known.getClass()) || tree.getStateOfPlan(known.getClass()) != NodeState.NOT_STARTED) continue;
			Plan plan = task.getInstance(known.getClass(), goal);
			if (task.checkRelevanceAndContext(plan, goal)) {
				task.push(new PlanFSM(plan, "body"));
				return false;
			}
		}
		// No untried applicable plan is left, or one has passed: the goal ends, passed only if one
		// of its plans passed.
		task.pop(passed);
		// A tree that is not empty means the goal ended was a subgoal, and its parent plan
		// continues on the next step.
		if (!tree.isEmpty()) return false;
		agent.taskManager.remove(task);
		return true;
	}
}
