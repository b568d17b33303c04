package unnamed;

/** Builds a VersionedKeyValueMessage, starting from a copy of the default instance. */
public final class VersionedKeyValueBuilder extends ProtoBuilder {
    public VersionedKeyValueBuilder(VersionedKeyValueMessage defaultInstance) {
        super(defaultInstance.copy());
    }
}
