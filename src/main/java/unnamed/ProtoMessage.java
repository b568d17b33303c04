/*
 * Base of the small proto messages: each knows its wire size, writes itself and copies itself
 * for a builder.
 */
package unnamed;

public abstract class ProtoMessage {
    /** The size in bytes of the encoded message; the argument is unused. */
    public abstract int serializedSize(Object unused);

    public abstract void writeTo(CodedOutput out);

    public abstract ProtoMessage copy();
}
