/*
 * Holds a shared zero-length byte array, so callers need not allocate their own.
 */
package unnamed;

public final class ProtoConstants {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private ProtoConstants() {
    }
}
