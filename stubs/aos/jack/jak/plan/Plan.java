/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.plan;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.task.Task;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform keeps one instance of each known plan type and makes a new instance for each goal
 * that the plan handles.
 */
public abstract class Plan {

	/** The goal and task of an instance made by createPlanInstance; null on the known instance. */
	protected Event goal;

	protected Task task;

	private final List<String> planChoices = new ArrayList<>();

	/**
	 * The full class name of the handled event, null unless a plan type overrides it.
	 */
	public String handledEvent() {
		return null;
	}

	/**
	 * The names of the plan's public fields, in declaration order.
	 */
	public String[] variableNames() {
		List<String> names = new ArrayList<>();
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isPublic(f.getModifiers())) names.add(f.getName());
		}
		return names.toArray(new String[0]);
	}

	public String getPlanName() {
		return getClass().getName();
	}

	public boolean checkRelevance(Event event) {
		return true;
	}

	public Cursor context() throws Exception {
		return Cursor.trueCursor;
	}

	public Plan createPlanInstance(Event goal, Task task) {
		try {
			Plan instance = getClass().getDeclaredConstructor().newInstance();
			instance.goal = goal;
			instance.task = task;
			return instance;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot instantiate " + getPlanName(), e);
		}
	}

	/**
	 * Records that this meta-level plan chooses the plan for events of that type.
	 */
	public void registerPlanChoice(String eventName) {
		planChoices.add(eventName);
	}

	public List<String> getPlanChoices() {
		return planChoices;
	}

	public String toString() {
		return getClass().getSimpleName();
	}
}
