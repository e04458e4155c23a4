package rmit.coverage.calculator;

import aos.jack.jak.plan.Plan;

import java.util.Set;

/**
 * This interface is the coverage table used by calculate to calculate the coverage measure
 */
public interface CoverageTable {
    /**
     * Returns C0 or C1 coverage of a set of plans, depending on the Calculator
     * @param set The set of plans
     * @return The resulting basic coverage
     */
    double getBasicCoverage(Set<Class<? extends Plan>> set);

    /**
     * Returns C0 or C1 coverage of a plan, depending on the Calculator
     * @param plan The plan
     * @return The resulting basic coverage
     */
    double getBasicCoverage(Class<? extends Plan> plan);
}
