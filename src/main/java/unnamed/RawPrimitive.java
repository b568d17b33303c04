package unnamed;

import java.security.GeneralSecurityException;

/** A keyed function without output prefix, as a legacy key manager gives it. */
public interface RawPrimitive {
    byte[] compute(byte[] data) throws GeneralSecurityException;
}
