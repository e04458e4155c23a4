package rmit.utils.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tree node whose parent and children are of one type C, so that node kinds alternate level by
 * level: a goal node's parent and children are plan nodes, and the other way round.
 */
public class AlternatingTreeNode<T, C> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T value;

	private final C parent;

	/**
	 * Children are kept in the order they were added, duplicates included.
	 */
	private final List<C> children = new ArrayList<>();

	public AlternatingTreeNode(T value, C parent) {
		this.value = value;
		this.parent = parent;
	}

	public T getValue() {
		return value;
	}

	/**
	 * This is the live list, so children added later show up to anyone still holding it.
	 */
	public Iterable<C> getChildren() {
		return children;
	}

	public void addChild(C child) {
		children.add(child);
	}
}
