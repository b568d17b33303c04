package unnamed;

/** How an HMAC key prefixes its output. */
public enum HmacVariant {
    NO_PREFIX,
    TINK,
    LEGACY,
    CRUNCHY
}
