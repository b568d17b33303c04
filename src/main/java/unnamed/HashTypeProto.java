package unnamed;

/** Tink's HashType proto enum, with its numbers. */
public enum HashTypeProto {
    UNKNOWN_HASH(0),
    SHA1(1),
    SHA384(2),
    SHA256(3),
    SHA512(4),
    SHA224(5);

    private final int number;

    HashTypeProto(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    /** Numbers this table does not hold read as UNKNOWN_HASH. */
    public static HashTypeProto forNumber(int number) {
        for (HashTypeProto hash : values()) {
            if (hash.number == number) {
                return hash;
            }
        }
        return UNKNOWN_HASH;
    }
}
