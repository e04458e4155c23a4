/*
 * Estimates the coverage change from the next plan choice on the current goal. It copies the tree,
 * finds the single relevant and applicable plan among at most two handlers, simulates selecting it
 * and its first posted goal on the copy, and returns the new C0 measure minus the current one.
 */
package rmit.coverage.calculator;

import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;

import java.util.Set;

import rmit.goalplantree.GoalPlanForest;
import rmit.goalplantree.GoalPlanTree;
import rmit.taskmanager.GoalPlanTreeTask;

/**
 * This class calculates the approximate coverage measure
 */
public class C2Calculator extends C0Calculator {
    public C2Calculator(CoverageTable coverageTable) {
        super(coverageTable);
    }
    public double getCoverage(GoalPlanTreeTask task,GoalPlanTree goalPlanTree) {
        double currentCoverage = super.getCoverage(task, goalPlanTree);
        // Simulation steps go to the copy so the caller's tree keeps its state.
        GoalPlanTree copy = new GoalPlanTree(goalPlanTree);
        GoalPlanForest gpf = copy.getGoalPlanForest();
        Set<Class<? extends Plan>> handlingPlans = gpf.getHandlingPlans(copy.getCurrentGoal());
        if (handlingPlans.size() > 2) {
            throw new IllegalArgumentException("Not a binary GPT!");
        }
        boolean progressible = false;
        Plan selected = null;
        for (Class<? extends Plan> plan : handlingPlans) {
            Plan instance = task.getInstance(plan, goalPlanTree.getCurrentGoal());
            if (task.checkRelevanceAndContext(instance, goalPlanTree.getCurrentGoal())) {
                if (progressible) {
                    throw new IllegalArgumentException("More than one progressible Plan -- not a binary GPT!");
                }
                progressible = true;
                selected = instance;
            }
        }
        if (selected == null) {
            // No applicable plan counts as coverage dropping to 0, so a current coverage of 0.6
            // gives -0.6.
            return 0 - currentCoverage;
        }
        copy.planSelected(selected);
        Set<Class<? extends Event>> postedGoals = gpf.getPostedEvents(selected);
        if (postedGoals.isEmpty()) {
            // A selected plan that posts no goals is treated as reaching full coverage 1.
            return 1 - currentCoverage;
        }
        // Only the first posted goal in the set's iteration order is simulated.
        Event posted = task.getInstance(postedGoals.iterator().next());
        copy.goalSelected(posted);
        double potentialCoverage = super.getCoverage(task,copy);
        return potentialCoverage - currentCoverage;
    }

    /**
     * Arguments are reversed, so larger coverage gains sort first.
     */
    public int compare(Double arg0, Double arg1) {
        return Double.compare(arg1, arg0);
    }
}
