/*
 * Handles one channel call and reports its outcome through the result.
 */
package unnamed;

public interface CallHandler {
    void handleCall(ChannelCall call, ChannelResult result);
}
