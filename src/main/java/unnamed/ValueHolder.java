/*
 * A holder of two values, or of one value (kind 11 holds a key's SecretBytes); instance() gives
 * the one shared holder.
 */
package unnamed;

public final class ValueHolder {
    private static ValueHolder shared;

    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;
    public Object value;

    public ValueHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.flag = false;
        this.value = value;
    }

    public static synchronized ValueHolder instance() {
        if (shared == null) {
            shared = new ValueHolder(0, false);
        }
        return shared;
    }
}
