package rmit.taskmanager;

/** Interface for task managers that tag issued {@link Task tasks}
 * with {@link TaskListener listeners} that re-publish task events to every
 * {@link TaskManagerListener} registered with the task manager.
 * 
 */
public interface PublishingTaskManager {
	
	/**
	 * Registered listeners are also attached to each task added afterwards.
	 */
	void addListener(TaskManagerListener l);
	void removeListener(TaskManagerListener l);
}
