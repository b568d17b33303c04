package unnamed;

public final class ValueCaseSwitch {
    /** Branch of PrintCodec.readPreferences for each value case ordinal. */
    public static final int[] MAP = {1, 2, 4, 5, 6, 7, 3, 8, 9};

    private ValueCaseSwitch() {
    }
}
