/*
 * Preference value message, one of: bool 1, float 2, int32 3, int64 4, string 5, string set 6,
 * double 7, bytes 8. valueCase() is the number of the field set, 0 when none is.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Holds at most one value at a time: every setter goes through set, which replaces both the case
 * number and the value, so setting a second kind drops the first.
 */
public final class PrefValue extends ProtoMessage {
    private int valueCase;
    /**
     * Boxed value whose runtime type matches valueCase, for example an Integer when the case is 3,
     * or null while the case is 0.
     */
    private Object value;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new PrefValue());
    }

    public int valueCase() {
        return valueCase;
    }

    /**
     * Each getter casts value unchecked, so calling one for a kind other than the one set throws
     * ClassCastException, and the primitive getters throw NullPointerException when nothing is
     * set.
     */
    public boolean getBool() {
        return (Boolean) value;
    }

    public float getFloat() {
        return (Float) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    public int getInt() {
        return (Integer) value;
    }

    public long getLong() {
        return (Long) value;
    }

    public String getString() {
        return (String) value;
    }

    public StringSetProto getStringSet() {
        return (StringSetProto) value;
    }

    public ProtoBytes getBytes() {
        return (ProtoBytes) value;
    }

    private static void set(PrefValue message, int valueCase, Object value) {
        message.valueCase = valueCase;
        message.value = value;
    }

    public static void setBool(PrefValue message, boolean value) {
        set(message, 1, value);
    }

    public static void setFloat(PrefValue message, float value) {
        set(message, 2, value);
    }

    public static void setInt(PrefValue message, int value) {
        set(message, 3, value);
    }

    public static void setLong(PrefValue message, long value) {
        set(message, 4, value);
    }

    public static void setString(PrefValue message, String value) {
        set(message, 5, value);
    }

    public static void setStringSet(PrefValue message, StringSetProto value) {
        set(message, 6, value);
    }

    public static void setDouble(PrefValue message, double value) {
        set(message, 7, value);
    }

    public static void setBytes(PrefValue message, ProtoBytes value) {
        set(message, 8, value);
    }

    /**
     * Reads tags until readTag returns 0 at the end of input or of a pushed limit; each tag is the
     * field number times 8 plus the wire type, so 21 is field 2 fixed32 and 57 is field 7 fixed64.
     * When several value fields appear, the last one read wins.
     */
    static PrefValue parse(CodedInputStream in) throws IOException {
        PrefValue message = new PrefValue();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (tag) {
                case 8:
                    setBool(message, in.readBool());
                    break;
                case 21:
                    setFloat(message, in.readFloat());
                    break;
                case 24:
                    setInt(message, in.readInt32());
                    break;
                case 32:
                    setLong(message, in.readInt64());
                    break;
                case 42:
                    setString(message, in.readStringRequireUtf8());
                    break;
                case 50: {
                    // The nested string set is length-prefixed; the pushed limit stops
                    // StringSetProto.parse at its end, and popLimit restores the outer limit.
                    int limit = in.pushLimit(in.readRawVarint32());
                    setStringSet(message, StringSetProto.parse(in));
                    in.popLimit(limit);
                    break;
                }
                case 57:
                    setDouble(message, in.readDouble());
                    break;
                case 66: {
                    byte[] bytes = in.readByteArray();
                    setBytes(message, ProtoBytes.copyOf(bytes, 0, bytes.length));
                    break;
                }
                default:
                    // Unknown fields are skipped and not kept, so writeTo does not emit them
                    // again.
                    in.skipField(tag);
            }
        }
        return message;
    }

    @Override
    public int serializedSize(Object unused) {
        switch (valueCase) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                // The int is widened to long exactly as writeTo does, so a negative int such as -1
                // counts as a 10-byte varint, 11 bytes in all.
                return 1 + CodedOutput.varintSize((long) getInt());
            case 4:
                return 1 + CodedOutput.varintSize(getLong());
            case 5:
                // Sized from the UTF-8 byte count, not the char count, since a non-ASCII char
                // takes more than one byte.
                return CodedOutput.delimitedSize(5, CodedOutput.utf8(getString()).length);
            case 6:
                return CodedOutput.delimitedSize(6, getStringSet().serializedSize(null));
            case 7:
                return 9;
            case 8:
                return CodedOutput.delimitedSize(8, getBytes().size());
            default:
                return 0;
        }
    }

    @Override
    public void writeTo(CodedOutput out) {
        switch (valueCase) {
            case 1:
                out.writeTag(1, 0);
                out.writeVarint(getBool() ? 1 : 0);
                return;
            case 2:
                out.writeTag(2, 5);
                out.writeFixed32(Float.floatToRawIntBits(getFloat()));
                return;
            case 3:
                out.writeTag(3, 0);
                out.writeVarint((long) getInt());
                return;
            case 4:
                out.writeTag(4, 0);
                out.writeVarint(getLong());
                return;
            case 5:
                out.writeString(5, getString());
                return;
            case 6:
                // The length written before the nested string set must equal the bytes its writeTo
                // emits, or a reader misframes the fields that follow.
                out.writeTag(6, 2);
                out.writeVarint(getStringSet().serializedSize(null));
                getStringSet().writeTo(out);
                return;
            case 7:
                out.writeTag(7, 1);
                out.writeFixed64(Double.doubleToRawLongBits(getDouble()));
                return;
            case 8: {
                // ProtoBytes keeps its array private, so its content is copied into a fresh array
                // of exactly its size before writing.
                byte[] bytes = new byte[getBytes().size()];
                getBytes().copyTo(bytes, bytes.length);
                out.writeBytes(8, bytes);
                return;
            }
            default:
        }
    }

    @Override
    public ProtoMessage copy() {
        // The copy shares the same value reference, so a string set held here is shared between
        // the original and the copy.
        PrefValue copy = new PrefValue();
        set(copy, valueCase, value);
        return copy;
    }
}
