/*
 * The field table of a message with a schema. The info string that the runtime would decode is
 * given empty, so the table is read from the named fields instead: in order, bitField0_ aside,
 * they are fields 1, 2, 3..., and their Java types give the wire types (int as a varint;
 * ProtoBytes, String and messages length-delimited). Default values are not written.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one reflective Field per field number, so serializedSize, writeTo and parse all map field
 * number n to fields[n - 1].
 */
public final class MessageSchema {
    private final ProtoMessage defaultInstance;
    private final Field[] fields;

    /**
     * The info argument is never read. Each name must be a String naming a field declared on the
     * instance's own class, or construction fails.
     */
    public MessageSchema(ProtoMessage defaultInstance, String info, Object[] fieldNames) {
        this.defaultInstance = defaultInstance;
        List<Field> named = new ArrayList<>();
        for (Object name : fieldNames) {
            // Skipping bitField0_ keeps field numbers contiguous: names {bitField0_, a_, b_} give
            // a_ number 1 and b_ number 2.
            if (!"bitField0_".equals(name)) {
                named.add(field(defaultInstance.getClass(), (String) name));
            }
        }
        this.fields = named.toArray(new Field[0]);
    }

    private static Field field(Class<?> type, String name) {
        try {
            // getDeclaredField sees only fields declared in that exact class, not inherited ones;
            // setAccessible opens private fields for reading and writing.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + type.getName(), e);
        }
    }

    private static Object get(Field field, Object message) {
        try {
            return field.get(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null, int 0, empty ProtoBytes and empty String count as defaults. They are left out of the
     * size and the output, so such a field reads back as unset.
     */
    private static boolean isDefault(Object value) {
        return value == null
            || value instanceof Integer && (Integer) value == 0
            || value instanceof ProtoBytes && ((ProtoBytes) value).size() == 0
            || value instanceof String && ((String) value).isEmpty();
    }

    private static byte[] bytesOf(Object value) {
        // Strings go out as UTF-8 through CodedOutput; any other value is cast to ProtoBytes.
        return value instanceof String ? CodedOutput.utf8((String) value) : ((ProtoBytes) value).toByteArray();
    }

    public int serializedSize(ProtoMessage message) {
        int size = 0;
        for (int i = 0; i < fields.length; i++) {
            Object value = get(fields[i], message);
            if (isDefault(value)) {
                continue;
            }
            if (value instanceof Integer) {
                // Under protobuf encoding, field 2 holding 32 costs one tag byte plus one varint
                // byte.
                size += CodedOutput.tagSize(i + 1) + CodedOutput.varintSize((Integer) value);
            } else if (value instanceof ProtoMessage) {
                size += CodedOutput.delimitedSize(i + 1, ((ProtoMessage) value).serializedSize(null));
            } else {
                size += CodedOutput.delimitedSize(i + 1, bytesOf(value).length);
            }
        }
        return size;
    }

    public void writeTo(ProtoMessage message, CodedOutput out) {
        for (int i = 0; i < fields.length; i++) {
            Object value = get(fields[i], message);
            if (isDefault(value)) {
                continue;
            }
            if (value instanceof Integer) {
                out.writeTag(i + 1, 0);
                out.writeVarint((Integer) value);
            } else if (value instanceof ProtoMessage) {
                ProtoMessage nested = (ProtoMessage) value;
                out.writeTag(i + 1, 2);
                // A nested message goes out as tag with wire type 2, its length, then its body, so
                // its size is computed before the body is written.
                out.writeVarint(nested.serializedSize(null));
                nested.writeTo(out);
            } else {
                out.writeBytes(i + 1, bytesOf(value));
            }
        }
    }

    private ProtoMessage newInstance() {
        // Gets a fresh mutable instance from the default instance, so parse and copy never fill
        // the shared default.
        return (ProtoMessage) defaultInstance.dynamicMethod(ProtoMessage.NEW_MUTABLE_INSTANCE);
    }

    /** A new message holding the same values, bitField0_ included. */
    public ProtoMessage copy(ProtoMessage message) {
        ProtoMessage copy = newInstance();
        try {
            // Copies every non-static field, bitField0_ included, by plain assignment, so nested
            // messages and ProtoBytes objects are shared between original and copy.
            for (Field field : message.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(message));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    /** Reads a message from its wire bytes; fields it does not know are skipped. */
    public ProtoMessage parse(byte[] data) throws InvalidProtoException {
        ProtoMessage message = newInstance();
        CodedInputStream in = CodedInputStream.newInstance(data);
        try {
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // The low 3 bits of a tag are the wire type: tag 0x12 is field 2 with wire type 2.
                int number = tag >>> 3;
                // Numbers beyond the table are skipped; skipField returns false on an end-group
                // tag, which ends the loop.
                if (number > fields.length) {
                    if (!in.skipField(tag)) {
                        break;
                    }
                    continue;
                }
                Field field = fields[number - 1];
                Class<?> type = field.getType();
                // Int fields need wire type 0 and all other field types need 2; any mismatch fails
                // the whole parse.
                if ((tag & 7) != (type == int.class ? 0 : 2)) {
                    throw new InvalidProtoException("Protocol message tag had invalid wire type.", null);
                }
                Object value;
                if (type == int.class) {
                    value = in.readInt32();
                } else if (type == String.class) {
                    value = in.readStringRequireUtf8();
                } else if (type == ProtoBytes.class) {
                    byte[] bytes = in.readByteArray();
                    value = ProtoBytes.copyOf(bytes, 0, bytes.length);
                } else {
                    // A nested message parses recursively through the schema of its type's default
                    // instance, from a length-delimited byte array.
                    value = ProtoMessage.defaultInstanceOf(type).schema().parse(in.readByteArray());
                }
                field.set(message, value);
            }
        } catch (InvalidProtoException e) {
            // Rethrown as is, so the IOException branch below, which also matches this subclass,
            // does not wrap it again.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtoException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }
}
