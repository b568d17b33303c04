/*
 * Preferences file message: map<string, PrefValue> values = 1, each entry a nested message with
 * key 1 and value 2.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps preferences in a LinkedHashMap, so entries are written in the order they were first
 * inserted or parsed.
 */
public final class PrefsProto extends ProtoMessage {
    private final LinkedHashMap<String, PrefValue> values = new LinkedHashMap<>();

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new PrefsProto());
    }

    /**
     * Returns the backing map itself, so changes through it alter this message directly; valuesMap
     * gives a read-only view instead.
     */
    public static Map mutableValues(PrefsProto message) {
        return message.values;
    }

    public Map valuesMap() {
        return java.util.Collections.unmodifiableMap(values);
    }

    /**
     * Reads only field 1 entries (tag 10, length-delimited) and skips every other tag; each entry
     * is read inside a pushed limit of its declared length. Protobuf format errors come out as
     * ProtoParseException, and other IOExceptions propagate unchanged.
     */
    public static PrefsProto parseFrom(InputStream stream) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(stream);
        PrefsProto message = new PrefsProto();
        try {
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (tag != 10) {
                    in.skipField(tag);
                    continue;
                }
                int limit = in.pushLimit(in.readRawVarint32());
                // An entry missing its key is stored under the empty string, and one missing its
                // value gets an empty PrefValue with case 0.
                String key = "";
                PrefValue value = new PrefValue();
                for (int entryTag = in.readTag(); entryTag != 0; entryTag = in.readTag()) {
                    if (entryTag == 10) {
                        key = in.readStringRequireUtf8();
                    } else if (entryTag == 18) {
                        int valueLimit = in.pushLimit(in.readRawVarint32());
                        value = PrefValue.parse(in);
                        in.popLimit(valueLimit);
                    } else {
                        in.skipField(entryTag);
                    }
                }
                in.popLimit(limit);
                // A repeated key replaces the earlier value but keeps the earlier position in the
                // map's order.
                message.values.put(key, value);
            }
        } catch (InvalidProtocolBufferException e) {
            throw new ProtoParseException(e.getMessage(), e);
        }
        return message;
    }

    /**
     * Size of one entry's body: the key as field 1 and the value as field 2, both
     * length-delimited; writeTo writes this size as the entry's length prefix.
     */
    private static int entrySize(String key, PrefValue value) {
        return CodedOutput.delimitedSize(1, CodedOutput.utf8(key).length) + CodedOutput.delimitedSize(2, value.serializedSize(null));
    }

    @Override
    public int serializedSize(Object unused) {
        int size = 0;
        for (Map.Entry<String, PrefValue> entry : values.entrySet()) {
            size += CodedOutput.delimitedSize(1, entrySize(entry.getKey(), entry.getValue()));
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutput out) {
        for (Map.Entry<String, PrefValue> entry : values.entrySet()) {
            out.writeTag(1, 2);
            out.writeVarint(entrySize(entry.getKey(), entry.getValue()));
            out.writeString(1, entry.getKey());
            out.writeTag(2, 2);
            out.writeVarint(entry.getValue().serializedSize(null));
            entry.getValue().writeTo(out);
        }
    }

    @Override
    public ProtoMessage copy() {
        PrefsProto copy = new PrefsProto();
        // Shallow copy: the PrefValue objects are shared with the original.
        copy.values.putAll(values);
        return copy;
    }
}
