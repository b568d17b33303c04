/*
 * Copies a proto string list into a set that drops duplicates and keeps first-seen order.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static Set toSet(ProtoStringList strings) {
        return new LinkedHashSet<>(strings);
    }
}
