/*
 * Sets up an agent that, when started, registers one given plan class as a plan choice handler for
 * every other event the agent knows. The constructor runs the init steps, stores that class and
 * only then calls startAgent, which builds on the parent's start before scanning known plans and
 * events. init_desc adds PlanChoice to the agent description.
 */
package rmit.coverage.agents;

import aos.jack.jak.event.Event;
import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.plan.Plan;

import rmit.taskmanager.selection.SelectionAlgorithm;

public class CoverageAgent extends GoalPlanForestAgent {

    private Class universalMetaLevelPlan;

    public CoverageAgent(final String name, final SelectionAlgorithm algorithm, final Class universalMetaLevelPlan) {
        super(name, algorithm);
        // getAgentType is overridden below to return CoverageAgent.class, so the parent
        // constructor's guarded init and start are skipped and run here instead.
        if (getAgentType() == CoverageAgent.class) {
            __init1();
            __init2();
        }
        // Assigned before startAgent, which reads it; a null class makes startAgent register
        // nothing.
        this.universalMetaLevelPlan = universalMetaLevelPlan;

        if (getAgentType() == CoverageAgent.class) {
            startAgent();
        }

    }

    protected void startAgent() {
        super.startAgent();
        final Event[] events = getKnownEvents();
        final Plan[] plans = getKnownPlans();
        if (universalMetaLevelPlan != null) {
            for (int i = 0; i < plans.length; i++) {
                final Plan plan = plans[i];
                if (plan.getClass() == universalMetaLevelPlan) {
                    for (int j = 0; j < events.length; j++) {
                        final Event event =  events[j];
                        // PlanChoice itself is skipped, so the meta-level plan is not registered
                        // for its own triggering event.
                        if (event.getClass() != PlanChoice.class) {
                            plan.registerPlanChoice(event.getClass().getName());
                        }
                    }
                }
            }
        }
    }

    public String getDocumentation() {
        return "/**\n * \n */\n";
    }


    public Class getAgentType() {
        return CoverageAgent.class;
    }

    public void __init1() {
        super.__init1();
    }

    public void __init2() {
        super.__init2();
    }

    private synchronized void __init_desc() {
        addEvent("aos.jack.jak.event.PlanChoice", 1);
    }

    public void init_desc() {
        newAgentDesc("CoverageAgent");
        super.init_desc();
        __init_desc();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
    }

}
