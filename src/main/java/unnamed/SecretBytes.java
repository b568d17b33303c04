/*
 * Holds key material in a private array that copyOf and toByteArray both clone, so no caller's
 * array aliases it. Equal content gives equal hashes, which keeps equals and hashCode consistent
 * for use as a map key.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Arrays;

/** Key material, held as a private copy and compared in constant time. */
public final class SecretBytes {
    private final byte[] bytes;

    private SecretBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static SecretBytes copyOf(byte[] bytes) {
        return new SecretBytes(bytes.clone());
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SecretBytes && MessageDigest.isEqual(bytes, ((SecretBytes) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
