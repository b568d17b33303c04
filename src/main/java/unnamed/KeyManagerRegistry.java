/*
 * Maps key type URLs to key managers and returns the manager for a type URL after checking that it
 * serves the requested primitive class.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

/** The key managers of legacy keys by type URL; HMAC keys are served as RawPrimitive. */
public final class KeyManagerRegistry {
    public static final KeyManagerRegistry INSTANCE = new KeyManagerRegistry();

    private final Map<String, KeyManagerLookup> managers = new HashMap<>();

    private KeyManagerRegistry() {
        String hmac = "type.googleapis.com/google.crypto.tink.HmacKey";
        // Registers the HMAC type URL with a handle that serves RawPrimitive only.
        managers.put(hmac, new KeyManagerHandle(hmac, RawPrimitive.class, new CryptoSupport(13), new CryptoSupport(20)));
    }

    public KeyManagerHandle managerFor(Class cls, String typeUrl) throws GeneralSecurityException {
        KeyManagerLookup lookup = managers.get(typeUrl);
        if (lookup == null) {
            throw new GeneralSecurityException("No key manager found for key type " + typeUrl);
        }
        // For the HMAC entry, any class but RawPrimitive.class fails here, since KeyManagerHandle
        // compares classes by identity.
        if (!lookup.supportsKeyType(cls)) {
            throw new GeneralSecurityException("Primitive type " + cls.getName() + " not supported by key manager of type " + typeUrl);
        }
        return lookup.getKeyManager(cls);
    }
}
