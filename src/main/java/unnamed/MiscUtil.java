package unnamed;

public final class MiscUtil {
    private MiscUtil() {
    }

    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * The position of a preference value case (1 bool, 2 float, 3 int, 4 long, 5 string, 6 string
     * set, 7 double, 8 bytes) in case order, with case 0 (not set) last.
     */
    public static int ordinalOf(int valueCase) {
        return valueCase == 0 ? 8 : valueCase - 1;
    }
}
