package unnamed;

/** Tink's OutputPrefixType, with its proto numbers. */
public enum OutputPrefix {
    UNKNOWN(0),
    TINK(1),
    LEGACY(2),
    RAW(3),
    CRUNCHY(4);

    private final int number;

    OutputPrefix(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    /** Numbers this table does not hold read as UNKNOWN. */
    public static OutputPrefix forNumber(int number) {
        for (OutputPrefix prefix : values()) {
            if (prefix.number == number) {
                return prefix;
            }
        }
        return UNKNOWN;
    }
}
