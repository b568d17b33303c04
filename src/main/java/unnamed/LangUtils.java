package unnamed;

public final class LangUtils {
    private LangUtils() {
    }

    public static String concat(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }
}
