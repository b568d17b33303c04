package unnamed;

import java.security.GeneralSecurityException;

/** A legacy key's primitive whose output starts with the prefix of its output prefix type. */
public final class PrefixedPrimitive implements RawPrimitive {
    public final RawPrimitive primitive;
    public final OutputPrefix outputPrefix;
    private final byte[] prefix;

    public PrefixedPrimitive(RawPrimitive primitive, OutputPrefix outputPrefix, byte[] prefix) {
        this.primitive = primitive;
        this.outputPrefix = outputPrefix;
        this.prefix = prefix;
    }

    @Override
    public byte[] compute(byte[] data) throws GeneralSecurityException {
        return ChaChaPolyJce.join(prefix, new byte[0], primitive.compute(data));
    }
}
