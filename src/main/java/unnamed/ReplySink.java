/*
 * Receives a reply payload as a ByteBuffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ReplySink {
    void reply(ByteBuffer reply);
}
