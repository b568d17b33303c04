/*
 * ChaCha20-Poly1305 parameters, which hold only the key's variant.
 */
package unnamed;

public final class ChaChaPolyParams implements CryptoParameters {
    public final ChaChaPolyVariant variant;

    public ChaChaPolyParams(ChaChaPolyVariant variant) {
        this.variant = variant;
    }

    @Override
    public boolean equals(Object other) {
        // Enums compare by identity, and hashCode follows the variant, so equal parameters hash
        // alike.
        return other instanceof ChaChaPolyParams && variant == ((ChaChaPolyParams) other).variant;
    }

    @Override
    public int hashCode() {
        return variant.hashCode();
    }
}
