package unnamed;

import java.nio.ByteBuffer;

/** The output prefixes of keys: a marker byte and the key id, big-endian, or nothing. */
public final class PrefixBytes {
    public static final ProtoBytes EMPTY = ProtoBytes.EMPTY;

    private PrefixBytes() {
    }

    public static ProtoBytes tinkPrefix(Integer id) {
        return prefix(1, id);
    }

    public static ProtoBytes legacyPrefix(Integer id) {
        return prefix(0, id);
    }

    private static ProtoBytes prefix(int marker, int id) {
        byte[] bytes = ByteBuffer.allocate(5).put((byte) marker).putInt(id).array();
        return ProtoBytes.copyOf(bytes, 0, bytes.length);
    }
}
