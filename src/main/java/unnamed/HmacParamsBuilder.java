/*
 * Collects HMAC parameter values in public fields; build passes them to HmacParams unvalidated.
 */
package unnamed;

public final class HmacParamsBuilder {
    public int keySize;
    public int tagSize;
    public HmacHashType hashType;
    public HmacVariant variant;

    public HmacParams build() {
        return new HmacParams(keySize, tagSize, hashType, variant);
    }
}
