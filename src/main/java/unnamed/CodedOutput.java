/*
 * Writes the protobuf wire format through a buffer of the given size into an OutputSink: varints,
 * fixed 32- and 64-bit values, and length-delimited bytes and UTF-8 strings. A string with an
 * unpaired surrogate is refused with UnpairedSurrogateException.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Bytes collect in the buffer and reach the sink only when the buffer fills or flush is called, so
 * callers must flush after the last write.
 */
public final class CodedOutput {
    private final OutputSink sink;
    private final byte[] buffer;
    public int position;

    public CodedOutput(OutputSink sink, int bufferSize) {
        this.sink = sink;
        // Sizes below 1 become 1, so writeByte always has room after a flush.
        this.buffer = new byte[Math.max(1, bufferSize)];
    }

    public void flush() {
        try {
            // An IOException is rethrown unchecked, and position keeps its value.
            sink.write(buffer, 0, position);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        position = 0;
    }

    public void writeByte(int value) {
        if (position == buffer.length) {
            flush();
        }
        buffer[position++] = (byte) value;
    }

    public void writeTag(int field, int wireType) {
        // The field number goes above the wire type's low three bits: field 2 with wire type 2
        // gives 18.
        writeVarint((field << 3) | wireType);
    }

    public void writeVarint(long value) {
        // Seven bits per byte, low bits first, with the high bit set on all but the last byte: 300
        // gives 0xAC, 0x02. Negative values take ten bytes.
        while ((value & ~0x7FL) != 0) {
            writeByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public void writeFixed32(int value) {
        // Little-endian: 0x01020304 is written as 04 03 02 01, and writeByte keeps only the low
        // eight bits.
        for (int i = 0; i < 4; i++) {
            writeByte(value >>> (8 * i));
        }
    }

    public void writeFixed64(long value) {
        for (int i = 0; i < 8; i++) {
            writeByte((int) (value >>> (8 * i)));
        }
    }

    public void writeBytes(int field, byte[] bytes) {
        writeTag(field, 2);
        writeVarint(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    public void writeString(int field, String text) {
        // The text is encoded before anything is written, so an unpaired surrogate throws before
        // the tag goes out.
        writeBytes(field, utf8(text));
    }

    public static int varintSize(long value) {
        // Counts the way writeVarint writes, always at least one byte: 0 gives 1, and 300 gives 2.
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int tagSize(int field) {
        // The wire type's three low bits never change the length, so they are left out.
        return varintSize(field << 3);
    }

    /** Tag, length and bytes of a length-delimited field. */
    public static int delimitedSize(int field, int length) {
        // Field 1 with 300 bytes gives 1 + 2 + 300 = 303.
        return tagSize(field) + varintSize(length) + length;
    }

    public static byte[] utf8(String text) {
        int length = text.length();
        // Three bytes per char is the most needed; a surrogate pair gives four bytes for two
        // chars.
        byte[] out = new byte[length * 3];
        int size = 0;
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                out[size++] = (byte) c;
            } else if (c < 0x800) {
                out[size++] = (byte) (0xC0 | (c >>> 6));
                out[size++] = (byte) (0x80 | (c & 0x3F));
            } else if (!Character.isSurrogate(c)) {
                out[size++] = (byte) (0xE0 | (c >>> 12));
                out[size++] = (byte) (0x80 | ((c >>> 6) & 0x3F));
                out[size++] = (byte) (0x80 | (c & 0x3F));
            } else {
                // Only a high surrogate followed by a low one passes; a lone low one, or a high
                // one at the end, throws with its index.
                if (!Character.isHighSurrogate(c) || i + 1 == length || !Character.isLowSurrogate(text.charAt(i + 1))) {
                    throw new UnpairedSurrogateException(i, length);
                }
                // ++i consumes the low surrogate so the loop skips it.
                int codePoint = Character.toCodePoint(c, text.charAt(++i));
                out[size++] = (byte) (0xF0 | (codePoint >>> 18));
                out[size++] = (byte) (0x80 | ((codePoint >>> 12) & 0x3F));
                out[size++] = (byte) (0x80 | ((codePoint >>> 6) & 0x3F));
                out[size++] = (byte) (0x80 | (codePoint & 0x3F));
            }
        }
        return java.util.Arrays.copyOf(out, size);
    }
}
