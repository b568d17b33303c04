/*
 * Encrypted key-value storage in shared preferences: each value is encrypted by the storage cipher
 * and kept in Base64 under its key; the algorithm markers name the ciphers in use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class SecureStorage {
    public static final String KEY_CIPHER_MARKER = "keyCipherAlgorithm";
    public static final String STORAGE_CIPHER_MARKER = "storageCipherAlgorithm";

    public final Context context;
    public final Options options;
    public final StorageCipherFactory cipherFactory;
    public final SharedPreferences preferences;
    /**
     * Not final, unlike the other fields, so the cipher in use can be replaced after construction.
     */
    public StorageCipher storageCipher;

    public SecureStorage(Context context, Options options, StorageCipher storageCipher) {
        this.context = context;
        this.options = options;
        this.cipherFactory = new StorageCipherFactory(context);
        // Opens the preferences file named in the options in private mode, readable only by this
        // app.
        this.preferences = context.getSharedPreferences(options.preferencesName, Context.MODE_PRIVATE);
        this.storageCipher = storageCipher;
    }

    /**
     * Encrypts every entry and saves them all in one commit: a value is turned into text with
     * String.valueOf (42 becomes "42", null becomes "null"), UTF-8 encoded, encrypted and stored
     * in Base64 without line breaks. Keys must be Strings. If encrypt throws partway, the editor
     * is never committed and nothing is saved; a failed commit throws IllegalStateException.
     */
    public static void encryptAll(HashMap data, SharedPreferences preferences, StorageCipher cipher) throws Exception {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry entry : (Iterable<Map.Entry>) data.entrySet()) {
            byte[] sealed = cipher.encrypt(String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
            editor.putString((String) entry.getKey(), Base64.encodeToString(sealed, Base64.NO_WRAP));
        }
        if (!editor.commit()) {
            throw new IllegalStateException("Encrypted values not saved");
        }
    }

    public void updateAlgorithmMarkers(CipherAlgorithms algorithms) {
        // Both markers are written in one synchronous commit whose result is ignored here, unlike
        // in encryptAll.
        preferences.edit()
                .putString(KEY_CIPHER_MARKER, algorithms.keyCipher)
                .putString(STORAGE_CIPHER_MARKER, algorithms.storageCipher)
                .commit();
    }

    public static final class Options {
        public final String preferencesName;
        public final boolean deleteOldKey;

        public Options(String preferencesName, boolean deleteOldKey) {
            this.preferencesName = preferencesName;
            this.deleteOldKey = deleteOldKey;
        }

        public boolean shouldDeleteOldKey() {
            return deleteOldKey;
        }
    }
}
