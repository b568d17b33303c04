/*
 * Preferences as a map from key to value; once frozen they refuse changes.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MutablePrefs {
    /**
     * The one-argument constructor builds an insertion-ordered map; the two-argument one keeps the
     * given map itself, without copying.
     */
    private final Map<PrefKey, Object> values;
    private final boolean frozen;

    public MutablePrefs(boolean frozen) {
        this(new LinkedHashMap<>(), frozen);
    }

    public MutablePrefs(Map values, boolean frozen) {
        this.values = values;
        this.frozen = frozen;
    }

    public void checkMutable() {
        if (frozen) {
            // put calls this before writing, so a frozen instance throws before the map changes.
            throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
        }
    }

    public void put(PrefKey key, Object value) {
        checkMutable();
        values.put(key, value);
    }

    public Map asMap() {
        // The view reflects later puts but cannot itself change the map.
        return Collections.unmodifiableMap(values);
    }
}
