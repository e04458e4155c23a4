/*
 * Tests the task layer. PublishingTask reports pushes and pops to listeners and orders tasks by
 * priority. GoalPlanTreeTask keeps its goal-plan tree in step with its stack and reports whether
 * it can progress. PreEmptiveTaskManager asks for a change of focus on the events its flags name,
 * and it and ConfigurableTaskManager tell their listeners about tasks and selections.
 * TaskManagerTracer logs listener calls to a log4j category.
 */
package rmit.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import rmit.Fixtures;
import rmit.Fixtures.Recorder;
import rmit.coverageagent.test.Example;
import rmit.coverageagent.test.Example.ChooseByCoverage;
import rmit.coverageagent.test.Example.Deliver;
import rmit.coverageagent.test.Example.DeliverByDrone;
import rmit.coverageagent.test.Example.DeliverByRoad;
import rmit.coverageagent.test.Example.Navigate;
import rmit.coverageagent.test.Example.Recharge;
import rmit.goalplantree.GoalPlanTree;
import rmit.goalplantree.NodeState;
import rmit.taskmanager.selection.FIFOSelector;

public class TaskTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * recorder.
	 */
	private final Recorder recorder = new Recorder();

	@Test
	public void publishingTaskTellsItsListeners() {
		PublishingTask task = new PublishingTask(new Agent("a"));
		task.addListener(recorder);
		Plan road = new DeliverByRoad();
		task.push(new Deliver());
		// The same plan is pushed again in its "pass" state, and only the first push is expected
		// to be reported as a planPushed.
		task.push(new PlanFSM(road, "body"));
		task.push(new PlanFSM(road, "pass"));
		// The pops, in order, remove the "pass" frame with nothing recorded, then Navigate as
		// failed, the body frame as a passed plan, and Deliver as failed. Each record names the
		// root goal Deliver first.
		task.pop(true);
		task.push(new Navigate());
		task.pop(false);
		task.pop(true);
		task.pop(false);
		assertEquals(List.of("eventPushed Deliver Deliver", "planPushed Deliver DeliverByRoad",
				"eventPushed Deliver Navigate", "eventPopped Deliver Navigate false",
				"planPopped Deliver DeliverByRoad true", "eventPopped Deliver Deliver false"), recorder.calls);

		PublishingTask urgent = new PublishingTask(new Agent("a"));
		urgent.priority = 1;
		task.priority = 2;
		// A lower priority value orders first, so urgent, at 1, comes before task, at 2.
		assertTrue(task.compareTo(urgent) > 0);
		assertTrue(urgent.compareTo(task) < 0);
	}

	@Test
	public void goalPlanTreeTaskKeepsItsTreeInStep() throws Exception {
		// Only ROAD_OPEN is believed, so of the Deliver plans only the road plan's context holds.
		Example agent = Fixtures.agent(new FIFOSelector(false), Example.ROAD_OPEN);
		GoalPlanTreeTask task = (GoalPlanTreeTask) agent.createTask();
		// A task with no goal yet is expected to report itself as progressible.
		assertTrue("no goal yet", task.isProgressible());
		Deliver deliver = new Deliver();
		task.push(deliver);
		// The PlanChoice event and the meta-level plan go on the stack above Deliver, yet the
		// tree's current goal stays deliver.
		task.push(new PlanChoice());
		task.push(new PlanFSM(new ChooseByCoverage(), "body"));
		GoalPlanTree tree = task.getGoalPlanTree();
		assertSame(deliver, tree.getCurrentGoal());
		task.pop(true);
		task.pop(true);
		assertTrue("the road is open", task.isProgressible());

		Plan drone = task.getInstance(DeliverByDrone.class, deliver);
		Plan road = task.getInstance(DeliverByRoad.class, deliver);
		// The drone needs DRONE_READY, which is not believed, while the road needs ROAD_OPEN,
		// which is.
		assertFalse(task.checkRelevanceAndContext(drone, deliver));
		assertTrue(task.checkRelevanceAndContext(road, deliver));
		task.push(new PlanFSM(road, "body"));
		assertSame(road, tree.getCurrentPlan());
		// The task supplies the subgoal instance, and pushing it makes it the tree's current goal.
		Navigate navigate = (Navigate) task.getInstance(Navigate.class);
		task.push(navigate);
		assertSame(navigate, tree.getCurrentGoal());
		// Navigate is popped as failed, and the road plan is then popped as passed, so the tree
		// records both results as given.
		task.pop(false);
		task.pop(true);
		assertEquals(NodeState.FAILED, tree.getStateOfGoal(Navigate.class));
		assertEquals(NodeState.PASSED, tree.getStateOfPlan(DeliverByRoad.class));
		task.pop(true);
		assertTrue(tree.isEmpty());
		// Unlike the new task at 917, a task whose root goal has ended is not progressible.
		assertFalse("no goal left", task.isProgressible());

		// With no facts believed, no Deliver plan applies, so this task cannot progress.
		GoalPlanTreeTask blocked = Fixtures.task(Fixtures.agent(new FIFOSelector(false)), new Deliver());
		assertFalse("no plan's context holds", blocked.isProgressible());
		// Once a plan frame is on the stack, the task counts as progressible whatever the plan's
		// context, even for a plan taken from another task.
		blocked.push(new PlanFSM(road, "body"));
		assertTrue("a plan runs", blocked.isProgressible());
	}

	/** The steps of one task after which the agent was asked to change focus. */
	private static List<Integer> focusSteps(int flags, boolean taskPassed) {
		// The eleven steps are: add the task, push Deliver, push the plan, then a Navigate that
		// passes and a Navigate that fails. The plan is then popped as passed, pushed again and
		// popped as failed, and Deliver is popped with taskPassed.
		Agent agent = new Agent("a");
		PreEmptiveTaskManager manager = new PreEmptiveTaskManager(agent, flags);
		PublishingTask task = new PublishingTask(agent);
		PlanFSM plan = new PlanFSM(new DeliverByRoad(), "body");
		List<Runnable> steps = List.of(() -> manager.add(task), () -> task.push(new Deliver()),
				() -> task.push(plan), () -> task.push(new Navigate()), () -> task.pop(true),
				() -> task.push(new Navigate()), () -> task.pop(false), () -> task.pop(true),
				() -> task.push(plan), () -> task.pop(false), () -> task.pop(taskPassed));
		List<Integer> requested = new ArrayList<>();
		for (int i = 0; i < steps.size(); i++) {
			steps.get(i).run();
			if (agent.focusRequested) requested.add(i);
			// The flag is cleared after each step, so each index records only the requests made by
			// that step.
			agent.focusRequested = false;
		}
		return requested;
	}

	@Test
	public void eachFlagAsksForFocusOnItsOwnEvent() {
		assertEquals(List.of(0), focusSteps(PreEmptiveTaskManager.TASK_ADDED, true));
		assertEquals(List.of(10), focusSteps(PreEmptiveTaskManager.TASK_PASSED, true));
		assertEquals(List.of(), focusSteps(PreEmptiveTaskManager.TASK_PASSED, false));
		assertEquals(List.of(10), focusSteps(PreEmptiveTaskManager.TASK_FAILED, false));
		// Pushing the root goal at step 1 counts as a subgoal, as do the two Navigate pushes at
		// steps 3 and 5.
		assertEquals(List.of(1, 3, 5), focusSteps(PreEmptiveTaskManager.SUBGOAL_ADDED, true));
		assertEquals(List.of(4), focusSteps(PreEmptiveTaskManager.SUBGOAL_PASSED, true));
		assertEquals(List.of(6), focusSteps(PreEmptiveTaskManager.SUBGOAL_FAILED, true));
		// Each push of the plan frame, at steps 2 and 8, counts as a plan selection.
		assertEquals(List.of(2, 8), focusSteps(PreEmptiveTaskManager.PLAN_SELECTED, true));
		assertEquals(List.of(7), focusSteps(PreEmptiveTaskManager.PLAN_PASSED, true));
		assertEquals(List.of(9), focusSteps(PreEmptiveTaskManager.PLAN_FAILED, true));
		// Under CODE_LINE, none of these steps asks for a change of focus.
		assertEquals(List.of(), focusSteps(PreEmptiveTaskManager.CODE_LINE, true));

		PublishingTask task = new PublishingTask(new Agent("a"));
		new PreEmptiveTaskManager(new Agent("a"), PreEmptiveTaskManager.CODE_LINE).add(task);
		// Adding a task under CODE_LINE is expected to set its nsteps to 1.
		assertEquals(1, task.nsteps);
	}

	@Test
	public void preEmptiveTaskManagerTellsItsListeners() {
		Agent agent = new Agent("a");
		// With no flags set, the manager never asks for a change of focus, and only its listener
		// calls are checked.
		PreEmptiveTaskManager manager = new PreEmptiveTaskManager(agent, 0);
		manager.addListener(recorder);
		PublishingTask later = new PublishingTask(agent);
		PublishingTask first = new PublishingTask(agent);
		later.priority = 5;
		first.priority = 1;
		manager.add(later);
		manager.add(first);
		first.push(new Deliver());
		// First has the lower priority value and the only pushed goal, and getNext is expected to
		// return it.
		assertSame(first, manager.getNext());
		manager.remove(later);
		manager.remove(first);
		// In the expected order, managerEmpty comes before the taskRemoved of the last task.
		assertEquals(List.of("taskAdded " + later, "taskAdded " + first, "eventPushed Deliver Deliver",
				"selectionMade " + first, "taskRemoved " + later, "managerEmpty", "taskRemoved " + first), recorder.calls);
		// This manager refuses a plain Task.
		assertThrows(IllegalArgumentException.class, () -> manager.add(new Task(agent)));
	}

	@Test
	public void configurableTaskManagerSelectsThroughItsAlgorithm() throws Exception {
		Example agent = Fixtures.agent(new FIFOSelector(false), Example.CHARGER_FREE);
		// With a null algorithm the manager has no flags, and it refuses a PublishingTask that is
		// not a GoalPlanTreeTask.
		ConfigurableTaskManager manager = new ConfigurableTaskManager(agent, null);
		assertThrows(IllegalArgumentException.class, () -> manager.add(new PublishingTask(agent)));
		GoalPlanTreeTask deliver = (GoalPlanTreeTask) agent.createTask();
		manager.add(deliver);
		deliver.push(new Deliver());
		assertFalse("no algorithm, no flags", agent.focusRequested);
		manager.setSelectionAlgorithm(new FIFOSelector(true));
		GoalPlanTreeTask recharge = (GoalPlanTreeTask) agent.createTask();
		manager.add(recharge);
		recharge.push(new Recharge());
		assertTrue("the algorithm's SUBGOAL_ADDED", agent.focusRequested);

		manager.addListener(recorder);
		assertSame(recharge, manager.getNext());
		assertEquals(List.of("selectionMade " + recharge), recorder.calls);
		manager.remove(recharge);
		// Both remaining tasks are Deliver tasks, which the CHARGER_FREE-only agent cannot
		// progress. The manager is expected to report unprogressible and still select deliver, the
		// earlier one.
		manager.add(Fixtures.task(agent, new Deliver()));
		recorder.calls.clear();
		assertSame(deliver, manager.getNext());
		assertEquals(List.of("unprogressible", "selectionMade " + deliver), recorder.calls);
	}

	@Test
	public void tracerLogsToTheListenerCategory() {
		StringWriter log = new StringWriter();
		// The tracer is expected to log under the TaskManagerListener category, and the "%m|"
		// layout ends each message with a bar so the messages can be compared as one string.
		Logger logger = Logger.getLogger(TaskManagerListener.class);
		WriterAppender appender = new WriterAppender(new PatternLayout("%m|"), log);
		logger.addAppender(appender);
		TaskManagerTracer tracer = new TaskManagerTracer();
		Deliver deliver = new Deliver();
		// Pushing the root goal as its own event logs as a task start, while any other event logs
		// as a posting; popping the root goal logs as a task end.
		tracer.eventPushed(deliver, deliver);
		tracer.eventPushed(deliver, new Navigate());
		tracer.planPopped(deliver, new DeliverByRoad(), true);
		tracer.eventPopped(deliver, deliver, false);
		tracer.unprogressible();
		// The appender is removed so that later logging does not write into this test's buffer.
		logger.removeAppender(appender);
		assertEquals("Task started: Deliver|Event posted: Navigate|Plan complete: DeliverByRoad true|"
				+ "Task ended: Deliver|Manager unprogressible|", log.toString());
	}
}
