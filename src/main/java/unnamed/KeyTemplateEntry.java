package unnamed;

import java.security.GeneralSecurityException;

public final class KeyTemplateEntry {
    public final String typeUrl;
    public final Class primitiveClass;
    public final KeyMaterialKind serializer;

    public KeyTemplateEntry(String typeUrl, Class primitiveClass, KeyMaterialKind serializer) {
        this.typeUrl = typeUrl;
        this.primitiveClass = primitiveClass;
        this.serializer = serializer;
    }

    public final Object getPrimitive(ByteValue keyValue) throws GeneralSecurityException {
        PrefixType prefixType = PrefixType.RAW;
        KeySerialization serialization = KeySerialization.create(this.typeUrl, keyValue, this.serializer, prefixType, null);
        CryptoKey key = SerializationRegistry.global.parseKey(serialization);
        return PrimitiveRegistry.instance.getPrimitive(key, this.primitiveClass);
    }
}
