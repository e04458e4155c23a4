/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.task;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.fsm.FSM;

import java.util.ArrayList;
import java.util.List;

/**
 * An intention: a stack of frames, events and plan methods, run by the agent.
 */
public class Task {

	/** Steps the agent runs before it asks the task manager again. */
	public int nsteps;

	public int priority;

	private final List<FSM> frames = new ArrayList<>();

	public Task(Agent agent) {
	}

	public void push(FSM fsm) {
		frames.add(fsm);
	}

	/**
	 * Removes the top frame, which passed or failed, and returns it.
	 */
	public FSM pop(boolean passed) {
		return frames.remove(frames.size() - 1);
	}
}
