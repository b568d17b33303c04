/*
 * An empty ChaCha20-Poly1305 key format message. parseFrom reads through ProtoMessage.parseMessage
 * with the shared default instance, which the static block registers, and defaultInstance hands
 * out that same object.
 */
package unnamed;

/** Tink's ChaCha20Poly1305KeyFormat proto, which has no fields. */
public final class ChaChaPolyFormatProto extends ProtoMessage {
    private static final ChaChaPolyFormatProto DEFAULT_INSTANCE = new ChaChaPolyFormatProto();

    public static ChaChaPolyFormatProto parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (ChaChaPolyFormatProto) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static ChaChaPolyFormatProto defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method) {
        // No field names are passed.
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE);
    }

    static {
        ProtoMessage.registerDefaultInstance(ChaChaPolyFormatProto.class, DEFAULT_INSTANCE);
    }
}
