/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks in arrival order; the first runs next.
 */
public class SimpleTaskManager implements TaskManager {

	private final List<Task> queue = new ArrayList<>();

	public SimpleTaskManager() {
	}

	public void add(Task t) {
		queue.add(t);
	}

	public Task remove(Task t) {
		queue.remove(t);
		return t;
	}

	public Task getNext() {
		return queue.isEmpty() ? null : queue.get(0);
	}
}
