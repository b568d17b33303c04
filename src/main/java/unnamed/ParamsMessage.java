/*
 * Holds one int field whose wire size, encoding and copying come from the schema that
 * generatedMethod builds from the field name "tagSize_". The static block registers the shared
 * default instance, so a lookup by class finds it once the class is loaded.
 */
package unnamed;

/** The params of the AES-CMAC key message: tag_size = 1. */
public final class ParamsMessage extends ProtoMessage {
    private static final ParamsMessage DEFAULT_INSTANCE = new ParamsMessage();
    private int tagSize_;

    public static ParamsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Changes the given message in place, so passing the shared default instance would change it
     * for every caller.
     */
    public static void setTagSize(ParamsMessage message, int tagSize) {
        message.tagSize_ = tagSize;
    }

    public int getTagSize() {
        return tagSize_;
    }

    @Override
    public Object dynamicMethod(int method) {
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "tagSize_");
    }

    static {
        ProtoMessage.registerDefaultInstance(ParamsMessage.class, DEFAULT_INSTANCE);
    }
}
