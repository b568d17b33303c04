/*
 * Builds an insertion-ordered set from an array, dropping duplicate elements.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtil {
    private SetUtil() {
    }

    public static Set setOf(Object[] values) {
        return new LinkedHashSet(Arrays.asList(values));
    }
}
