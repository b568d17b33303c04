/*
 * Turns a serialized parameters envelope back into crypto parameters, or fails with a
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface ParametersParser {
    CryptoParameters parseParameters(ParametersEnvelope serialization) throws GeneralSecurityException;
}
