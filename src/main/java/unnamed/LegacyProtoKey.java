package unnamed;

import java.security.GeneralSecurityException;

/** A key known only by its serialization, used through the key manager of its type URL. */
public final class LegacyProtoKey implements CryptoKey {
    public final ProtoKeyData serialization;

    public LegacyProtoKey(ProtoKeyData serialization) {
        this.serialization = serialization;
    }

    public static void requireSerialization(ProtoKeyData data) throws GeneralSecurityException {
        if (data == null) {
            throw new GeneralSecurityException("Legacy key has no serialization");
        }
    }
}
