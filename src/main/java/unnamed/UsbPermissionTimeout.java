/*
 * Refuses a USB permission request that is still pending for the same result when the wait ends.
 */
package unnamed;

public final class UsbPermissionTimeout implements Runnable {
    public final UsbPrinterHandler handler;
    public final ChannelResult result;

    public UsbPermissionTimeout(UsbPrinterHandler handler, ChannelResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if (handler.pendingResult == result) {
            handler.finishPermissionRequest(false);
        }
    }
}
