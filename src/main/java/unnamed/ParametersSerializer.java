/*
 * Turns crypto parameters into a serialized envelope, or fails with a GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface ParametersSerializer {
    ParametersEnvelope serializeParameters(CryptoParameters parameters) throws GeneralSecurityException;
}
