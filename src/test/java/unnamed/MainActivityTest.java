/*
 * Drives MainActivity under Robolectric through its MessageBus, calling printer and update channel
 * methods the way the host side would and reading the replies through ChannelTestSupport. USB
 * devices are simulated in the shadow UsbManager, and their permission is flipped by attaching
 * them again. The permission flow is completed by broadcasting the handler's own permission action
 * and idling the main looper. The install tests work on a package archive copied into the cache
 * directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestSupport.call;
import static unnamed.ChannelTestSupport.errorCode;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.melzer_x3000.x3000_bondisplay.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created again for each test by start(), so no state carries over between tests.
     */
    private MainActivity activity;
    private MessageBus bus;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its channels are
        // registered before getMessenger is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bus = activity.getMessenger();
    }

    /**
     * Interface class 7 is the USB printer class. Other classes, such as 3 or 255, build
     * non-printer devices.
     */
    static UsbDevice printer(String name, int interfaceClass) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", interfaceClass, 1, 2);
        // address 0x01: OUT; attributes 2: bulk
        usbInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        // These vendor and product ids must match the ones sent with printUsb jobs.
        return new UsbDevice.Builder(name, 0x0416, 0x5011, 0, 0, 0, "maker", "Bon 80", "1.0",
                new UsbConfiguration[] {configuration}, "serial", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }

    private void attach(UsbDevice device, boolean permitted) {
        // Adding a device with the same name again replaces its permission state, which later
        // tests use to grant or revoke access.
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
    }

    /**
     * Takes keys and values in turn; an odd count throws ArrayIndexOutOfBoundsException on the
     * missing value.
     */
    private static Map args(Object... keysAndValues) {
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void listsOnlyPrintersAndAnswersUnknownMethods() throws Exception {
        attach(printer("/dev/bus/usb/001/002", 7), true);
        attach(printer("/dev/bus/usb/001/003", 3), true);
        // Only the class 7 device may be listed; the class 3 device is left out.
        List printers = (List) call(bus, MainActivity.PRINTER_CHANNEL, "usbPrinters", null);
        System.out.println("usbPrinters -> " + printers);
        assertEquals(1, printers.size());
        Map info = (Map) printers.get(0);
        assertEquals("/dev/bus/usb/001/002", info.get("name"));
        assertEquals("Bon 80", info.get("label"));
        assertEquals(0x0416, info.get("vendorId"));
        assertEquals(0x5011, info.get("productId"));
        // Unknown method names on both channels must answer notImplemented rather than an error.
        assertSame(ChannelTestSupport.NOT_IMPLEMENTED, call(bus, MainActivity.PRINTER_CHANNEL, "other", null));
        assertSame(ChannelTestSupport.NOT_IMPLEMENTED, call(bus, MainActivity.UPDATE_CHANNEL, "other", null));
    }

    @Test
    public void allowUsbAnswersByPermissionAndMatch() throws Exception {
        // With no device attached under that name, the reply is the USB_MISSING error.
        assertEquals("USB_MISSING", errorCode(bus, MainActivity.PRINTER_CHANNEL, "allowUsb", args("name", "/dev/x")));
        attach(printer("/dev/a", 7), true);
        // An attached device that already has permission succeeds at once with a null result.
        assertNull(call(bus, MainActivity.PRINTER_CHANNEL, "allowUsb", args("name", "/dev/a")));
        attach(printer("/dev/b", 255), false);
        UsbPrinterHandler handler = activity.usbPrinterHandler;
        Object[] outcome = new Object[1];
        ChannelResult result = new ChannelResult() {
            public void success(Object value) {
                outcome[0] = "granted";
            }

            public void error(String code, String message, Object details) {
                outcome[0] = code;
            }

            public void notImplemented() {
            }
        };
        // Calls the handler directly, so the pending result can be inspected once the permission
        // request is stored.
        handler.onMethodCall(new ChannelCall(args("name", "/dev/b"), "allowUsb"), result);
        assertSame(result, handler.pendingResult);
        // A second request while one is pending is refused with USB_BUSY.
        assertEquals("USB_BUSY", errorCode(bus, MainActivity.PRINTER_CHANNEL, "allowUsb", args("name", "/dev/b")));
        // The reply reuses the handler's own action and is limited to this package.
        Intent reply = new Intent((String) handler.permissionAction).setPackage(activity.getPackageName());
        activity.sendBroadcast(reply);
        // The broadcast is only delivered when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The device still lacks permission, so the pending request ends with USB_PERMISSION.
        assertEquals("USB_PERMISSION", outcome[0]);
        handler.onMethodCall(new ChannelCall(args("name", "/dev/b"), "allowUsb"), result);
        attach(printer("/dev/b", 255), true);
        // FLAG_NO_CREATE returns only an existing PendingIntent, so this sends the one the handler
        // registered, after permission was granted.
        PendingIntent.getBroadcast(activity, 0, reply, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("granted", outcome[0]);
        // Answering the request clears pendingResult, so later requests are not refused as busy.
        assertNull(handler.pendingResult);
        attach(printer("/dev/b", 255), false);
        handler.onMethodCall(new ChannelCall(args("name", "/dev/b"), "allowUsb"), result);
        // Running the timeout directly fails the pending request without waiting.
        new UsbPermissionTimeout(handler, result).run();
        assertEquals("USB_PERMISSION", outcome[0]);
    }

    @Test
    public void printUsbSendsCopiesOrRefuses() throws Exception {
        attach(printer("/dev/a", 7), true);
        Map job = args("bytes", new byte[] {27, 64, 10}, "name", "/dev/a", "vendorId", 0x0416, "productId", 0x5011, "copies", 2);
        // A matching, permitted device with 2 copies prints.
        assertEquals("printed", call(bus, MainActivity.PRINTER_CHANNEL, "printUsb", job));
        job.put("copies", 10);
        // The handler answers "not_sent" as a normal result, not an error; here the 10 copies are
        // refused.
        assertEquals("not_sent", call(bus, MainActivity.PRINTER_CHANNEL, "printUsb", job));
        job.put("copies", 1);
        job.put("productId", 1);
        // A product id that does not match the device is refused.
        assertEquals("not_sent", call(bus, MainActivity.PRINTER_CHANNEL, "printUsb", job));
        job.put("productId", 0x5011);
        attach(printer("/dev/a", 7), false);
        // Revoking permission is enough to stop printing.
        assertEquals("not_sent", call(bus, MainActivity.PRINTER_CHANNEL, "printUsb", job));
    }

    @Test
    public void installApkChecksPathPackageAndVersion() throws Exception {
        // Installs are only accepted from inside this cache subfolder.
        File updates = new File(activity.getCacheDir(), "bondisplay-updates");
        updates.mkdirs();
        File apk = new File(updates, "package.apk");
        // The build's packaged resources file serves as the archive to install.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        File outside = new File(activity.getCacheDir(), "package.apk");
        Files.copy(apk.toPath(), outside.toPath());
        // The same file outside the updates folder is refused.
        assertEquals("INSTALL_FAILED", errorCode(bus, MainActivity.UPDATE_CHANNEL, "installApk", args("path", outside.getPath(), "build", "1")));
        // A build value of "2" is refused for this archive, while "1" is accepted below.
        assertEquals("INSTALL_FAILED", errorCode(bus, MainActivity.UPDATE_CHANNEL, "installApk", args("path", apk.getPath(), "build", "2")));
        // Without permission to request installs, the reply is "permission" and the settings
        // screen for unknown sources is opened.
        assertEquals("permission", call(bus, MainActivity.UPDATE_CHANNEL, "installApk", args("path", apk.getPath(), "build", "1")));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("installer", call(bus, MainActivity.UPDATE_CHANNEL, "installApk", args("path", apk.getPath(), "build", "1")));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The archive is shared through a content URI under the "updates" path, not as a file
        // path.
        assertEquals("content://com.melzer_x3000.x3000_bondisplay.updatefiles/updates/package.apk", install.getData().toString());
    }
}
