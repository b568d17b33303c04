/*
 * Holds a serialized HMAC key: version, HMAC parameters and raw key bytes. Static setters write
 * fields on a given message, getters read them, and parsing goes through ProtoMessage starting
 * from this class's default instance.
 */
package unnamed;

/** Tink's HmacKey proto: version = 1, params = 2, key_value = 3. */
public final class HmacKeyProto extends ProtoMessage {
    private static final HmacKeyProto DEFAULT_INSTANCE = new HmacKeyProto();
    private int version_;
    private HmacParamsProto params_;
    /**
     * Starts as ProtoBytes.EMPTY, so an unset key reads as empty bytes rather than null.
     */
    private ProtoBytes keyValue_ = ProtoBytes.EMPTY;

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static HmacKeyProto parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (HmacKeyProto) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static void setParams(HmacKeyProto message, HmacParamsProto params) {
        message.params_ = params;
    }

    public static void setKeyValue(HmacKeyProto message, ProtoBytes keyValue) {
        message.keyValue_ = keyValue;
    }

    public int getVersion() {
        return version_;
    }

    public HmacParamsProto getParams() {
        // An unset params field reads as the HmacParamsProto default instance.
        return params_ == null ? HmacParamsProto.getDefaultInstance() : params_;
    }

    public ProtoBytes getKeyValue() {
        return keyValue_;
    }

    @Override
    public Object dynamicMethod(int method) {
        // The names are listed in field-number order: version_, params_, keyValue_.
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "version_", "params_", "keyValue_");
    }

    static {
        ProtoMessage.registerDefaultInstance(HmacKeyProto.class, DEFAULT_INSTANCE);
    }
}
