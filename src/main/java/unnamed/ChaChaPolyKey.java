/*
 * Builds ChaCha20-Poly1305 key objects. create picks the output prefix from the variant through
 * PrefixBytes, wraps the variant in new parameters, and stores them with the key bytes and the id.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Objects;

/**
 * A ChaCha20-Poly1305 key: its parameters, its bytes (a ValueHolder of SecretBytes), its id and
 * the output prefix its variant gives: TINK 0x01 and CRUNCHY 0x00 before the id, NO_PREFIX none.
 */
public final class ChaChaPolyKey implements CryptoKey {
    public final ChaChaPolyParams parameters;
    public final ValueHolder keyBytes;
    public final Integer idRequirement;
    /**
     * Derived in create from the variant and the id; equals and hashCode leave it out and compare
     * those inputs instead.
     */
    public final ProtoBytes outputPrefix;

    /**
     * Private, so every instance comes from create and its prefix agrees with its variant and id.
     */
    private ChaChaPolyKey(ChaChaPolyParams parameters, ValueHolder keyBytes, Integer idRequirement, ProtoBytes outputPrefix) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
        this.outputPrefix = outputPrefix;
    }

    /**
     * TINK and CRUNCHY hand the id to PrefixBytes; NO_PREFIX stores the id but gets an empty
     * prefix whatever its value.
     */
    public static ChaChaPolyKey create(ChaChaPolyVariant variant, ValueHolder keyBytes, Integer idRequirement) throws GeneralSecurityException {
        ProtoBytes prefix;
        if (variant == ChaChaPolyVariant.TINK) {
            prefix = PrefixBytes.tinkPrefix(idRequirement);
        } else if (variant == ChaChaPolyVariant.CRUNCHY) {
            prefix = PrefixBytes.legacyPrefix(idRequirement);
        } else {
            prefix = PrefixBytes.EMPTY;
        }
        return new ChaChaPolyKey(new ChaChaPolyParams(variant), keyBytes, idRequirement, prefix);
    }

    @Override
    public boolean equals(Object other) {
        // Key bytes are compared by the holder's value; a null idRequirement equals only another
        // null.
        return other instanceof ChaChaPolyKey && parameters.equals(((ChaChaPolyKey) other).parameters)
            && keyBytes.value.equals(((ChaChaPolyKey) other).keyBytes.value) && Objects.equals(idRequirement, ((ChaChaPolyKey) other).idRequirement);
    }

    @Override
    public int hashCode() {
        // Key bytes stay out of the hash; equal keys share parameters and id, so they still hash
        // alike.
        return Objects.hash(parameters, idRequirement);
    }
}
