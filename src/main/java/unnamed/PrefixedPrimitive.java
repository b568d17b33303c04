package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * A legacy key's primitive whose output starts with the prefix of its output prefix type. A LEGACY
 * key computes over the data with one zero byte appended, as Tink's legacy MAC does.
 */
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
        byte[] output = primitive.compute(outputPrefix == OutputPrefix.LEGACY ? Arrays.copyOf(data, data.length + 1) : data);
        byte[] prefixed = Arrays.copyOf(prefix, prefix.length + output.length);
        System.arraycopy(output, 0, prefixed, prefix.length, output.length);
        return prefixed;
    }
}
