/*
 * ChaCha20-Poly1305 over the JCA cipher. A ciphertext is the output prefix, a random 12-byte
 * nonce, then the encrypted message with its 16-byte tag.
 */
package unnamed;

import com.google.crypto.tink.Aead;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one key, output prefix and provider; each call gets its own Cipher, so no cipher state
 * carries over between calls.
 */
public final class ChaChaPolyJce implements Aead {
    /**
     * Package-visible so that ChaChaPolyFallback splits ciphertexts at the same offsets.
     */
    static final int NONCE_SIZE = 12;
    private static final int TAG_SIZE = 16;
    /**
     * One SecureRandom, shared by all instances, supplies every nonce.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;
    private final byte[] outputPrefix;
    private final Provider provider;

    public ChaChaPolyJce(byte[] key, byte[] outputPrefix, Provider provider) {
        // Only pairs the bytes with the algorithm name; a wrong key length shows up when a cipher
        // is initialised with it.
        this.key = new SecretKeySpec(key, "ChaCha20");
        this.outputPrefix = outputPrefix;
        this.provider = provider;
    }

    /** A new JCA cipher; throws when the platform has none. */
    public static Cipher cipher() throws GeneralSecurityException {
        // Uses the default provider selection, unlike run, which asks for the provider given to
        // the constructor.
        return Cipher.getInstance("ChaCha20-Poly1305");
    }

    static byte[] newNonce() {
        byte[] nonce = new byte[NONCE_SIZE];
        RANDOM.nextBytes(nonce);
        return nonce;
    }

    static byte[] join(byte[] prefix, byte[] nonce, byte[] sealed) {
        // A 5-byte prefix, a 12-byte nonce and a 20-byte sealed part give 37 bytes: the prefix at
        // 0, the nonce at 5 and the sealed part at 17.
        byte[] out = Arrays.copyOf(prefix, prefix.length + nonce.length + sealed.length);
        System.arraycopy(nonce, 0, out, prefix.length, nonce.length);
        System.arraycopy(sealed, 0, out, prefix.length + nonce.length, sealed.length);
        return out;
    }

    /** Checks the prefix and length of a ciphertext and gives its nonce. */
    static byte[] nonceOf(byte[] ciphertext, byte[] prefix) throws GeneralSecurityException {
        // The minimum length is prefix plus 12 plus 16. With a 5-byte prefix anything under 33
        // bytes fails, and an empty plaintext encrypts to exactly 33.
        if (ciphertext.length < prefix.length + NONCE_SIZE + TAG_SIZE
            || !Arrays.equals(Arrays.copyOf(ciphertext, prefix.length), prefix)) {
            throw new GeneralSecurityException("Decryption failed (OutputPrefix mismatch or too short).");
        }
        return Arrays.copyOfRange(ciphertext, prefix.length, prefix.length + NONCE_SIZE);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] nonce = newNonce();
        return join(outputPrefix, nonce, run(Cipher.ENCRYPT_MODE, nonce, plaintext, 0, associatedData));
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        byte[] nonce = nonceOf(ciphertext, outputPrefix);
        // Decrypts from just past the nonce without copying; doFinal throws AEADBadTagException
        // when the tag does not verify.
        return run(Cipher.DECRYPT_MODE, nonce, ciphertext, outputPrefix.length + NONCE_SIZE, associatedData);
    }

    private byte[] run(int mode, byte[] nonce, byte[] input, int offset, byte[] associatedData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("ChaCha20-Poly1305", provider);
        cipher.init(mode, key, new IvParameterSpec(nonce));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        // Reads from offset to the end of the input; encryption passes an offset of 0.
        return cipher.doFinal(input, offset, input.length - offset);
    }
}
