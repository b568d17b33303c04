/*
 * Client side of the built-in SUNMI printer service: each call is one Binder transaction carrying
 * the service's interface token. Each number is its method's place in the service's published
 * interface (the version with getPrinterPaper), counting from 1: 7 getPrinterVersion (firmware),
 * 8 getPrinterModal, 11 sendRAWData, 27 enterPrinterBuffer, 28 exitPrinterBuffer,
 * 33 updatePrinterState, 37 commitPrinterBufferWithCallback and 46 getPrinterPaper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SunmiPrinter {
    public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";
    public static final int TRANSACTION_FIRMWARE = 7;
    public static final int TRANSACTION_MODEL = 8;
    public static final int TRANSACTION_SEND_RAW = 11;
    public static final int TRANSACTION_STATUS = 33;
    public static final int TRANSACTION_ENTER_BUFFER = 27;
    public static final int TRANSACTION_EXIT_BUFFER = 28;
    public static final int TRANSACTION_COMMIT_BUFFER = 37;
    public static final int TRANSACTION_PAPER = 46;

    public final IBinder remote;

    public SunmiPrinter(IBinder remote) {
        this.remote = remote;
    }

    /** 1 ready, 2 preparing, 4 out of paper, 5 overheated, 6 cover open, 7 or 8 cutter fault. */
    public int status() throws RemoteException {
        return callForInt(TRANSACTION_STATUS);
    }

    /** 1 for 58 mm paper, 2 for 80 mm. */
    public int paperWidthCode() throws RemoteException {
        return callForInt(TRANSACTION_PAPER);
    }

    /** Starts collecting print data, dropping anything collected before. */
    public void enterBuffer() throws RemoteException {
        call(TRANSACTION_ENTER_BUFFER, 1, null, null);
    }

    public void sendRaw(byte[] bytes, PrintCallback callback) throws RemoteException {
        call(TRANSACTION_SEND_RAW, -1, bytes, callback);
    }

    /** Prints the collected data; the callback reports the outcome. */
    public void commitBuffer(PrintCallback callback) throws RemoteException {
        call(TRANSACTION_COMMIT_BUFFER, -1, null, callback);
    }

    /** Leaves buffer mode and discards what was not committed. */
    public void exitBuffer() throws RemoteException {
        call(TRANSACTION_EXIT_BUFFER, 0, null, null);
    }

    private int callForInt(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private void call(int code, int flag, byte[] bytes, PrintCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (flag >= 0) {
                data.writeInt(flag);
            }
            if (bytes != null) {
                data.writeByteArray(bytes);
            }
            if (callback != null) {
                data.writeStrongBinder(callback);
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
