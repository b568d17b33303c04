package unnamed;

import java.security.GeneralSecurityException;

public final class ErrorUtil {
    private ErrorUtil() {
    }

    /** Throws with the three parts joined: ("No ", key, " here") gives "No key here". */
    public static void raise(String prefix, Object detail, String suffix) throws GeneralSecurityException {
        throw new GeneralSecurityException(prefix + detail + suffix);
    }
}
