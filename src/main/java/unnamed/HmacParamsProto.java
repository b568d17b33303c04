/*
 * Holds the hash type and tag size of HMAC parameters, storing the hash as its proto number and
 * turning it back into a HashTypeProto on read.
 */
package unnamed;

/** Tink's HmacParams proto: hash = 1, tag_size = 2. */
public final class HmacParamsProto extends ProtoMessage {
    private static final HmacParamsProto DEFAULT_INSTANCE = new HmacParamsProto();
    /**
     * Holds HashTypeProto.number() of the hash rather than the enum, so the message stores plain
     * ints.
     */
    private int hash_;
    private int tagSize_;

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    static HmacParamsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setHash(HmacParamsProto message, HashTypeProto hash) {
        message.hash_ = hash.number();
    }

    public static void setTagSize(HmacParamsProto message, int tagSize) {
        message.tagSize_ = tagSize;
    }

    public HashTypeProto getHash() {
        // Decodes through HashTypeProto.forNumber, which decides what an unknown number reads as.
        return HashTypeProto.forNumber(hash_);
    }

    public int getTagSize() {
        return tagSize_;
    }

    @Override
    public Object dynamicMethod(int method) {
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "hash_", "tagSize_");
    }

    static {
        ProtoMessage.registerDefaultInstance(HmacParamsProto.class, DEFAULT_INSTANCE);
    }
}
