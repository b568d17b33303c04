/*
 * A holder of two values; instance() gives the one shared holder.
 */
package unnamed;

public final class ValueHolder {
    private static ValueHolder shared;

    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;

    public ValueHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public static synchronized ValueHolder instance() {
        if (shared == null) {
            shared = new ValueHolder(0, false);
        }
        return shared;
    }
}
