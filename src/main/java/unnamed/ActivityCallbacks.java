package unnamed;

/** The plugin's callbacks for its activity. */
public interface ActivityCallbacks {
}
