package rmit.coverage.calculator;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

import java.util.Comparator;
import java.util.Set;

import rmit.goalplantree.GoalPlanTree;
import rmit.taskmanager.GoalPlanTreeTask;

/**
 * This interface calculate the coverage of the GoalPlanTree.
 */
public interface CoverageCalculator extends Comparator<Double> {
    /**
     * Do calculation on goalplantree to get the coverage given the task
     * @param task the task
     * @param goalPlanTree the goalplantree
     * @return the coverage
     */
    double getCoverage(GoalPlanTreeTask task, GoalPlanTree goalPlanTree);

    /**
     * Do calculation on goalplantree to get the exclusive coverage of the plan on the event
     * @param plan the plan
     * @param goalPlanTree the goalplantree
     * @param event the event
     * @return the exclusive coverage
     */
    double getExclusiveCoverage(GoalPlanTree goalPlanTree, Class<? extends Plan> plan, Class<? extends Event> event);

    /**
     * Do calculation on goalplantree to get the exclusive overlap of the set of plans on the event
     * @param plans the plans
     * @param goalPlanTree the goalplantree
     * @param event the curent goal
     * @return the exclusive overlap
     */
    double getExclusiveOverlap(GoalPlanTree goalPlanTree, Set<Class<? extends Plan>> plans, Class<? extends Event> event);

    /**
     * Do calculation on the goalplantree to get the coverage of an event
     * @param goalPlanTree the goalplantree
     * @param event the event
     * @return the extent the event is covered
     */
    double getCoverageMeasureOfEvent(GoalPlanTree goalPlanTree, Class<? extends Event> event);

    /**
     * Do calculation on the goalplantree to get the coverage of a plan
     * @param goalPlanTree the goalplantree
     * @param plan the plan
     * @return the extent the plan is covered
     */
    double getCoverageMeasureOfPlan(GoalPlanTree goalPlanTree, Class<? extends Plan> plan);

    /**
     * Do calculation on the goalplantree to get the set of plans which can be potentionaly selected
     * @param goalPlanTree the goalplantree
     * @param goal the goal
     * @return the applicable plans
     */
    Set<Class<? extends Plan>> getApplicableSet(GoalPlanTree goalPlanTree, Class<? extends Event> goal);

    /**
     * Do calculation on the goalplantree to get the top level goal
     * @param goalPlanTree the goalplantree
     * @return the top level goal
     */
    Class<? extends Event> getTopLevelGoal(GoalPlanTree goalPlanTree);
}
