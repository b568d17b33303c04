package unnamed;

public final class RangeUtil {
    private RangeUtil() {
    }

    /** The span from start up to, but not including, end. */
    public static IntSpan until(int start, int end) {
        return new IntSpan(start, end - 1);
    }
}
