/*
 * ChaCha20-Poly1305 in plain Java, through Tink's implementation, for platforms without the JCA
 * cipher. Kind 1 is the 12-byte-nonce form, the one the program makes. Ciphertexts are laid out
 * as ChaChaPolyJce's.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.internal.InsecureNonceChaCha20Poly1305;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Keeps one Tink engine per key for all calls; nonce creation, joining and the prefix check come
 * from ChaChaPolyJce, so both classes write and accept the same byte layout.
 */
public final class ChaChaPolyFallback implements Aead {
    public final int kind;
    private final InsecureNonceChaCha20Poly1305 engine;
    private final byte[] outputPrefix;

    public ChaChaPolyFallback(int kind, byte[] key, byte[] outputPrefix) throws GeneralSecurityException {
        this.kind = kind;
        this.engine = new InsecureNonceChaCha20Poly1305(key);
        this.outputPrefix = outputPrefix;
    }

    /**
     * The engine takes associated data as an array, so null is passed as zero bytes, which under
     * ChaCha20-Poly1305 authenticates the same as adding none.
     */
    private static byte[] orEmpty(byte[] associatedData) {
        return associatedData == null ? new byte[0] : associatedData;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] nonce = ChaChaPolyJce.newNonce();
        return ChaChaPolyJce.join(outputPrefix, nonce, engine.encrypt(nonce, plaintext, orEmpty(associatedData)));
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // nonceOf rejects a wrong prefix, or a ciphertext shorter than prefix plus nonce plus tag,
        // before anything is copied.
        byte[] nonce = ChaChaPolyJce.nonceOf(ciphertext, outputPrefix);
        // The sealed part follows the prefix and nonce; with a 5-byte prefix it starts at index
        // 17.
        byte[] sealed = Arrays.copyOfRange(ciphertext, outputPrefix.length + ChaChaPolyJce.NONCE_SIZE, ciphertext.length);
        return engine.decrypt(nonce, sealed, orEmpty(associatedData));
    }
}
