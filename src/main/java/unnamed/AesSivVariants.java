package unnamed;

import java.security.GeneralSecurityException;

/** How an AES-SIV key prefixes its ciphertexts, and the output prefix type of each; LEGACY reads as CRUNCHY. */
public enum AesSivVariants {
    TINK,
    CRUNCHY,
    NO_PREFIX;

    private static final HmacEnumMappings PREFIXES = new HmacEnumMappings(
        new Object[] {TINK, CRUNCHY, NO_PREFIX},
        new Object[] {OutputPrefix.TINK, OutputPrefix.CRUNCHY, OutputPrefix.RAW});

    public static AesSivVariants fromOutputPrefix(OutputPrefix prefix) throws GeneralSecurityException {
        return (AesSivVariants) PREFIXES.fromProto(prefix == OutputPrefix.LEGACY ? OutputPrefix.CRUNCHY : prefix);
    }

    public static OutputPrefix toOutputPrefix(AesSivVariants variant) throws GeneralSecurityException {
        return (OutputPrefix) PREFIXES.toProto(variant);
    }
}
