/*
 * Takes a binary message along with the sink for its reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryHandler {
    void skipMessage(ByteBuffer message, ReplySink reply);
}
