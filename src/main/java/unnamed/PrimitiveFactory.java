package unnamed;

import java.security.GeneralSecurityException;

/** Turns a key into a usable primitive; the registries call it as create. */
public interface PrimitiveFactory {
    Object createPrimitive(CryptoKey key) throws GeneralSecurityException;

    default Object create(CryptoKey key) throws GeneralSecurityException {
        return createPrimitive(key);
    }
}
