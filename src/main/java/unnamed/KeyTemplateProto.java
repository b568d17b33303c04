/*
 * Holds a key template: type URL, serialized key format and output prefix type, the last stored as
 * a proto number. dynamicMethod supplies the builder itself.
 */
package unnamed;

/** Tink's KeyTemplate proto: type_url = 1, value = 2, output_prefix_type = 3. */
public final class KeyTemplateProto extends ProtoMessage {
    private static final KeyTemplateProto DEFAULT_INSTANCE = new KeyTemplateProto();
    /**
     * Package-private so that KeyTemplateBuilder can write these fields directly.
     */
    String typeUrl_ = "";
    ProtoBytes value_ = ProtoBytes.EMPTY;
    int outputPrefixType_;

    public static KeyTemplateBuilder newBuilder() {
        return (KeyTemplateBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public String getTypeUrl() {
        return typeUrl_;
    }

    public ProtoBytes getValue() {
        return value_;
    }

    public OutputPrefix getOutputPrefixType() {
        // Stored numbers with no matching constant read as OutputPrefix.UNKNOWN.
        return OutputPrefix.forNumber(outputPrefixType_);
    }

    @Override
    public Object dynamicMethod(int method) {
        // LangUtils.ordinal subtracts one, so method code 5 gives 4 and returns a new
        // KeyTemplateBuilder, while every other code goes to the shared implementation.
        if (LangUtils.ordinal(method) == 4) {
            return new KeyTemplateBuilder(DEFAULT_INSTANCE);
        }
        return ProtoMessage.generatedMethod(method, DEFAULT_INSTANCE, "typeUrl_", "value_", "outputPrefixType_");
    }

    static {
        ProtoMessage.registerDefaultInstance(KeyTemplateProto.class, DEFAULT_INSTANCE);
    }
}
