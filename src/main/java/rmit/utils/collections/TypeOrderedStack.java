package rmit.utils.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stack whose entries must follow the given types in turn, starting again after the last one;
 * with two types the entries alternate.
 */
public class TypeOrderedStack {

	private final Class<?>[] types;

	private final List<Object> stack = new ArrayList<>();

	public TypeOrderedStack(Class<?>... types) {
		this.types = types;
	}

	public void push(Object entry) {
		if (!getNextExpectedType().isInstance(entry)) throw new IllegalArgumentException("Expected " + getNextExpectedType().getSimpleName() + ", got " + entry);
		stack.add(entry);
	}

	public <T> T peek(Class<T> type) {
		// The type must match exactly; a supertype or subtype argument throws even when the entry
		// is an instance of it.
		if (!type.equals(peekAtType())) throw new IllegalStateException("Top of stack is " + peekAtType() + ", not " + type.getSimpleName());
		return type.cast(stack.get(stack.size() - 1));
	}

	public <T> T pop(Class<T> type) {
		T top = peek(type);
		// The type check happens before removal, so a wrong type leaves the stack unchanged.
		stack.remove(stack.size() - 1);
		return top;
	}

	/**
	 * The type of the top entry, null when the stack is empty.
	 */
	public Class<?> peekAtType() {
		// The type comes from the position, since push checked each entry; with types {A, B} and 3
		// entries the top is index 2 % 2 = 0, so A.
		return isEmpty() ? null : types[(stack.size() - 1) % types.length];
	}

	public Class<?> getNextExpectedType() {
		// An empty types array makes every push fail with ArithmeticException from % 0.
		return types[stack.size() % types.length];
	}

	public boolean isEmpty() {
		return stack.isEmpty();
	}

	/**
	 * The entries from bottom to top.
	 */
	public List<Object> getStack() {
		return Collections.unmodifiableList(stack);
	}
}
