package unnamed;

/** A key object. */
public interface CryptoKey {
}
