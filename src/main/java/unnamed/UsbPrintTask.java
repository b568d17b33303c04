/*
 * Sends one byte payload to a single USB printer a set number of times, then posts the outcome to
 * the printer handler's Handler. run finds the one attached device whose name, vendor id and
 * product id all match, checks permission, gets the interface and OUT endpoint from
 * UsbPrinterHandler.findPrinterEndpoint, claims the interface and writes the data in bulk chunks.
 * The status records whether none, some or all of the job may have reached the printer.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.util.Iterator;

public final class UsbPrintTask implements Runnable {
    public final UsbPrinterHandler printer;
    public final String deviceName;
    public final Integer vendorId;
    public final Integer productId;
    public final byte[] data;
    public final ChannelResult listener;
    /**
     * Number of times the whole data array is sent; zero or less sends nothing yet still reports
     * "printed".
     */
    public final int copies;

    public UsbPrintTask(UsbPrinterHandler printer, int copies, String deviceName, Integer vendorId, Integer productId, byte[] data, ChannelResult listener) {
        this.printer = printer;
        this.copies = copies;
        this.deviceName = deviceName;
        this.vendorId = vendorId;
        this.productId = productId;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void run() {
        PrintResult result = new PrintResult();
        result.status = "not_sent";
        UsbDeviceConnection connection = null;
        UsbInterface usbInterface = null;
        boolean started = false;
        try {
            UsbManager usbManager = (UsbManager) printer.usbManager;
            Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
            // Only a single matching device is accepted; none or several leave it unset
            boolean found = false;
            UsbDevice match = null;
            while (iterator.hasNext()) {
                UsbDevice device = iterator.next();
                if (!StringUtils.areEqual(device.getDeviceName(), deviceName)) {
                    continue;
                }
                int deviceVendorId = device.getVendorId();
                // A null vendorId or productId never matches, so the task then fails with
                // "Configured USB printer missing" and status "not_sent".
                if (vendorId == null || deviceVendorId != vendorId.intValue()) {
                    continue;
                }
                int deviceProductId = device.getProductId();
                if (productId == null || deviceProductId != productId.intValue()) {
                    continue;
                }
                // A second match clears the choice and stops the search, so two identical devices
                // are treated like no device.
                if (found) {
                    match = null;
                    break;
                }
                match = device;
                found = true;
            }
            UsbDevice device = match;
            if (device == null) {
                throw new IllegalStateException("Configured USB printer missing");
            }
            if (!usbManager.hasPermission(device)) {
                throw new IllegalArgumentException("USB permission missing");
            }
            ValuePair outEndpoint = UsbPrinterHandler.findPrinterEndpoint(device);
            if (outEndpoint == null) {
                throw new IllegalStateException("Printer OUT endpoint missing");
            }
            usbInterface = (UsbInterface) outEndpoint.first;
            connection = usbManager.openDevice(device);
            if (connection == null) {
                throw new IllegalStateException("USB device cannot be opened");
            }
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IllegalArgumentException("USB interface busy");
            }
            for (int completeCopies = 0; completeCopies < copies; completeCopies++) {
                int totalSent = 0;
                while (totalSent < data.length) {
                    // Chunks are at most 16384 bytes with a 15000 ms timeout; 40000 bytes fully
                    // accepted each time go as 16384, 16384 and 7232. A shorter write advances
                    // totalSent by the returned count only.
                    int length = Math.min(16384, data.length - totalSent);
                    // Once a transfer was attempted the printer may have received part of the job
                    started = true;
                    int sent = connection.bulkTransfer((UsbEndpoint) outEndpoint.second, data, totalSent, length, 15000);
                    if (sent <= 0) {
                        throw new IllegalStateException("USB transfer incomplete");
                    }
                    totalSent += sent;
                }
            }
            result.status = "printed";
        } catch (Exception e) {
            // Failures before any transfer (missing device, permission, endpoint, open or claim)
            // mean nothing was sent; after a transfer attempt the printer may hold a partial job.
            result.status = started ? "uncertain" : "not_sent";
        } catch (Throwable th) {
            if (usbInterface != null && connection != null) {
                try {
                    connection.releaseInterface(usbInterface);
                } catch (Exception ex) {
                }
            }
            if (connection != null) {
                connection.close();
            }
            throw th;
        }
        // Reached after success or a caught Exception; a failing release is ignored so the
        // connection is still closed before the result is posted.
        if (usbInterface != null && connection != null) {
            try {
                connection.releaseInterface(usbInterface);
            } catch (Exception ex) {
            }
        }
        if (connection != null) {
            connection.close();
        }
        ((Handler) printer.handler).post(new PrintResultMessage(2, listener, result));
    }
}
