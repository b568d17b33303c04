/*
 * Answers one channel method call through the given result.
 */
package unnamed;

public interface ChannelHandler {
    void onMethodCall(ChannelCall call, ChannelResult result);
}
