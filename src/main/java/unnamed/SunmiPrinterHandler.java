/*
 * Answers the SUNMI printer calls: each call runs as a PrinterCallTask on a background thread and
 * its result is posted back on the main thread. service() binds the built-in printer service on
 * first use and waits for the connection.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class SunmiPrinterHandler implements ChannelHandler, ServiceConnection {
    public static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";

    public final Context context;
    /**
     * Results are posted through this main-looper handler because the calls themselves run on the
     * executor.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the calls one at a time, in arrival order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile String lastPrintMessage;
    private volatile SunmiPrinter printer;
    private volatile CountDownLatch connected;

    public SunmiPrinterHandler(Context context) {
        // The application context outlives any activity, so the service binding is not tied to
        // one.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result) {
        executor.execute(new PrinterCallTask(call, this, result));
    }

    /**
     * Being synchronized lets concurrent callers bind at most once; the volatile printer makes the
     * connection callback's write visible here.
     */
    public synchronized SunmiPrinter service() throws InterruptedException {
        if (printer != null) {
            return printer;
        }
        // Each binding attempt gets a fresh latch, which onServiceConnected counts down.
        connected = new CountDownLatch(1);
        Intent intent = new Intent(SunmiPrinter.DESCRIPTOR).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("SUNMI printer service not found");
        }
        // Waits up to five seconds. On a timeout, or when the connection delivered a null binder,
        // the binding is undone and the call fails.
        if (!connected.await(5, TimeUnit.SECONDS) || printer == null) {
            context.unbindService(this);
            throw new IllegalStateException("SUNMI printer service not connected");
        }
        return printer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        printer = binder != null ? new SunmiPrinter(binder) : null;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the printer makes the next service call bind again.
        printer = null;
    }
}
