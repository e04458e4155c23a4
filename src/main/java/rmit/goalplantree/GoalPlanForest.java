/*
 * Derives an agent's static goal-plan structure from its known events and plans: which plans
 * handle each event, which events each plan posts, and which events are top-level. The constructor
 * fills all maps once through parseAgent. After that the getters expose them as read-only views,
 * and getGoalPlanTree unfolds one top-level event into a GoalPlanTree.
 */
package rmit.goalplantree;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.plan.Plan;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rmit.utils.Utils;

public class GoalPlanForest{

	/**
	 * Maps each event class to the plan classes that handle it; every known event gets an entry,
	 * which stays empty if no plan handles it.
	 */
	private final Map<Class<? extends Event>, Set<Class<? extends Plan>>> handlingPlans;
	private final Map<Class<? extends Plan>, Class<? extends Event>> handledEvent;
	private final Map<Class<? extends Plan>, Set<Class<? extends Event>>> postedEvents;
	/**
	 * Keyed by getEventName, but findAllPostedEvents looks fields up here by their type's full
	 * class name, so the two must agree for a posted event to be found.
	 */
	private final Map<String, Class<? extends Event>> eventsByName;
	private final Set<Class<? extends Event>> events;
	private final Set<Class<? extends Plan>> plans;
	private final Set<Class<? extends Event>> topLevelEvents;

	public GoalPlanForest(Agent agent) {
		this(agent.getKnownEvents(), agent.getKnownPlans());
	}
	
	public GoalPlanForest(Event[] knownEvents, Plan[] knownPlans) {
		handlingPlans = new HashMap<>();
		handledEvent = new HashMap<>();
		postedEvents = new HashMap<>();
		eventsByName = new HashMap<>();
		events = new HashSet<>();
		plans = new HashSet<>();
		topLevelEvents = new HashSet<>();
		parseAgent(knownEvents, knownPlans);
	}

	
	
	private void parseAgent(Event[] knownEvents, Plan[] knownPlans) {
		// Events are registered before any plan is read, because each plan's handled event is
		// resolved through eventsByName and handlingPlans.
		for (Event event : knownEvents) {
			events.add(event.getClass());
			handlingPlans.put(event.getClass(), new HashSet<>());
			eventsByName.put(event.getEventName(), event.getClass());
		}
		Set<Class<? extends Event>> allPostedEvents = new HashSet<>();
		for (Plan plan : knownPlans) {
			plans.add(plan.getClass());
			String eventName = plan.handledEvent();
			// A plan with no handled event name gets no handledEvent entry, so getHandledEvent
			// returns null for it, but its posted events are still recorded.
			if (eventName != null) {
				Class<? extends Event> handledEventType = eventsByName.get(eventName);
				handledEvent.put(plan.getClass(), handledEventType);
				handlingPlans.get(handledEventType).add(plan.getClass());
			}			
			Set<Class<? extends Event>> posted = findAllPostedEvents(plan);
			postedEvents.put(plan.getClass(), posted);
			allPostedEvents.addAll(posted);
		}
		// Events never posted by any plan are top-level goals (PlanChoice excluded)
		for (Class<? extends Event> event : events) {
			// For example, with events G and G2 where only a plan handling G posts G2, G becomes
			// top-level and G2 does not.
			if (!allPostedEvents.contains(event) && event != PlanChoice.class) topLevelEvents.add(event);
		}
	}

	/**
	 * Finds the event types a plan posts by reflecting on its variables: each name from
	 * variableNames is looked up as a public field, and fields of an Event subtype are mapped to
	 * known event classes. For a plan handling G with two G fields, the first is skipped as the
	 * handled event and the second records G as posted.
	 */
	private Set<Class<? extends Event>> findAllPostedEvents(Plan plan) {
		Class<? extends Event> handledEvent = eventsByName.get(plan.handledEvent());
		boolean foundHandledEvent = false;
		Set<Class<? extends Event>> postedEvents = new HashSet<>();
		for (String varName : plan.variableNames()) {
			try {
				Field f = plan.getClass().getField(varName);
				if (Event.class.isAssignableFrom(f.getType()))  {
					String eventName = f.getType().getName();
					Class<? extends Event> eventType = eventsByName.get(eventName);
					// A field whose event class is not among the known events stops construction
					// of the whole forest.
					if (eventType == null) throw new IllegalArgumentException("Plan posts unknown event! " + plan.getPlanName() + ", " + eventName );
					// The first field of the handled event's type is the handled event itself, not a posted one
					if (eventType.equals(handledEvent) && !foundHandledEvent) {
						foundHandledEvent = true;
					} else {
						postedEvents.add(eventType);						
					}
				}
			} catch (SecurityException e) {
				// Only access denial is rethrown; a variable without a public field raises
				// NoSuchFieldException, which is ignored, so that variable is skipped.
				Utils.throwAsUnchecked(e);
			} catch (NoSuchFieldException e) {}

		}
		return postedEvents;
	}

	public Set<Class<? extends Event>> getAllEvents() {
		return Collections.unmodifiableSet(events);
	}
	
	public Set<Class<? extends Plan>> getAllPlans() {
		return Collections.unmodifiableSet(plans);
	}

	public Set<Class<? extends Event>> getAllTopLevelEvents() {
		return Collections.unmodifiableSet(topLevelEvents);
	}
	
	public Set<Class<? extends Event>> getPostedEvents(Plan plan) {
		return getPostedEvents(plan.getClass());
	}

	

	public Set<Class<? extends Event>> getPostedEvents(Class<? extends Plan> plan) {
		// A plan class unknown to this forest has no entry, and Collections.unmodifiableSet throws
		// NullPointerException on the resulting null.
		return Collections.unmodifiableSet(postedEvents.get(plan));
	}

	public Set<Class<? extends Plan>> getHandlingPlans(Event event) {
		return getHandlingPlans(event.getClass());
	}
	
	public Set<Class<? extends Plan>> getHandlingPlans(Class<? extends Event> event) {
		return Collections.unmodifiableSet(handlingPlans.get(event));
	}

	public Class<? extends Event> getHandledEvent(Plan plan) {
		return handledEvent.get(plan.getClass());
	}
	
	/**
	 * Each call builds a separate tree with fresh NOT_STARTED states and an empty stack.
	 */
	public GoalPlanTree getGoalPlanTree(Class<? extends Event> topLevelGoal){
		return new GoalPlanTree(topLevelGoal, this);
	}
	
}
