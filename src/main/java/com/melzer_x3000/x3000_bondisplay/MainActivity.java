/*
 * Sets up the Flutter engine's platform channels: it makes the USB and Sunmi printer handlers,
 * then binds the printer and update channels to AppMethodHandler instances for this activity.
 */
package com.melzer_x3000.x3000_bondisplay;

import io.flutter.embedding.android.FlutterActivity;

import unnamed.AppMethodHandler;
import unnamed.MessageBus;
import unnamed.NamedChannel;
import unnamed.StandardCallCodec;
import unnamed.SunmiPrinterHandler;
import unnamed.UsbPrinterHandler;

public class MainActivity extends FlutterActivity {
    public static final String PRINTER_CHANNEL = "bondisplay/printer";
    public static final String UPDATE_CHANNEL = "bondisplay/update";

    public UsbPrinterHandler usbPrinterHandler;
    public SunmiPrinterHandler sunmiPrinterHandler;

    @Override
    public void configureFlutterEngine(MessageBus messenger) {
        usbPrinterHandler = new UsbPrinterHandler(this);
        sunmiPrinterHandler = new SunmiPrinterHandler(this);
        // Both channels use the same codec and handler class; only the second argument differs, 0
        // here and 1 below.
        new NamedChannel(messenger, PRINTER_CHANNEL, StandardCallCodec.INSTANCE).setHandler(new AppMethodHandler(this, 0));
        new NamedChannel(messenger, UPDATE_CHANNEL, StandardCallCodec.INSTANCE).setHandler(new AppMethodHandler(this, 1));
    }
}
