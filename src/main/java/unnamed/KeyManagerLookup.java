package unnamed;

public interface KeyManagerLookup {
    KeyManagerHandle getKeyManager(Class cls);

    boolean supportsKeyType(Class cls);
}
