/*
 * Callback binder handed to the SUNMI printer service. The service reports a run result (1), a
 * returned string (2), an exception (3) or a print result (4). A commit waiter records success,
 * keeps the first error text and releases its latch; a send waiter passes errors on to the
 * commit waiter given to it.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;

public final class PrintCallback extends Binder {
    public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

    public final boolean waitsForCommit;
    public final PrintCallback target;
    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile boolean success;
    public volatile String error;

    public PrintCallback(boolean waitsForCommit, PrintCallback target) {
        this.waitsForCommit = waitsForCommit;
        this.target = target;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                report(data.readInt() != 0, null);
                return true;
            case 2:
                data.readString();
                return true;
            case 3: {
                int errorCode = data.readInt();
                String message = data.readString();
                report(false, message != null ? message : "Druckdienst-Fehler " + errorCode + ".");
                return true;
            }
            case 4: {
                int resultCode = data.readInt();
                String message = data.readString();
                report(resultCode == 0, resultCode == 0 ? null : message != null ? message : "Druckfehler " + resultCode + ".");
                return true;
            }
            default:
                return false;
        }
    }

    private void report(boolean ok, String message) {
        PrintCallback receiver = target != null ? target : this;
        if (!ok && receiver.error == null) {
            receiver.error = message != null ? message : "Druckdienst meldet einen Fehler.";
        }
        if (waitsForCommit) {
            success = ok;
            latch.countDown();
        }
    }
}
