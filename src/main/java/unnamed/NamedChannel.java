/*
 * A method channel: decodes each incoming message with its codec, hands the call to the handler
 * and encodes the handler's answer as the reply.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Registers itself on the messenger under its name when a handler is set and unregisters on null,
 * so the messenger hands it each message on that channel.
 */
public final class NamedChannel implements BinaryHandler {
    public final MessageBus messenger;
    public final String name;
    public final CallCodec codec;
    /**
     * Holds either a CallHandler or a ChannelHandler, typed Object so that both setHandler
     * overloads can share register.
     */
    private Object handler;

    public NamedChannel(MessageBus messenger, String name, CallCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(CallHandler handler) {
        register(handler);
    }

    public void setHandler(ChannelHandler handler) {
        register(handler);
    }

    private void register(Object handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    @Override
    public void skipMessage(ByteBuffer message, ReplySink reply) {
        // Turns each outcome into a reply: encoded success, encoded error, or a null reply for an
        // unimplemented method.
        ChannelResult result = new ChannelResult() {
            @Override
            public void success(Object value) {
                reply.reply(codec.encodeSuccess(value));
            }

            @Override
            public void error(String code, String errorMessage, Object details) {
                reply.reply(codec.encodeEvent(code, errorMessage, details));
            }

            @Override
            public void notImplemented() {
                reply.reply(null);
            }
        };
        try {
            ChannelCall call = codec.decodeMethodCall(message);
            // Any handler that is not a ChannelHandler is cast to CallHandler.
            if (handler instanceof ChannelHandler) {
                ((ChannelHandler) handler).onMethodCall(call, result);
            } else {
                ((CallHandler) handler).handleCall(call, result);
            }
        } catch (RuntimeException e) {
            // A RuntimeException from decoding or from the handler becomes an error reply with
            // code "error" and the exception's message.
            result.error("error", e.getMessage(), null);
        }
    }
}
