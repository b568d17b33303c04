/*
 * Base of the small proto messages: each knows its wire size, writes itself and copies itself
 * for a builder. Messages written by hand override those three; the others answer dynamicMethod
 * with a MessageSchema, which does the work from their fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProtoMessage {
    // Codes given to dynamicMethod; LangUtils.ordinal turns each into its 0-based case.
    public static final int IS_INITIALIZED = 1;
    public static final int BUILD_MESSAGE_INFO = 3;
    public static final int NEW_MUTABLE_INSTANCE = 4;
    public static final int NEW_BUILDER = 5;
    public static final int GET_DEFAULT_INSTANCE = 6;
    public static final int GET_PARSER = 7;

    private static final Map<Class<?>, ProtoMessage> DEFAULT_INSTANCES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, MessageSchema> SCHEMAS = new ConcurrentHashMap<>();

    /** The size in bytes of the encoded message; the argument is unused. */
    public int serializedSize(Object unused) {
        return schema().serializedSize(this);
    }

    public void writeTo(CodedOutput out) {
        schema().writeTo(this, out);
    }

    public ProtoMessage copy() {
        return schema().copy(this);
    }

    /** Answers the runtime's calls for a message that has a schema. */
    public Object dynamicMethod(int method) {
        throw new UnsupportedOperationException(getClass().getName() + " is written by hand and has no schema");
    }

    public static void registerDefaultInstance(Class<?> type, ProtoMessage defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    public static ProtoMessage parseMessage(ProtoMessage defaultInstance, ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        // These messages have no extensions, so the registry is not consulted.
        return defaultInstance.getParser().parseFrom(defaultInstance, data);
    }

    public ProtoBuilder createBuilder() {
        return (ProtoBuilder) dynamicMethod(NEW_BUILDER);
    }

    public ProtoParser getParser() {
        return (ProtoParser) dynamicMethod(GET_PARSER);
    }

    public ProtoBytes toByteString() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutput out = new CodedOutput(bytes::write, 256);
        writeTo(out);
        out.flush();
        byte[] array = bytes.toByteArray();
        return ProtoBytes.copyOf(array, 0, array.length);
    }

    MessageSchema schema() {
        return SCHEMAS.computeIfAbsent(getClass(), type -> (MessageSchema) dynamicMethod(BUILD_MESSAGE_INFO));
    }

    /** The registered default instance of a message class, loading the class first. */
    static ProtoMessage defaultInstanceOf(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return DEFAULT_INSTANCES.get(type);
    }

    /** The answers of dynamicMethod for a message whose fields are the named ones, in field order. */
    protected static Object generatedMethod(int method, ProtoMessage defaultInstance, Object... fieldNames) {
        switch (LangUtils.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchema(defaultInstance, "", fieldNames);
            case 3:
                try {
                    Constructor<? extends ProtoMessage> constructor = defaultInstance.getClass().getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            case 4:
                return new ProtoBuilder(defaultInstance.copy());
            case 5:
                return defaultInstance;
            case 6:
                return new DefaultProtoParser();
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }
}
