/*
 * Immutable byte sequence: copyOf and toByteArray both copy, so no caller's array aliases the held
 * bytes. copyTo copies the first size bytes, and a size above the length throws
 * IndexOutOfBoundsException.
 */
package unnamed;

import java.util.Arrays;

/** An immutable byte sequence. */
public final class ProtoBytes {
    public static final ProtoBytes EMPTY = new ProtoBytes(new byte[0]);

    private final byte[] bytes;

    private ProtoBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ProtoBytes copyOf(byte[] array, int offset, int length) {
        return new ProtoBytes(Arrays.copyOfRange(array, offset, offset + length));
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public void copyTo(byte[] target, int size) {
        System.arraycopy(bytes, 0, target, 0, size);
    }
}
