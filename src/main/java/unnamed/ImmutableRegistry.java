package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class ImmutableRegistry {
    public final HashMap wrappers;
    public final HashMap constructors;

    public ImmutableRegistry(RegistryBuilder builder) {
        this.constructors = new HashMap(builder.constructors);
        this.wrappers = new HashMap(builder.wrappers);
    }

    public final Object getPrimitive(CryptoKey key, Class cls) throws GeneralSecurityException {
        PrimitiveKey lookupKey = new PrimitiveKey(key.getClass(), cls);
        if (this.constructors.containsKey(lookupKey)) {
            return ((KeyManagerEntry) this.constructors.get(lookupKey)).factory.create(key);
        }
        ErrorUtil.raise("No PrimitiveConstructor for ", lookupKey, " available, see https://developers.google.com/tink/faq/registration_errors");
        return null;
    }
}
