/*
 * Three static helpers that pass a message to CryptoSupport's throw helpers; the first two give an
 * empty string as the detail, and the third gives the caller's.
 */
package unnamed;

import java.security.GeneralSecurityException;

/** The raising helpers CryptoSupport calls, on its own throw helpers. */
public final class Failures {
    private Failures() {
    }

    public static void throwSecurity(String message) throws GeneralSecurityException {
        CryptoSupport.throwGeneralSecurity("", message);
    }

    public static void throwArgument(String message) {
        CryptoSupport.throwIllegalArgument("", message);
    }

    public static void throwArgumentWith(Object detail, String message) {
        CryptoSupport.throwIllegalArgument(detail, message);
    }
}
