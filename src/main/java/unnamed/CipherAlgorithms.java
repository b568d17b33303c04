package unnamed;

/** The names of the key cipher and the storage cipher that the stored data uses. */
public final class CipherAlgorithms {
    public final String keyCipher;
    public final String storageCipher;

    public CipherAlgorithms(String keyCipher, String storageCipher) {
        this.keyCipher = keyCipher;
        this.storageCipher = storageCipher;
    }
}
