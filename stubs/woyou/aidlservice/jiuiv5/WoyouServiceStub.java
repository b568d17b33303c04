/*
 * Stand-in for the SUNMI built-in printer service (a device, not to be had here). It answers the
 * transactions that unnamed.SunmiPrinter sends: status, paper width, model, firmware, and buffered
 * raw data that is printed on commit, confirming through the caller's callback binder. Printed
 * jobs are kept in `printed`.
 */
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.PrintCallback;
import unnamed.SunmiPrinter;

public final class WoyouServiceStub extends Binder {
    /**
     * Status and paper code are plain fields that the test sets, starting at 1 (ready) and 2 (80
     * mm), whereas the real service reports the device's own state.
     */
    public volatile int status = 1;
    public volatile int paperCode = 2;
    public volatile String model = "T2mini";
    public volatile String firmware = "1.0.0";
    public final List<byte[]> printed = new ArrayList<>();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(SunmiPrinter.DESCRIPTOR);
        switch (code) {
            case SunmiPrinter.TRANSACTION_FIRMWARE:
                reply.writeNoException();
                reply.writeString(firmware);
                return true;
            case SunmiPrinter.TRANSACTION_MODEL:
                reply.writeNoException();
                reply.writeString(model);
                return true;
            case SunmiPrinter.TRANSACTION_STATUS:
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            case SunmiPrinter.TRANSACTION_PAPER:
                reply.writeNoException();
                reply.writeInt(paperCode);
                return true;
            case SunmiPrinter.TRANSACTION_ENTER_BUFFER:
                if (data.readInt() != 0) {
                    buffer.reset();
                }
                reply.writeNoException();
                return true;
            case SunmiPrinter.TRANSACTION_SEND_RAW: {
                byte[] bytes = data.createByteArray();
                IBinder callback = data.readStrongBinder();
                buffer.write(bytes, 0, bytes.length);
                reply.writeNoException();
                answer(callback, 1, status == 1 ? 1 : 0, null);
                return true;
            }
            case SunmiPrinter.TRANSACTION_COMMIT_BUFFER: {
                IBinder callback = data.readStrongBinder();
                reply.writeNoException();
                if (status == 1) {
                    printed.add(buffer.toByteArray());
                    buffer.reset();
                    answer(callback, 4, 0, "ok");
                } else {
                    answer(callback, 4, status, "Drucker nicht bereit");
                }
                return true;
            }
            case SunmiPrinter.TRANSACTION_EXIT_BUFFER:
                if (data.readInt() != 0) {
                    printed.add(buffer.toByteArray());
                }
                buffer.reset();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static void answer(IBinder callback, int code, int value, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(PrintCallback.DESCRIPTOR);
            data.writeInt(value);
            if (code != 1) {
                data.writeString(message);
            }
            callback.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
