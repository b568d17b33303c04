/*
 * The standard binary method codec: a method call is the method name followed by its arguments,
 * and a reply envelope is 0 and the result, or 1 with error code, message and details. Values are
 * tagged by type; sizes take one byte below 254, or 254 and two bytes, or 255 and four bytes; all
 * numbers are little-endian and 8-byte values are aligned to 8 within the message.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state and has a private constructor, so every caller shares INSTANCE. Encoding writes
 * into a growing byte stream; decoding reads from a duplicate of the given buffer.
 */
public final class StandardCallCodec implements CallCodec {
    public static final StandardCallCodec INSTANCE = new StandardCallCodec();

    private StandardCallCodec() {
    }

    @Override
    public ByteBuffer encodeMethodCall(ChannelCall call) {
        // A method call has no flag byte, only the method name value followed by the arguments
        // value, so null arguments still cost one byte (tag 0).
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, call.method);
        writeValue(out, call.arguments);
        return toBuffer(out);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Flag 0 marks success; decodeEnvelope reads exactly one value after it and rejects any
        // trailing bytes.
        out.write(0);
        writeValue(out, result);
        return toBuffer(out);
    }

    @Override
    public ByteBuffer encodeError(String code, String message) {
        // Details are null here, which encodes as the single byte 0.
        return encodeEvent(code, message, null);
    }

    @Override
    public ByteBuffer encodeEvent(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeValue(out, code);
        writeValue(out, message);
        writeValue(out, details);
        return toBuffer(out);
    }

    @Override
    public ChannelCall decodeMethodCall(ByteBuffer message) {
        // Reading a duplicate leaves the caller's buffer position and byte order untouched; the
        // duplicate starts at the caller's current position.
        ByteBuffer in = message.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(in);
        Object arguments = readValue(in);
        // A method name that is not a string, or any bytes left after the arguments, is reported
        // as corruption rather than ignored.
        if (!(method instanceof String) || in.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new ChannelCall(arguments, (String) method);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        ByteBuffer in = envelope.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        // An empty envelope fails here with the buffer's underflow exception, before the flag is
        // checked. Any flag other than 0 or 1 falls through to the corruption error below.
        byte flag = in.get();
        if (flag == 0) {
            Object result = readValue(in);
            // A success envelope with trailing bytes is not returned but falls through to the
            // corruption error.
            if (!in.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = readValue(in);
            Object message = readValue(in);
            Object details = readValue(in);
            // The code must be a string and the message a string or null, while details may be any
            // decodable value. A well-formed error is thrown as ChannelException, not returned.
            if (code instanceof String && (message == null || message instanceof String) && !in.hasRemaining()) {
                throw new ChannelException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer toBuffer(ByteArrayOutputStream out) {
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeInt(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Writes the lowest byte first, and ByteArrayOutputStream.write keeps only the low 8
            // bits of each shift. For example, 0x0102 with 2 bytes writes 0x02 then 0x01.
            out.write((int) (value >>> (8 * i)));
        }
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        // 253 takes one byte; 300 takes 254, 0x2C, 0x01; 70000 takes 255 and four bytes. Sizes 254
        // and 255 can't be written directly because those bytes are the markers.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeInt(out, size, 2);
        } else {
            out.write(255);
            writeInt(out, size, 4);
        }
    }

    private static void align(ByteArrayOutputStream out, int alignment) {
        // Pads with zero bytes until the stream length is a multiple of the alignment. The length
        // counts from the message start, so a double whose tag byte sits at offset 1 gets 6 pad
        // bytes and its data starts at 8.
        while (out.size() % alignment != 0) {
            out.write(0);
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            writeInt(out, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            writeInt(out, (Long) value, 8);
        } else if (value instanceof Float || value instanceof Double) {
            out.write(6);
            align(out, 8);
            writeInt(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof CharSequence) {
            // The size is the UTF-8 byte count, not the character count: "ü" is one character but
            // size 2.
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            out.write(7);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write(8);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof int[]) {
            int[] ints = (int[]) value;
            out.write(9);
            writeSize(out, ints.length);
            // Typed arrays write the size first and pad after it, matching readValue, which reads
            // the size before aligning.
            align(out, 4);
            for (int i : ints) {
                writeInt(out, i, 4);
            }
        } else if (value instanceof long[]) {
            long[] longs = (long[]) value;
            out.write(10);
            writeSize(out, longs.length);
            align(out, 8);
            for (long l : longs) {
                writeInt(out, l, 8);
            }
        } else if (value instanceof double[]) {
            double[] doubles = (double[]) value;
            out.write(11);
            writeSize(out, doubles.length);
            align(out, 8);
            for (double d : doubles) {
                writeInt(out, Double.doubleToLongBits(d), 8);
            }
        } else if (value instanceof List) {
            List list = (List) value;
            out.write(12);
            writeSize(out, list.size());
            // Elements are written recursively in iteration order; an unsupported element anywhere
            // fails the whole encode.
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(13);
            writeSize(out, map.size());
            // Each key is written right before its value, the order readValue relies on to pair
            // them.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else if (value instanceof float[]) {
            float[] floats = (float[]) value;
            out.write(14);
            writeSize(out, floats.length);
            align(out, 4);
            for (float f : floats) {
                writeInt(out, Float.floatToIntBits(f), 4);
            }
        } else {
            // Tag 5 is never written here; any type not matched above fails with
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int readSize(ByteBuffer in) {
        // Masking turns the signed byte into 0 to 255, so the 254 and 255 markers compare
        // correctly.
        int size = in.get() & 0xff;
        if (size == 254) {
            // getChar reads the two bytes as an unsigned 16-bit value, covering sizes up to 65535.
            return in.getChar();
        }
        return size == 255 ? in.getInt() : size;
    }

    private static void align(ByteBuffer in, int alignment) {
        // Aligns on the absolute buffer index, which lines up with the writer's offsets when the
        // message starts at index 0.
        int mod = in.position() % alignment;
        if (mod != 0) {
            in.position(in.position() + alignment - mod);
        }
    }

    private static Object readValue(ByteBuffer in) {
        if (!in.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // get returns a signed byte, so tags above 127 come out negative and land in the default
        // branch.
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                align(in, 8);
                return in.getDouble();
            // Tag 5 is read exactly like a string: size-prefixed UTF-8 text.
            case 5:
            case 7: {
                byte[] bytes = new byte[readSize(in)];
                in.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case 8: {
                byte[] bytes = new byte[readSize(in)];
                in.get(bytes);
                return bytes;
            }
            case 9: {
                int[] ints = new int[readSize(in)];
                align(in, 4);
                // The int view starts at the current position with this buffer's little-endian
                // order but doesn't move it, so the next line skips the 4 bytes per element by
                // hand.
                in.asIntBuffer().get(ints);
                in.position(in.position() + 4 * ints.length);
                return ints;
            }
            case 10: {
                long[] longs = new long[readSize(in)];
                align(in, 8);
                in.asLongBuffer().get(longs);
                in.position(in.position() + 8 * longs.length);
                return longs;
            }
            case 11: {
                double[] doubles = new double[readSize(in)];
                align(in, 8);
                in.asDoubleBuffer().get(doubles);
                in.position(in.position() + 8 * doubles.length);
                return doubles;
            }
            case 12: {
                int size = readSize(in);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case 13: {
                int size = readSize(in);
                // A HashMap keeps no order, and a repeated key keeps the value read last.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key is taken from the stream before its value, so each pair is read in
                    // write order.
                    Object key = readValue(in);
                    map.put(key, readValue(in));
                }
                return map;
            }
            case 14: {
                float[] floats = new float[readSize(in)];
                align(in, 4);
                in.asFloatBuffer().get(floats);
                in.position(in.position() + 4 * floats.length);
                return floats;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
