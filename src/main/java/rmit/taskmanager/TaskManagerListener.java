package rmit.taskmanager;

import aos.jack.jak.task.Task;

/** 
 * Interface for objects to receive notification of {@link Task} and {@link Plan}
 * execution events related to {@link PreEmptiveTaskManager task managers}
 * 
 */
public interface TaskManagerListener extends TaskListener {

	/**
	 * Sent when the last managed task is removed.
	 */
	void managerEmpty();
	
	void unprogressible();
	
	void taskAdded(Task newTask);

	void selectionMade(Task selected);
	
	void taskRemoved(Task t);
}
