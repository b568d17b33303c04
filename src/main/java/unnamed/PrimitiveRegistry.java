package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;

public final class PrimitiveRegistry {
    public final AtomicReference registry;
    public static final PrimitiveRegistry instance = new PrimitiveRegistry();

    public PrimitiveRegistry() {
        RegistryBuilder builder = new RegistryBuilder(28);
        this.registry = new AtomicReference(new ImmutableRegistry(builder));
    }

    public final Object getPrimitive(CryptoKey key, Class cls) throws GeneralSecurityException {
        return ((ImmutableRegistry) this.registry.get()).getPrimitive(key, cls);
    }

    public final synchronized void registerPrimitiveConstructor(KeyManagerEntry entry) throws GeneralSecurityException {
        ImmutableRegistry immutableRegistry = (ImmutableRegistry) this.registry.get();
        RegistryBuilder builder = new RegistryBuilder(immutableRegistry);
        builder.addPrimitiveConstructor(entry);
        this.registry.set(new ImmutableRegistry(builder));
    }

    public final synchronized void registerPrimitiveWrapper(WrapperEntry wrapper) throws GeneralSecurityException {
        ImmutableRegistry immutableRegistry = (ImmutableRegistry) this.registry.get();
        RegistryBuilder builder = new RegistryBuilder(immutableRegistry);
        builder.addPrimitiveWrapper(wrapper);
        this.registry.set(new ImmutableRegistry(builder));
    }
}
