/*
 * A value object for an AES-SIV key, equal to another when parameters, key bytes and id
 * requirement all match.
 */
package unnamed;

import java.util.Objects;

/** An AES-SIV key: its parameters, its bytes (a ValueHolder of SecretBytes) and its id. */
public final class AesSivKeyObject implements CryptoKey {
    public final AesSivParams parameters;
    public final ValueHolder keyBytes;
    public final Integer idRequirement;

    public AesSivKeyObject(AesSivParams parameters, ValueHolder keyBytes, Integer idRequirement) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
    }

    @Override
    public boolean equals(Object other) {
        // Key bytes are compared through the holder's value, not the holder itself; a null
        // idRequirement equals only another null.
        return other instanceof AesSivKeyObject && parameters.equals(((AesSivKeyObject) other).parameters)
            && keyBytes.value.equals(((AesSivKeyObject) other).keyBytes.value) && Objects.equals(idRequirement, ((AesSivKeyObject) other).idRequirement);
    }

    @Override
    public int hashCode() {
        // Key bytes stay out of the hash; equal keys still hash alike because both methods use
        // parameters and id.
        return Objects.hash(parameters, idRequirement);
    }
}
