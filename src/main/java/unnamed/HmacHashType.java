package unnamed;

/** The hash of an HMAC key, with its JCA Mac name. */
public enum HmacHashType {
    SHA1("HmacSHA1"),
    SHA224("HmacSHA224"),
    SHA256("HmacSHA256"),
    SHA384("HmacSHA384"),
    SHA512("HmacSHA512");

    public final String macName;

    HmacHashType(String macName) {
        this.macName = macName;
    }
}
