/*
 * AES-SIV key parameters, a key size and a variant, equal to other parameters only when both
 * fields match.
 */
package unnamed;

import java.util.Objects;

public final class AesSivParams implements CryptoParameters {
    public final int keySize;
    public final AesSivVariants variant;

    public AesSivParams(int keySize, AesSivVariants variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    /**
     * Returns a new ParametersEnvelope on each call.
     */
    public static ParametersEnvelope builder() {
        return new ParametersEnvelope();
    }

    @Override
    public boolean equals(Object other) {
        // The variant is an enum, so == compares it correctly.
        return other instanceof AesSivParams && keySize == ((AesSivParams) other).keySize && variant == ((AesSivParams) other).variant;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keySize, variant);
    }
}
