package unnamed;

final public class VersionedKeyValueMessage extends ProtoMessage {
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 3;
    private static volatile ProtoParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private static final VersionedKeyValueMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private ParamsMessage params_;
    private int version_;
    private ProtoBytes keyValue_ = ProtoBytes.EMPTY;

    public static void setParams(VersionedKeyValueMessage message, ParamsMessage params) {
        message.getClass();
        message.params_ = params;
        message.bitField0_ |= 1;
    }

    public static VersionedKeyValueBuilder newBuilder() {
        return (VersionedKeyValueBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static VersionedKeyValueMessage parseFrom(ProtoBytes data, ExtensionLookup registry) throws InvalidProtoException {
        return (VersionedKeyValueMessage) ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static ProtoParser parser() {
        return DEFAULT_INSTANCE.getParser();
    }

    public static void setKeyValue(VersionedKeyValueMessage message, ProtoBytes keyValue) {
        message.getClass();
        message.keyValue_ = keyValue;
    }

    public final ProtoBytes getKeyValue() {
        return this.keyValue_;
    }

    public final ParamsMessage getParams() {
        ParamsMessage params = this.params_;
        return params == null ? ParamsMessage.getDefaultInstance() : params;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override
    public final Object dynamicMethod(int method) {
        int methodToInvoke = LangUtils.ordinal(method);
        switch (methodToInvoke) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"bitField0_", "version_", "keyValue_", "params_"};
                VersionedKeyValueMessage defaultInstance = DEFAULT_INSTANCE;
                return new MessageSchema(defaultInstance, "", objects);
            case 3:
                return new VersionedKeyValueMessage();
            case 4:
                return new VersionedKeyValueBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedKeyValueMessage.class) {
                        ProtoParser current = PARSER;
                        parser = current;
                        if (current == null) {
                            DefaultProtoParser created = new DefaultProtoParser();
                            PARSER = created;
                            parser = created;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    static {
        VersionedKeyValueMessage defaultInstance = new VersionedKeyValueMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage.registerDefaultInstance(VersionedKeyValueMessage.class, defaultInstance);
    }
}
