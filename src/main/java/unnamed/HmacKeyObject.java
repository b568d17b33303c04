/*
 * Holds an HMAC key's parameters, secret bytes and optional id requirement, with equality over all
 * three.
 */
package unnamed;

import java.util.Objects;

/** An HMAC key: its parameters, its bytes (a ValueHolder of SecretBytes) and its id. */
public final class HmacKeyObject implements CryptoKey {
    public final HmacParams parameters;
    public final ValueHolder keyBytes;
    public final Integer idRequirement;

    public HmacKeyObject(HmacParams parameters, ValueHolder keyBytes, Integer idRequirement) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
    }

    @Override
    public boolean equals(Object other) {
        // Key bytes compare by the value inside each ValueHolder, and idRequirement through
        // Objects.equals, so two null ids are equal.
        return other instanceof HmacKeyObject && parameters.equals(((HmacKeyObject) other).parameters)
            && keyBytes.value.equals(((HmacKeyObject) other).keyBytes.value) && Objects.equals(idRequirement, ((HmacKeyObject) other).idRequirement);
    }

    @Override
    public int hashCode() {
        // Leaves out the key bytes, which keeps equal keys hashing alike.
        return Objects.hash(parameters, idRequirement);
    }
}
