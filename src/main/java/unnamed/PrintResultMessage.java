/*
 * Delivers a print outcome to the channel result on the thread it is posted to: kind 0 sends the
 * value as it is, kind 2 sends the status of a PrintResult.
 */
package unnamed;

public final class PrintResultMessage implements Runnable {
    public final int kind;
    public final ChannelResult listener;
    public final Object value;

    public PrintResultMessage(int kind, ChannelResult listener, Object value) {
        this.kind = kind;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                listener.success(((PrintResult) value).status);
                return;
            default:
                listener.success(value);
        }
    }
}
