/*
 * Turns a serialized key into a key object, or throws GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyParser {
    CryptoKey parseKey(SerializedForm serialized) throws GeneralSecurityException;
}
