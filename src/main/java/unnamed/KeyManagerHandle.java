package unnamed;

import java.security.GeneralSecurityException;

/**
 * The key manager of one type URL: parses a key proto of that type through the key parser and
 * makes its primitive, of the one primitive class it serves.
 */
public final class KeyManagerHandle implements KeyManagerLookup {
    public final String typeUrl;
    public final Class primitiveClass;
    private final KeyParser parser;
    private final PrimitiveFactory factory;

    public KeyManagerHandle(String typeUrl, Class primitiveClass, KeyParser parser, PrimitiveFactory factory) {
        this.typeUrl = typeUrl;
        this.primitiveClass = primitiveClass;
        this.parser = parser;
        this.factory = factory;
    }

    @Override
    public KeyManagerHandle getKeyManager(Class cls) {
        return this;
    }

    @Override
    public boolean supportsKeyType(Class cls) {
        return cls == primitiveClass;
    }

    public Object parseKey(ProtoBytes value) throws GeneralSecurityException {
        ProtoKeyData data = ProtoKeyData.create(typeUrl, value, KeyMaterialType.SYMMETRIC, OutputPrefix.RAW, null);
        return factory.createPrimitive(parser.parseKey(data));
    }
}
