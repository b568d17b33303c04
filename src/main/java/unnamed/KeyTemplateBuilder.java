/*
 * Builder for KeyTemplateProto that writes straight into its message's package-private fields.
 */
package unnamed;

/** Builds a KeyTemplateProto; each setter copies a message already built before changing it. */
public final class KeyTemplateBuilder extends ProtoBuilder {
    public KeyTemplateBuilder(KeyTemplateProto defaultInstance) {
        // Starts from a copy, so the setters do not write into the shared default instance.
        super(defaultInstance.copy());
    }

    public void setTypeUrl(String typeUrl) {
        copyOnWrite();
        ((KeyTemplateProto) message).typeUrl_ = typeUrl;
    }

    public void setValue(ProtoBytes value) {
        copyOnWrite();
        ((KeyTemplateProto) message).value_ = value;
    }

    public void setOutputPrefixType(OutputPrefix outputPrefixType) {
        copyOnWrite();
        ((KeyTemplateProto) message).outputPrefixType_ = outputPrefixType.number();
    }
}
