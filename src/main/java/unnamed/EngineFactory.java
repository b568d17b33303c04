/*
 * Creates a crypto engine object for an algorithm name from the given provider.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public interface EngineFactory {
    Object createCrypto(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
