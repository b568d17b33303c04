/*
 * Computes an HMAC over input bytes with the key's hash and secret, returning only the first
 * tagSize bytes.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC of an HMAC key over javax.crypto.Mac, cut to the key's tag size. */
public final class HmacPrf implements RawPrimitive {
    private final HmacKeyObject key;

    public HmacPrf(HmacKeyObject key) {
        this.key = key;
    }

    @Override
    public byte[] compute(byte[] data) throws GeneralSecurityException {
        String name = key.parameters.hashType.macName;
        Mac mac = Mac.getInstance(name);
        mac.init(new SecretKeySpec(((SecretBytes) key.keyBytes.value).toByteArray(), name));
        // Truncates the MAC: HmacSHA256 gives 32 bytes, and a tagSize of 16 keeps the first 16.
        return Arrays.copyOf(mac.doFinal(data), key.parameters.tagSize);
    }
}
