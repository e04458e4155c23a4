/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.agent;

import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.SimpleTaskManager;
import aos.jack.jak.task.Task;
import aos.jack.jak.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent with its known events and plans, one instance of each type. The most derived
 * constructor calls __init1(), __init2(), then startAgent(). The platform's loop is not part of
 * this stand-in: whoever runs the agent reads and clears focusRequested, then asks the task
 * manager's getNext().
 */
public class Agent implements EventRecipient {

	/** Set by changeFocus(): the task manager should choose the next task. */
	public boolean focusRequested;

	private final String name;

	private String description;

	private final List<Event> knownEvents = new ArrayList<>();

	private final List<Plan> knownPlans = new ArrayList<>();

	private TaskManager manager;

	public Agent(String name) {
		this.name = name;
	}

	public void __init1() {
		init_desc();
	}

	public void __init2() {
		__bindNames();
	}

	public void init_desc() {
	}

	public synchronized void __bindNames() {
	}

	/**
	 * Names the description; the most derived type calls this first.
	 */
	protected void newAgentDesc(String descriptionName) {
		if (description == null) description = descriptionName;
	}

	protected void addEvent(String className, int flags) {
		add(className, knownEvents);
	}

	protected void addPlan(String className, int flags) {
		add(className, knownPlans);
	}

	private <T> void add(String className, List<T> known) {
		try {
			Class<?> type = Class.forName(className);
			for (T t : known) {
				if (t.getClass() == type) return;
			}
			@SuppressWarnings("unchecked")
			T instance = (T) type.getDeclaredConstructor().newInstance();
			known.add(instance);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot add " + className + " to " + name, e);
		}
	}

	public Event[] getKnownEvents() {
		return knownEvents.toArray(new Event[0]);
	}

	public Plan[] getKnownPlans() {
		return knownPlans.toArray(new Plan[0]);
	}

	protected void startAgent() {
		manager = createTaskManager();
	}

	public Task createTask() {
		return new Task(this);
	}

	public TaskManager createTaskManager() {
		return new SimpleTaskManager();
	}

	/**
	 * Only records the request; it runs inside a task's listener calls.
	 */
	public void changeFocus() {
		focusRequested = true;
	}

	public String getDocumentation() {
		return "";
	}

	public Class getAgentType() {
		return Agent.class;
	}

	public String toString() {
		return name + " (" + description + ")";
	}
}
