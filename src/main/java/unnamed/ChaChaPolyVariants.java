/*
 * Converts between ChaCha20-Poly1305 variants and output prefix types through one two-way table.
 */
package unnamed;

import java.security.GeneralSecurityException;

/** The output prefix type of each ChaCha20-Poly1305 variant; LEGACY reads as CRUNCHY. */
public final class ChaChaPolyVariants {
    /**
     * Entries pair by position: TINK with TINK, CRUNCHY with CRUNCHY, and NO_PREFIX with RAW.
     */
    private static final HmacEnumMappings PREFIXES = new HmacEnumMappings(
        new Object[] {ChaChaPolyVariant.TINK, ChaChaPolyVariant.CRUNCHY, ChaChaPolyVariant.NO_PREFIX},
        new Object[] {OutputPrefix.TINK, OutputPrefix.CRUNCHY, OutputPrefix.RAW});

    private ChaChaPolyVariants() {
    }

    public static ChaChaPolyVariant fromOutputPrefix(OutputPrefix prefix) throws GeneralSecurityException {
        // LEGACY is replaced before the lookup, so converting the result back gives CRUNCHY, not
        // LEGACY.
        return (ChaChaPolyVariant) PREFIXES.fromProto(prefix == OutputPrefix.LEGACY ? OutputPrefix.CRUNCHY : prefix);
    }

    public static OutputPrefix toOutputPrefix(ChaChaPolyVariant variant) throws GeneralSecurityException {
        return (OutputPrefix) PREFIXES.toProto(variant);
    }
}
