package rmit.coverage.agents;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.Task;
import aos.jack.jak.task.TaskManager;

import rmit.goalplantree.GoalPlanForest;
import rmit.goalplantree.GoalPlanTree;
import rmit.taskmanager.ConfigurableTaskManager;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.TaskManagerListener;
import rmit.taskmanager.selection.SelectionAlgorithm;

/**
 * This class provide the an agent with a goalplantree forest.
 */
public class GoalPlanForestAgent extends Agent {

    /**
     * The goalplantree forest associated with this agent.
     */
    protected GoalPlanForest goalPlanForest;

    /**
     * The algorithm used for selection plans, to be used by the task manager.
     */
    protected SelectionAlgorithm algorithm;
    /**
     * Task Manager used by the agent
     */
    protected ConfigurableTaskManager taskManager;

    /**
     * Same pattern as subclasses: setup and startAgent run here only when no subclass is
     * constructing, so algorithm is assigned before startAgent reads it.
     */
    public GoalPlanForestAgent(final String name, final SelectionAlgorithm algorithm) {
        super(name);
        if (getAgentType() == GoalPlanForestAgent.class) {
            __init1();
            __init2();
        }
        this.algorithm = algorithm;

        if (getAgentType() == GoalPlanForestAgent.class) {
            startAgent();
        }

    }

    /**
     * Helper method to add a new TaskManagerListener to this agent's TaskManager
     * @param listener The taskManager listener to attach
     */
    public void addTaskManagerListener(TaskManagerListener listener) {
        taskManager.addListener(listener);
    }

    /**
     * Helper method to remove an existing TaskManagerListener to this agent's TaskManager
     * @param listener The taskManager listener to remove
     */
    public void removeTaskManagerListener(TaskManagerListener listener) {
        taskManager.removeListener(listener);
    }

    /**
     * Creates a new GoalPlanTreeTask, which is coverage aware
     * @return A task
     */
    public Task createTask() {
        return new GoalPlanTreeTask(this);
    }

    @Override
    protected void startAgent() {
        super.startAgent();
        // taskManager is set by createTaskManager, which is expected to have run during
        // super.startAgent, so it must follow that call.
        taskManager.setSelectionAlgorithm(algorithm);
        final Event[] events = getKnownEvents();
        final Plan[] plans = getKnownPlans();
        // The forest is built from the known events and plans, so it exists only after startAgent;
        // getGoalPlanTree and getGoalPlanForest return or use null before that.
        goalPlanForest = new GoalPlanForest(events, plans);
    }

    /**
     * Returns the goalplantree for the type of the given goal.
     * @param goal the goal
     * @return the goalplantree
     */
    public GoalPlanTree getGoalPlanTree(final Event goal) {
        // The tree is looked up by the goal's class, so all goals of one type share a tree.
        return goalPlanForest.getGoalPlanTree(goal.getClass());
    }

    /**
     * Returns the goalplantree forest.
     * @return the goalplantree forest
     */
    public GoalPlanForest getGoalPlanForest() {
        return goalPlanForest;
    }

    /**
     * Keeps a reference so listeners and the selection algorithm can be set on this manager later;
     * it is constructed with the algorithm field, which may still be null at this point.
     */
    public TaskManager createTaskManager() {
        taskManager = new ConfigurableTaskManager(this, algorithm);
        return taskManager;
    }

    public String getDocumentation() {
        return "/**\n * \n */\n";
    }


    public Class getAgentType() {
        return GoalPlanForestAgent.class;
    }

    public void __init1() {
        super.__init1();
    }

    public void __init2() {
        super.__init2();
    }

    private synchronized void __init_desc() {
    }

    public void init_desc() {
        newAgentDesc("GoalPlanForestAgent");
        super.init_desc();
        __init_desc();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
    }

}
