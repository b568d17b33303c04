/*
 * Holds an AES-SIV key format message with a key size and a version. newBuilder starts from the
 * shared default instance, and parseFrom reads through ProtoMessage.parseMessage with that same
 * instance. The static block registers the default instance with ProtoMessage, and dynamicMethod
 * names both fields for the generated-method machinery.
 */
package unnamed;

/** Tink's AesSivKeyFormat proto: key_size = 1, version = 2. */
public final class AesSivFormatProto extends ProtoMessage {
    private static final AesSivFormatProto DEFAULT_INSTANCE = new AesSivFormatProto();
    private int keySize_;
    private int version_;

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static AesSivFormatProto parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (AesSivFormatProto) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    /**
     * Writes the field straight into the given message; no copy is made.
     */
    public static void setKeySize(AesSivFormatProto message, int keySize) {
        message.keySize_ = keySize;
    }

    public int getKeySize() {
        return keySize_;
    }

    public int getVersion() {
        return version_;
    }

    @Override
    public Object dynamicMethod(int method) {
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "keySize_", "version_");
    }

    static {
        ProtoMessage.registerDefaultInstance(AesSivFormatProto.class, DEFAULT_INSTANCE);
    }
}
