/*
 * An unchecked channel error carrying a code, a message and optional details.
 */
package unnamed;

public final class ChannelException extends RuntimeException {
    public final String code;
    public final Object details;

    public ChannelException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
