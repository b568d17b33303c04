package unnamed;

import java.security.GeneralSecurityException;

public final class KeyTemplateEntry {
    public final String typeUrl;
    public final Class primitiveClass;
    public final KeyMaterialType serializer;

    public KeyTemplateEntry(String typeUrl, Class primitiveClass, KeyMaterialType serializer) {
        this.typeUrl = typeUrl;
        this.primitiveClass = primitiveClass;
        this.serializer = serializer;
    }

    public final Object getPrimitive(ProtoBytes keyValue) throws GeneralSecurityException {
        OutputPrefix prefixType = OutputPrefix.RAW;
        ProtoKeyData serialization = ProtoKeyData.create(this.typeUrl, keyValue, this.serializer, prefixType, null);
        CryptoKey key = SerializationRegistry.global.parseKey(serialization);
        return PrimitiveRegistry.instance.getPrimitive(key, this.primitiveClass);
    }
}
