/*
 * Holds the four values that define an HMAC key format, key size, tag size, hash type and prefix
 * variant, with equality and hashing over all four.
 */
package unnamed;

import java.util.Objects;

public final class HmacParams implements CryptoParameters {
    public final int keySize;
    public final int tagSize;
    public final HmacHashType hashType;
    public final HmacVariant variant;

    public HmacParams(int keySize, int tagSize, HmacHashType hashType, HmacVariant variant) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.hashType = hashType;
        this.variant = variant;
    }

    public static HmacParamsBuilder builder() {
        return new HmacParamsBuilder();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof HmacParams)) {
            return false;
        }
        HmacParams that = (HmacParams) other;
        // Enums compare by reference, and all four values must match.
        return keySize == that.keySize && tagSize == that.tagSize && hashType == that.hashType && variant == that.variant;
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so hashCode stays consistent with
        // equals.
        return Objects.hash(keySize, tagSize, hashType, variant);
    }
}
