package unnamed;

/** The parameters of a key, without its material. */
public interface CryptoParameters {
}
