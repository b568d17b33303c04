/*
 * Cancelled with a Throwable cause; the boolean reports the outcome.
 */
package unnamed;

public interface CancellationTarget {
    boolean cancel(Throwable cause);
}
