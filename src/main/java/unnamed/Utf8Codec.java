/*
 * Converts between strings and UTF-8 byte buffers.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class Utf8Codec {
    private Utf8Codec() {
    }

    public static ByteBuffer encode(String text) {
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        // Reading from a duplicate leaves the caller's buffer position unchanged; only the
        // remaining bytes are decoded.
        buffer.duplicate().get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
