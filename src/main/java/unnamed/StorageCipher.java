/*
 * Encrypts stored values with AES-GCM under a key kept, under its alias, in the key preferences of
 * StorageCipherFactory. Each result is the 12-byte IV followed by the ciphertext.
 */
package unnamed;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class StorageCipher {
    public final String alias;
    private final SecretKey key;
    private final Context context;

    public StorageCipher(Context context, String alias, SecretKey key) {
        this.context = context;
        this.alias = alias;
        this.key = key;
    }

    public byte[] encrypt(byte[] input) throws Exception {
        // A fresh random IV for each call makes two encryptions of the same input differ; the
        // 128-bit tag ends up in the cipher's output after the ciphertext.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(input);
        // copyOf places the IV in the first 12 bytes and sizes the array; the ciphertext is copied
        // in right after it.
        byte[] out = Arrays.copyOf(iv, 12 + sealed.length);
        System.arraycopy(sealed, 0, out, 12, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV comes from the first 12 bytes and the rest is decrypted. Input shorter than 12
        // bytes, or a failed tag check, throws.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, input, 0, 12));
        return cipher.doFinal(input, 12, input.length - 12);
    }

    /**
     * Uses the context given at construction to remove the key stored under this alias.
     */
    public void deleteKey() {
        deleteKey(context);
    }

    public void deleteKey(Context context) {
        StorageCipherFactory.keyPreferences(context).edit().remove(alias).commit();
    }
}
