/*
 * Holds a ChaCha20-Poly1305 key message with a version and key bytes. newBuilder starts from the
 * shared default instance, and parseFrom reads through ProtoMessage.parseMessage with that same
 * instance, which the static block registers.
 */
package unnamed;

/** Tink's ChaCha20Poly1305Key proto: version = 1, key_value = 2. */
public final class ChaChaPolyKeyProto extends ProtoMessage {
    private static final ChaChaPolyKeyProto DEFAULT_INSTANCE = new ChaChaPolyKeyProto();
    private int version_;
    /**
     * Starts as ProtoBytes.EMPTY, so getKeyValue returns null only if setKeyValue was given null.
     */
    private ProtoBytes keyValue_ = ProtoBytes.EMPTY;

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ChaChaPolyKeyProto parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (ChaChaPolyKeyProto) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static void setKeyValue(ChaChaPolyKeyProto message, ProtoBytes keyValue) {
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
        ProtoMessage.registerDefaultInstance(ChaChaPolyKeyProto.class, DEFAULT_INSTANCE);
    }
}
