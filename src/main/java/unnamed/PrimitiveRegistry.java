package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;

public final class PrimitiveRegistry {
    public final AtomicReference registry;
    public static final PrimitiveRegistry instance = new PrimitiveRegistry();

    public PrimitiveRegistry() {
        RegistryBuilder builder = new RegistryBuilder(28);
        ImmutableRegistry immutableRegistry = new ImmutableRegistry(builder);
        this.registry = new AtomicReference(immutableRegistry);
    }

    public final Object getPrimitive(CryptoKey key, Class cls) throws GeneralSecurityException {
        return ((ImmutableRegistry) this.registry.get()).getPrimitive(key, cls);
    }

    public final synchronized void registerKeyManager(KeyManagerEntry entry) throws GeneralSecurityException {
        ImmutableRegistry immutableRegistry = (ImmutableRegistry) this.registry.get();
        RegistryBuilder builder = new RegistryBuilder(immutableRegistry);
        builder.addKeyManager(entry);
        ImmutableRegistry immutableRegistry2 = new ImmutableRegistry(builder);
        this.registry.set(immutableRegistry2);
    }

    public final synchronized void registerParametersSerializer(WrapperEntry serializer) throws GeneralSecurityException {
        ImmutableRegistry immutableRegistry = (ImmutableRegistry) this.registry.get();
        RegistryBuilder builder = new RegistryBuilder(immutableRegistry);
        builder.addParametersSerializer(serializer);
        ImmutableRegistry immutableRegistry2 = new ImmutableRegistry(builder);
        this.registry.set(immutableRegistry2);
    }
}
