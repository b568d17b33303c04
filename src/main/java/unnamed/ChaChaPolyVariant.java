package unnamed;

/** How a ChaCha20-Poly1305 key prefixes its ciphertexts. */
public enum ChaChaPolyVariant {
    TINK,
    CRUNCHY,
    NO_PREFIX
}
