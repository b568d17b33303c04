/*
 * The parse failure PrefsProto throws, with the protobuf library's InvalidProtocolBufferException
 * as its cause.
 */
package unnamed;

public final class ProtoParseException extends InvalidProtoException {
    public ProtoParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
