/*
 * Computes a coverage value for a goal-plan tree by recursion between events and plans. An event's
 * coverage sums each applicable plan's exclusive coverage times that plan's coverage, plus, for
 * each subset of two or more plans, their exclusive overlap times the highest plan coverage in it.
 * A plan's coverage is the product of the coverage of its posted goals that have not passed.
 * Exclusive shares are differences of the CoverageTable's basic coverage of plan sets.
 */
package rmit.coverage.calculator;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rmit.goalplantree.GoalPlanTree;
import rmit.goalplantree.NodeState;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.utils.SetUtils;

/**
 * This class calculates the basic coverage measure
 */
public class C0Calculator implements CoverageCalculator{
    protected final CoverageTable coverageTable;

    public C0Calculator(CoverageTable coverageTable) {
        this.coverageTable = coverageTable;
    }
    @Override
    public double getCoverage(GoalPlanTreeTask goalPlanTreeTask, GoalPlanTree goalPlanTree) {
        // The task argument is not used; the measure always starts from the tree's root goal.
        return getCoverageMeasureOfEvent(goalPlanTree,getTopLevelGoal(goalPlanTree));
    }

    /**
     * The share only this plan covers: if the table gives 0.8 for {A,B} and 0.5 for {B}, A's
     * exclusive coverage is 0.3.
     */
    @Override
    public double getExclusiveCoverage(GoalPlanTree goalPlanTree, Class<? extends Plan> plan, Class<? extends Event> event) {
        Set<Class<? extends Plan>> applicableSet = getApplicableSet(goalPlanTree, event);
        Set<Class<? extends Plan>> complement = new HashSet<Class<? extends Plan>>(applicableSet);
        complement.remove(plan);

        double applicableCoverage = coverageTable.getBasicCoverage(applicableSet);
        double compCoverage = coverageTable.getBasicCoverage(complement);
        return applicableCoverage - compCoverage;
    }

    @Override
    public double getExclusiveOverlap(GoalPlanTree goalPlanTree, Set<Class<? extends Plan>> plans, Class<? extends Event> event) {
        Set<Class<? extends Plan>> applicableSet = getApplicableSet(goalPlanTree, event);
        Set<Class<? extends Plan>> complement = new HashSet<>(applicableSet);
        // Coverage of the set with all the given plans removed; subtracting it, each plan's
        // exclusive share and the exclusive overlap of each smaller subset leaves what only
        // all the given plans together cover.
        complement.removeAll(plans);
        double applicableCoverage = coverageTable.getBasicCoverage(applicableSet);
        double compCoverage = coverageTable.getBasicCoverage(complement);
        double coverage = applicableCoverage - compCoverage;
        for (Class<? extends Plan> plan : plans) {
            coverage -= getExclusiveCoverage(goalPlanTree,plan,event);
        }
        // Only proper subsets of two or more plans are subtracted, each by the same recursion. For
        // two plans A and B nothing is subtracted here, so the overlap is cov({A,B}) - cov({}) -
        // excl(A) - excl(B).
        for (Set<Class<? extends Plan>> subset : SetUtils.powerset(plans)) {
            if (subset.size() > 1 && subset.size() < plans.size()) {
                coverage -= getExclusiveOverlap(goalPlanTree,subset,event);
            }
        }
        return coverage;
    }

    @Override
    public double getCoverageMeasureOfEvent(GoalPlanTree goalPlanTree, Class<? extends Event> event) {
        double coverage = 0;
        // Keeps each plan's coverage from the first loop so the subset loop reads it instead of
        // recomputing the recursion.
        Map<Class<? extends Plan>, Double> planCoverageMap = new HashMap<>();
        Set<Class<? extends Plan>> plans = getApplicableSet(goalPlanTree,event);
        for (Class<? extends Plan> plan: plans) {
            double planCoverage = getCoverageMeasureOfPlan(goalPlanTree,plan);
            coverage += getExclusiveCoverage(goalPlanTree, plan, event) * planCoverage;
            planCoverageMap.put(plan,planCoverage);
        }
        Set<Set<Class<? extends Plan>>> powerSet = SetUtils.powerset(plans);
        for (Set<Class<? extends Plan>> subset : powerSet) {
            // Single-plan subsets were already counted in the first loop; each overlap is weighted
            // by the best coverage among its plans.
            if (subset.size() > 1) {
                // now we find the best plan in this subset
                double highestInSet = 0;
                for (Class<? extends Plan> plan : subset) {
                    highestInSet = Math.max(planCoverageMap.get(plan), highestInSet);
                }
                coverage += getExclusiveOverlap(goalPlanTree,subset,event) * highestInSet;
            }
        }
        return coverage;
    }

    @Override
    public double getCoverageMeasureOfPlan(GoalPlanTree goalPlanTree, Class<? extends Plan> plan) {
        // Starts at 1, so a plan posting no goals, or only passed ones, counts as fully covered;
        // posted goals with coverage 0.5 and 0.8 give 0.4.
        double coverage = 1;
        for (Class<? extends Event> event: goalPlanTree.getGoalPlanForest().getPostedEvents(plan)) {
            if (!goalPlanTree.getStateOfGoal(event).equals(NodeState.PASSED)) {
                coverage *= getCoverageMeasureOfEvent(goalPlanTree,event);
            }
        }
        return coverage;
    }

    /**
     * An IN_PROGRESS handling plan is returned at once as the only applicable plan and FAILED
     * plans are dropped. If every handling plan failed the set is empty, giving the event coverage
     * 0.
     */
    @Override
    public Set<Class<? extends Plan>> getApplicableSet(GoalPlanTree goalPlanTree, Class<? extends Event> goal) {
        Set<Class<? extends Plan>> handlingPlans = goalPlanTree.getGoalPlanForest().getHandlingPlans(goal);
        Set<Class<? extends Plan>> applicableSet = new HashSet<>();
        for (Class<? extends Plan> plan : handlingPlans) {
            if (goalPlanTree.getStateOfPlan(plan).equals(NodeState.IN_PROGRESS)) {
                // Drops any plans added before the in-progress one was reached.
                applicableSet.clear();
                applicableSet.add(plan);
                return applicableSet;
            }
            if (goalPlanTree.getStateOfPlan(plan).equals(NodeState.FAILED)) {
                continue;
            }
            // PENDING isn't a problem, it just hasn't been instantiated so far but still could, as long
            // as context etc isn't checked
            applicableSet.add(plan);
        }
        return applicableSet;
    }

    @Override
    public Class<? extends Event> getTopLevelGoal(GoalPlanTree goalPlanTree) {
        return goalPlanTree.getRoot();
    }

    /**
     * Orders coverage values ascending.
     */
    @Override
    public int compare(Double arg0, Double arg1) {
        return Double.compare(arg0, arg1);
    }
}
