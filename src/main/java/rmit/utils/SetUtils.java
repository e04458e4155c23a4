package rmit.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Set helpers.
 */
public class SetUtils {

	/**
	 * Every subset of the set, the empty one and the whole set included.
	 */
	public static <T> Set<Set<T>> powerset(Set<T> set) {
		Set<Set<T>> subsets = new HashSet<>();
		subsets.add(new HashSet<T>());
		for (T item : set) {
			// Iterating over a copy keeps the loop from adding to the set it walks; each item
			// doubles the count, so n items give 2^n subsets.
			for (Set<T> subset : new ArrayList<>(subsets)) {
				Set<T> withItem = new HashSet<>(subset);
				withItem.add(item);
				subsets.add(withItem);
			}
		}
		return subsets;
	}
}
