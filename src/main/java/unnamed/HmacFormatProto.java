/*
 * Holds the HMAC key-format fields, parameters, key size and version, written by static setters on
 * a given message and read by getters. Parsing and building go through the shared ProtoMessage
 * machinery, driven by the field names that dynamicMethod passes.
 */
package unnamed;

/** Tink's HmacKeyFormat proto: params = 1, key_size = 2, version = 3. */
public final class HmacFormatProto extends ProtoMessage {
    private static final HmacFormatProto DEFAULT_INSTANCE = new HmacFormatProto();
    private HmacParamsProto params_;
    private int keySize_;
    private int version_;

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static HmacFormatProto parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (HmacFormatProto) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static void setParams(HmacFormatProto message, HmacParamsProto params) {
        message.params_ = params;
    }

    public static void setKeySize(HmacFormatProto message, int keySize) {
        message.keySize_ = keySize;
    }

    public HmacParamsProto getParams() {
        // An unset params field reads as the HmacParamsProto default instance instead of null.
        return params_ == null ? HmacParamsProto.getDefaultInstance() : params_;
    }

    public int getKeySize() {
        return keySize_;
    }

    public int getVersion() {
        return version_;
    }

    @Override
    public Object dynamicMethod(int method) {
        // The names are listed in the order of the field numbers in the class comment.
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "params_", "keySize_", "version_");
    }

    static {
        // Runs once when the class loads and registers the default instance under this class.
        ProtoMessage.registerDefaultInstance(HmacFormatProto.class, DEFAULT_INSTANCE);
    }
}
