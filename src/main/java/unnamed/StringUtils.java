package unnamed;

import android.content.SharedPreferences;

public class StringUtils {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Removes every entry of the backup taken before a migration, once the data stands
     * re-encrypted in the preferences.
     */
    public static void deleteBackup(SharedPreferences preferences, SharedPreferences backupPreferences,
            CipherAlgorithms algorithms, String preferencesName) {
        if (!backupPreferences.edit().clear().commit()) {
            throw new IllegalStateException("Backup of " + preferencesName + " not deleted");
        }
    }
}
