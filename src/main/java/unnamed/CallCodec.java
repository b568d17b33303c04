/*
 * Encodes method calls, success replies, errors and error events to ByteBuffers, and decodes calls
 * and reply envelopes.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface CallCodec {
    ByteBuffer encodeMethodCall(ChannelCall call);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String code, String message);

    ByteBuffer encodeEvent(String code, String message, Object details);

    ChannelCall decodeMethodCall(ByteBuffer message);

    Object decodeEnvelope(ByteBuffer envelope);
}
