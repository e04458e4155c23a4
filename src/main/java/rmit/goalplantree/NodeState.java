/*
 * Execution states a goal or plan node takes during one task.
 */
package rmit.goalplantree;

public enum NodeState {
	
	PASSED,
	FAILED,
	IN_PROGRESS,
	NOT_STARTED,
	
}
