/*
 * Translates HMAC key-object enums to proto enums and back through two parallel arrays, pairing
 * the entry at index i on one side with index i on the other. toProto and fromProto share one
 * linear search and differ only in which array is searched.
 */
package unnamed;

import java.security.GeneralSecurityException;

/** A two-way table between key-object enums and their proto enums. */
public final class HmacEnumMappings {
    /**
     * Order matters: SHA1 at index 0 maps to HashTypeProto.SHA1 at index 0, and so on.
     */
    public static final HmacEnumMappings HASH_TYPES = new HmacEnumMappings(
        new Object[] {HmacHashType.SHA1, HmacHashType.SHA224, HmacHashType.SHA256, HmacHashType.SHA384, HmacHashType.SHA512},
        new Object[] {HashTypeProto.SHA1, HashTypeProto.SHA224, HashTypeProto.SHA256, HashTypeProto.SHA384, HashTypeProto.SHA512});
    /**
     * NO_PREFIX sits at index 3 beside OutputPrefix.RAW, so a key without a prefix becomes a RAW
     * proto.
     */
    public static final HmacEnumMappings VARIANTS = new HmacEnumMappings(
        new Object[] {HmacVariant.TINK, HmacVariant.CRUNCHY, HmacVariant.LEGACY, HmacVariant.NO_PREFIX},
        new Object[] {OutputPrefix.TINK, OutputPrefix.CRUNCHY, OutputPrefix.LEGACY, OutputPrefix.RAW});

    private final Object[] values;
    private final Object[] protoValues;

    public HmacEnumMappings(Object[] values, Object[] protoValues) {
        this.values = values;
        this.protoValues = protoValues;
    }

    public Object toProto(Object value) throws GeneralSecurityException {
        return find(values, protoValues, value);
    }

    public Object fromProto(Object protoValue) throws GeneralSecurityException {
        return find(protoValues, values, protoValue);
    }

    private static Object find(Object[] from, Object[] to, Object value) throws GeneralSecurityException {
        for (int i = 0; i < from.length; i++) {
            // Enum constants compare by reference; a value in neither array, null included, falls
            // through to the exception.
            if (from[i] == value) {
                return to[i];
            }
        }
        throw new GeneralSecurityException("Unable to convert object enum: " + value);
    }
}
