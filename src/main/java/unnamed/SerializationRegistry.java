/*
 * Looks up a key parser by the serialized key's type URL and hands the key to it. The three
 * parsers are registered once in the private constructor, so the shared global instance is the
 * only registry.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

/** The key parsers by type URL: AES-SIV (kind 3), ChaCha20-Poly1305 (10) and HMAC (13). */
public final class SerializationRegistry {
    public static final SerializationRegistry global = new SerializationRegistry();

    private final Map<String, KeyParser> keyParsers = new HashMap<>();

    private SerializationRegistry() {
        keyParsers.put("type.googleapis.com/google.crypto.tink.AesSivKey", new CryptoSupport(3));
        keyParsers.put("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key", new CryptoSupport(10));
        keyParsers.put("type.googleapis.com/google.crypto.tink.HmacKey", new CryptoSupport(13));
    }

    public CryptoKey parseKey(ProtoKeyData serialization) throws GeneralSecurityException {
        KeyParser parser = keyParsers.get(serialization.typeUrl);
        // A type URL with no registered parser, null included, fails with GeneralSecurityException
        // instead of returning null.
        if (parser == null) {
            throw new GeneralSecurityException("No key parser for " + serialization.typeUrl);
        }
        return parser.parseKey(serialization);
    }
}
