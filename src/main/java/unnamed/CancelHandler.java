package unnamed;

/** What runs when a continuation is cancelled. */
public interface CancelHandler {
}
