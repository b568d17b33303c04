/*
 * Holds an AES-SIV key message with a version and key bytes. newBuilder starts from the shared
 * default instance, and parseFrom reads through ProtoMessage.parseMessage with that same instance,
 * which the static block registers with ProtoMessage.
 */
package unnamed;

/** Tink's AesSivKey proto: version = 1, key_value = 2. */
public final class AesSivKeyProto extends ProtoMessage {
    private static final AesSivKeyProto DEFAULT_INSTANCE = new AesSivKeyProto();
    private int version_;
    /**
     * Starts as ProtoBytes.EMPTY, so getKeyValue returns null only if setKeyValue was given null.
     */
    private ProtoBytes keyValue_ = ProtoBytes.EMPTY;

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static AesSivKeyProto parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (AesSivKeyProto) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static void setKeyValue(AesSivKeyProto message, ProtoBytes keyValue) {
        message.keyValue_ = keyValue;
    }

    public int getVersion() {
        return version_;
    }

    public ProtoBytes getKeyValue() {
        return keyValue_;
    }

    @Override
    public Object dynamicMethod(int method) {
        // Names both fields for ProtoMessage.generatedMethod.
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "version_", "keyValue_");
    }

    static {
        ProtoMessage.registerDefaultInstance(AesSivKeyProto.class, DEFAULT_INSTANCE);
    }
}
