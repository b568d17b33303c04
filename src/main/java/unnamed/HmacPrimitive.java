package unnamed;

import java.security.GeneralSecurityException;

/**
 * The HMAC primitive that FIPS mode allows: the key's tag, cut to its tag size, after the prefix
 * of its variant.
 */
public final class HmacPrimitive implements RawPrimitive {
    private final PrefixedPrimitive primitive;

    public HmacPrimitive(HmacKeyObject key) throws GeneralSecurityException {
        HmacVariant variant = key.parameters.variant;
        ProtoBytes prefix = variant == HmacVariant.NO_PREFIX ? PrefixBytes.EMPTY
            : variant == HmacVariant.TINK ? PrefixBytes.tinkPrefix(key.idRequirement) : PrefixBytes.legacyPrefix(key.idRequirement);
        this.primitive = new PrefixedPrimitive(new HmacPrf(key), (OutputPrefix) HmacEnumMappings.VARIANTS.toProto(variant), prefix.toByteArray());
    }

    @Override
    public byte[] compute(byte[] data) throws GeneralSecurityException {
        return primitive.compute(data);
    }
}
