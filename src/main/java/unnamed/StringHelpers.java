package unnamed;

public final class StringHelpers {
    private StringHelpers() {
    }

    /** The first n characters of the text, or all of it when shorter. */
    public static String take(String text, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return text.substring(0, Math.min(n, text.length()));
    }
}
