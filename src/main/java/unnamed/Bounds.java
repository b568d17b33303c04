/*
 * Throws IndexOutOfBoundsException when an end index passes the size; an end equal to the size
 * passes.
 */
package unnamed;

public final class Bounds {
    private Bounds() {
    }

    public static void checkEnd(int end, int size) {
        if (end > size) {
            throw new IndexOutOfBoundsException("toIndex (" + end + ") is greater than size (" + size + ").");
        }
    }
}
