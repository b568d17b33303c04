/*
 * The binary messenger: delivers a message sent on a channel to the handler registered for that
 * channel; a channel without a handler answers with a null reply.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class MessageBus {
    private final HashMap<String, BinaryHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, BinaryHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, ReplySink reply) {
        BinaryHandler handler = handlers.get(channel);
        if (handler == null) {
            if (reply != null) {
                reply.reply(null);
            }
            return;
        }
        handler.skipMessage(message, reply != null ? reply : ignored -> { });
    }
}
