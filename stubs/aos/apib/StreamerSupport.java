/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.apib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes and reads the fields of one streamed type; a generated subclass fills in its field
 * descriptions. Field i of a type with n own fields is its i-th field for i below n, its base
 * classes' fields at n.
 */
public abstract class StreamerSupport {

	public static boolean initialized;

	private static final Map<String, StreamerSupport> registry = new HashMap<>();

	protected String __type;
	protected String __icon;
	protected String __comment;
	protected String[] __field_names;
	protected String[] __display_names;
	protected int[] __field_types;
	protected boolean[] __field_static;
	protected boolean[] __field_hidden;
	protected boolean[] __field_transient;
	protected String[] __field_subtypes;
	protected String[] __field_comments;
	protected EnumInfo[] __enuminfos;
	protected StreamerSupport[][] __allowed;

	/** The streamers of the type's streamed base classes. */
	protected StreamerSupport[] baseclasses;

	private Class<?> streamedType;

	protected static void register(String type, StreamerSupport streamer) {
		registry.put(type, streamer);
	}

	protected void setup() {
	}

	protected void init() {
	}

	public Base newInstance() {
		return new_instance();
	}

	protected void setStreamedType(Class<?> type) {
		streamedType = type;
	}

	protected StreamerSupport[] findBaseStreamer(Class<?> type) {
		List<StreamerSupport> found = new ArrayList<>();
		for (Class<?> c = type.getSuperclass(); c != null && Base.class.isAssignableFrom(c); c = c.getSuperclass()) {
			StreamerSupport s = registry.get(c.getSimpleName());
			if (s != null) found.add(s);
		}
		return found.toArray(new StreamerSupport[0]);
	}

	public StreamerSupport getBaseClassStreamer() {
		return baseclasses == null || baseclasses.length == 0 ? null : baseclasses[0];
	}

	public abstract Base getDefaultInstance();

	public abstract boolean isDummy();

	public abstract Base new_instance();

	public abstract Base[] new_array(int n);

	public abstract boolean read(InStream in, Base o);

	public abstract boolean readField(InStream in, Base o, int i);

	public abstract boolean write(OutStream out, Base o);

	public abstract boolean isDefault(Base o);

	public abstract void findNonApib(OutStream out, Base o);
}
