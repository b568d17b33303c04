package unnamed;

public final class LangUtils {
    private LangUtils() {
    }

    /** The 0-based case of a method code that counts from 1. */
    public static int ordinal(int code) {
        return code - 1;
    }

    public static String concat(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }
}
