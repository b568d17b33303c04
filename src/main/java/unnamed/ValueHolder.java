/*
 * A holder of two values, or of one value (kind 11 holds a key's SecretBytes).
 */
package unnamed;

public final class ValueHolder {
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
}
