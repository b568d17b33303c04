package unnamed;

/** Reads a message of the given default instance's type from its wire bytes. */
public interface ProtoParser {
    ProtoMessage parseFrom(ProtoMessage defaultInstance, ProtoBytes data) throws InvalidProtoException;
}
