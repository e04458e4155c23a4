/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.task;

/**
 * Holds an agent's tasks and chooses the one that runs next.
 */
public interface TaskManager {

	void add(Task t);

	Task remove(Task t);

	Task getNext();
}
