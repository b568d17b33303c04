/*
 * Receives a slice of a byte array, given by offset and length.
 */
package unnamed;

import java.io.IOException;

public interface OutputSink {
    void write(byte[] buffer, int offset, int length) throws IOException;
}
