/*
 * Orders publishing tasks by the coverage the calculator reports for each task's goal-plan tree,
 * and leaves the ordering rule to the calculator's own compare.
 */
package rmit.coverage.selection;

import java.util.Comparator;

import rmit.coverage.calculator.CoverageCalculator;
import rmit.taskmanager.GoalPlanTreeTask;
import rmit.taskmanager.PublishingTask;

public class CoverageComparator implements Comparator<PublishingTask> {

	private CoverageCalculator calculator;
	
	public CoverageComparator(CoverageCalculator calculator) {
		this.calculator = calculator;
	}
	
	/**
	 * Both arguments are cast to GoalPlanTreeTask, so any other task type throws
	 * ClassCastException.
	 */
	public int compare(PublishingTask o1, PublishingTask o2) {
		double o1Cov = this.calculator.getCoverage((GoalPlanTreeTask) o1, ((GoalPlanTreeTask) o1).getGoalPlanTree());
		double o2Cov = this.calculator.getCoverage((GoalPlanTreeTask) o2, ((GoalPlanTreeTask) o2).getGoalPlanTree());
		
		return this.calculator.compare(o1Cov, o2Cov);
	}

}
