/*
 * Parses by copying the bytes into an array and handing them to the default instance's schema.
 */
package unnamed;

/** Parses through the message's schema. */
public final class DefaultProtoParser implements ProtoParser {
    @Override
    public ProtoMessage parseFrom(ProtoMessage defaultInstance, ProtoBytes data) throws InvalidProtoException {
        return defaultInstance.schema().parse(data.toByteArray());
    }
}
