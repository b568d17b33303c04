/*
 * Preference string set message: repeated string strings = 1.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.Set;

public final class StringSetProto extends ProtoMessage {
    private final ProtoStringList strings = new ProtoStringList();

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new StringSetProto());
    }

    public static void addAll(StringSetProto message, Set values) {
        for (Object value : values) {
            // Each element is cast to String, so a non-string element throws ClassCastException.
            // Values are added in the set's iteration order.
            message.strings.add((String) value);
        }
    }

    public ProtoStringList getStrings() {
        return strings;
    }

    static StringSetProto parse(CodedInputStream in) throws IOException {
        StringSetProto message = new StringSetProto();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). Other fields are
            // skipped, and tag 0 marks the end of input.
            if (tag == 10) {
                // Invalid UTF-8 is rejected here instead of being replaced.
                message.strings.add(in.readStringRequireUtf8());
            } else {
                in.skipField(tag);
            }
        }
        return message;
    }

    @Override
    public int serializedSize(Object unused) {
        int size = 0;
        for (String s : strings) {
            // Each string is sized from its UTF-8 byte length, since writeTo writes one field-1
            // entry per string.
            size += CodedOutput.delimitedSize(1, CodedOutput.utf8(s).length);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutput out) {
        for (String s : strings) {
            out.writeString(1, s);
        }
    }

    @Override
    public ProtoMessage copy() {
        // The copy fills its own list with the same strings, so adding to one message leaves the
        // other unchanged.
        StringSetProto copy = new StringSetProto();
        copy.strings.addAll(strings);
        return copy;
    }
}
