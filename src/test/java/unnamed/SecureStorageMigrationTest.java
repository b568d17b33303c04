/*
 * Checks a storage-cipher migration that runs once authentication succeeds. On success it must
 * re-encrypt each entry of a plain map into the main preferences under a new cipher, clear the
 * backup preferences, record both algorithm names and drop the old key. setUp installs the
 * factory's key cipher as the current one and seeds the backup with one entry. That lets each test
 * tell whether the migration committed or left everything as it was. The migration helper builds
 * the handler from the same storage, data, preferences, backup and callback each time. Results
 * arrive only through the callback's single outcome slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageMigrationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the last result the callback reported: the string "success" from onSuccess, or the
     * exception passed to onFailure.
     */
    private final Object[] outcome = new Object[1];
    private final MigrationCallback callback = new MigrationCallback() {
        public void onSuccess(Object result) {
            outcome[0] = "success";
        }

        public void onFailure(Exception e) {
            outcome[0] = e;
        }
    };
    private SecureStorage storage;
    private StorageCipher oldCipher;
    private SharedPreferences backup;
    private final HashMap data = new HashMap();
    /**
     * Names the successful migration is expected to write as the key-cipher marker and the
     * storage-cipher marker.
     */
    private final CipherAlgorithms algorithms = new CipherAlgorithms("AES_GCM_BIOMETRIC", "AES_GCM_NoPadding");

    @Before
    public void setUp() throws Exception {
        storage = new SecureStorage(context, new SecureStorage.Options("FlutterSecureStorage", true), null);
        // The old cipher becomes the current storage cipher, so a failed migration shows as
        // storageCipher still being this same object.
        oldCipher = storage.cipherFactory.keyCipher(context);
        storage.storageCipher = oldCipher;
        backup = context.getSharedPreferences("FlutterSecureStorageBackup", Context.MODE_PRIVATE);
        // A backup entry that a successful migration must remove and a failed one must leave as
        // "old".
        backup.edit().putString("a", "old").commit();
        data.put("a", "1");
        data.put("b", "2");
    }

    private UsbPrinterHandler migration(Cipher cipher) {
        return new UsbPrinterHandler(storage, cipher, data, storage.preferences, backup, algorithms, oldCipher, callback);
    }

    @Test
    public void migrationReencryptsDeletesBackupAndOldKey() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Initialised for encryption with a fresh AES key, the state the successful path is
        // handed.
        cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey());
        assertTrue(storage.cipherFactory.hasOldKey());
        migration(cipher).onAuthenticationSucceeded(new Object());
        assertEquals("success", outcome[0]);
        StorageCipher current = storage.storageCipher;
        for (String key : new String[] {"a", "b"}) {
            // Values are stored as Base64 without line wraps. Decrypting them with whatever cipher
            // the migration left installed must give back the plain map values.
            byte[] sealed = Base64.decode(storage.preferences.getString(key, null), Base64.NO_WRAP);
            assertEquals(data.get(key), new String(current.decrypt(sealed), StandardCharsets.UTF_8));
        }
        assertTrue(backup.getAll().isEmpty());
        assertEquals("AES_GCM_BIOMETRIC", storage.preferences.getString(SecureStorage.KEY_CIPHER_MARKER, null));
        assertEquals("AES_GCM_NoPadding", storage.preferences.getString(SecureStorage.STORAGE_CIPHER_MARKER, null));
        assertFalse(storage.cipherFactory.hasOldKey());
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        Cipher unusable = Cipher.getInstance("AES/GCM/NoPadding");
        // Initialised for decryption with a zero IV instead of for encryption. The test expects
        // the migration to fail with it and leave the old cipher, the backup entry and the old key
        // as they were.
        unusable.init(Cipher.DECRYPT_MODE, KeyGenerator.getInstance("AES").generateKey(), new GCMParameterSpec(128, new byte[12]));
        migration(unusable).onAuthenticationSucceeded(new Object());
        assertTrue(outcome[0] instanceof Exception);
        assertSame(oldCipher, storage.storageCipher);
        assertEquals("old", backup.getString("a", null));
        assertTrue(storage.cipherFactory.hasOldKey());
        // A failed authentication also reports through the callback, with a message beginning
        // "Migration cancelled". After both attempts there is still no value for "b" in the
        // preferences.
        migration(unusable).onAuthenticationFailed(new Exception("cancelled"));
        assertTrue(((Exception) outcome[0]).getMessage().startsWith("Migration cancelled"));
        assertNull(storage.preferences.getString("b", null));
    }
}
