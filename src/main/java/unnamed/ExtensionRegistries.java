/*
 * Hands out one shared, empty extension lookup for parse calls.
 */
package unnamed;

public final class ExtensionRegistries {
    private static final ExtensionLookup EMPTY = new ExtensionLookup() {
    };

    private ExtensionRegistries() {
    }

    public static ExtensionLookup empty() {
        return EMPTY;
    }
}
