/*
 * Receives the answer to a USB permission request and finishes the pending request on the handler.
 * The request's intent is immutable and carries no extra from the system, so the UsbManager tells
 * whether the device is now permitted.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class UsbPermissionReceiver extends BroadcastReceiver {
    public final UsbPrinterHandler handler;
    public final UsbDevice device;

    public UsbPermissionReceiver(UsbPrinterHandler handler, UsbDevice device) {
        this.handler = handler;
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler.permissionAction.equals(intent.getAction())) {
            handler.finishPermissionRequest(((UsbManager) handler.usbManager).hasPermission(device));
        }
    }
}
