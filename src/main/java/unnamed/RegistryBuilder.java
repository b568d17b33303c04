/*
 * The maps an ImmutableRegistry is made of. A new builder (kind 28 is the program's primitive
 * registry) starts with the program's own primitive constructors; a builder made from a registry
 * starts with its maps.
 */
package unnamed;

import com.google.crypto.tink.Aead;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class RegistryBuilder {
    public final HashMap constructors;
    public final HashMap wrappers;

    public RegistryBuilder(int kind) {
        this.constructors = new HashMap();
        this.wrappers = new HashMap();
        KeyManagerEntry[] programConstructors = {
            new KeyManagerEntry(ChaChaPolyKey.class, Aead.class, new CryptoSupport(6)),
            new KeyManagerEntry(LegacyProtoKey.class, RawPrimitive.class, new CryptoSupport(11)),
            new KeyManagerEntry(HmacKeyObject.class, HmacPrimitive.class, new CryptoSupport(19)),
            new KeyManagerEntry(HmacKeyObject.class, RawPrimitive.class, new CryptoSupport(20)),
        };
        for (KeyManagerEntry entry : programConstructors) {
            constructors.put(keyOf(entry), entry);
        }
    }

    public RegistryBuilder(ImmutableRegistry registry) {
        this.constructors = new HashMap(registry.constructors);
        this.wrappers = new HashMap(registry.wrappers);
    }

    private static PrimitiveKey keyOf(KeyManagerEntry entry) {
        return new PrimitiveKey(entry.keyClass, entry.primitiveClass);
    }

    public void addPrimitiveConstructor(KeyManagerEntry entry) throws GeneralSecurityException {
        add(constructors, keyOf(entry), entry);
    }

    public void addPrimitiveWrapper(WrapperEntry entry) throws GeneralSecurityException {
        add(wrappers, entry.primitiveClass, entry);
    }

    /** A second, different entry under a taken name is refused; the same one again is kept. */
    private static void add(HashMap map, Object key, Object entry) throws GeneralSecurityException {
        Object existing = map.get(key);
        if (existing != null && existing != entry) {
            throw new GeneralSecurityException("Attempt to register a different object for already existing " + key);
        }
        map.put(key, entry);
    }
}
