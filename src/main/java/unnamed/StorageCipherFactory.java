/*
 * Makes the storage ciphers. Keys are kept in private key preferences: the old key in plain
 * Base64, and the biometric storage key only wrapped (encrypted) by the cipher that biometric
 * authentication unlocked.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class StorageCipherFactory {
    public static final String OLD_KEY = "storage_key";
    public static final String BIOMETRIC_KEY = "biometric_storage_key";

    public final Context context;

    public StorageCipherFactory(Context context) {
        this.context = context;
    }

    static SharedPreferences keyPreferences(Context context) {
        return context.getSharedPreferences("SecureStorageKeys", Context.MODE_PRIVATE);
    }

    public boolean hasOldKey() {
        return keyPreferences(context).contains(OLD_KEY);
    }

    /** The cipher of the old key, made and kept on first use. */
    public StorageCipher keyCipher(Context context) throws Exception {
        SharedPreferences keys = keyPreferences(context);
        String stored = keys.getString(OLD_KEY, null);
        SecretKey key;
        if (stored == null) {
            key = newKey();
            keys.edit().putString(OLD_KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        } else {
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        return new StorageCipher(context, OLD_KEY, key);
    }

    /**
     * A new storage key, kept wrapped by the authenticated cipher as its IV followed by the
     * wrapped key.
     */
    public StorageCipher createCipher(Context context, Cipher authenticatedCipher) throws Exception {
        SecretKey key = newKey();
        byte[] wrapped = authenticatedCipher.doFinal(key.getEncoded());
        byte[] iv = authenticatedCipher.getIV();
        byte[] stored = Arrays.copyOf(iv, iv.length + wrapped.length);
        System.arraycopy(wrapped, 0, stored, iv.length, wrapped.length);
        keyPreferences(context).edit().putString(BIOMETRIC_KEY, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
        return new StorageCipher(context, BIOMETRIC_KEY, key);
    }

    private static SecretKey newKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return generator.generateKey();
    }
}
