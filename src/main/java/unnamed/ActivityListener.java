package unnamed;

/** Told of the activity's results and new intents. */
public interface ActivityListener {
}
