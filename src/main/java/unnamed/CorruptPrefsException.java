/*
 * An IOException that carries a message and the underlying cause.
 */
package unnamed;

import java.io.IOException;

public final class CorruptPrefsException extends IOException {
    public CorruptPrefsException(String message, Throwable cause) {
        super(message, cause);
    }
}
