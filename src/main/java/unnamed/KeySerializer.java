/*
 * Turns a key object into its serialized proto key data.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeySerializer {
    ProtoKeyData serializeKey(CryptoKey key) throws GeneralSecurityException;
}
