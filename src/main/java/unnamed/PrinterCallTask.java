/*
 * Answers one method-channel call for the built-in receipt printer and posts the result map to the
 * bridge's handler. The info call gathers availability, paper width, status, a message, device
 * model, printer model, firmware and the last print message. The print call validates and sends
 * raw print bytes, and any other method yields an empty map. After a print call, the reply's
 * message, cut to 400 characters, is stored on the bridge as lastPrintMessage, which later info
 * calls report.
 */
package unnamed;

import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Locale;
import java.util.Map;

import kotlin.Result;

public final class PrinterCallTask implements Runnable {
    public final ChannelCall call;
    public final SunmiPrinterHandler bridge;
    public final ChannelResult listener;

    public PrinterCallTask(ChannelCall call, SunmiPrinterHandler bridge, ChannelResult listener) {
        this.call = call;
        this.bridge = bridge;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ChannelCall call = this.call;
        String method = call.method;
        SunmiPrinterHandler bridge = this.bridge;
        // Starts true and becomes false only when no paper width is reported and the status probe
        // below fails or reports not-OK.
        boolean available = true;
        Map map;
        if(method.equals("sunmiInfo")) {
            try {
                SunmiPrinter service = bridge.service();
                Integer paperWidth = PrintCodec.getPaperWidth(service);
                if(paperWidth == null) {
                    // Without a reported paper width, availability follows the printer status.
                    Object availableResult;
                    try {
                        boolean statusOk;
                        try {
                            int status = service.status();
                            // Statuses 0 and 505 count as not OK. If the remote call itself fails,
                            // a device serial containing "V1" in any letter case counts as OK.
                            statusOk = status != 0 && status != 505;
                        }
                        catch(RemoteException remoteException) {
                            statusOk = Build.SERIAL.toUpperCase(Locale.ENGLISH).contains("V1");
                        }
                        availableResult = statusOk;
                    }
                    catch(Throwable throwable) {
                        availableResult = new Result.Failure(throwable);
                    }
                    // A failed Result reads as false, so any throwable in the probe also marks the
                    // printer unavailable.
                    if(!(Boolean)(availableResult instanceof Result.Failure ? Boolean.FALSE : availableResult)) {
                        available = false;
                    }
                }
                // Status is read again for the reply. A RemoteException here is not caught locally
                // and goes to the outer catch, which sends the short unavailable reply.
                int status = service.status();
                ValuePair availablePair = new ValuePair("available", available);
                ValuePair paperWidthPair = new ValuePair("paperWidth", paperWidth);
                ValuePair statusPair = new ValuePair("status", status);
                // When the printer is unavailable, a fixed not-detected message replaces the
                // status text.
                ValuePair messagePair = new ValuePair("message", (available ? PrintCodec.statusMessage(status) : "Kein integrierter SUNMI-Drucker erkannt."));
                // The device model here and the strings read below are capped at 80 characters by
                // StringHelpers.take.
                ValuePair deviceModelPair = new ValuePair("deviceModel", StringHelpers.take(Build.MODEL, 80));
                // Transaction 8 of the printer service returns the printer model.
                Object printerModel;
                try {
                    // Both parcels are recycled in finally, so they go back even when transact or
                    // readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String model;
                    try {
                        data.writeInterfaceToken(SunmiPrinter.DESCRIPTOR);
                        service.remote.transact(SunmiPrinter.TRANSACTION_MODEL, data, reply, 0);
                        // readException rethrows any exception the remote side wrote before the
                        // reply string is read.
                        reply.readException();
                        model = reply.readString();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    printerModel = model != null ? StringHelpers.take(model, 80) : null;
                }
                catch(Throwable throwable) {
                    printerModel = new Result.Failure(throwable);
                }
                // Any failure, including a remote exception, leaves printerModel null in the reply
                // instead of aborting the info call.
                ValuePair printerModelPair = new ValuePair("printerModel", printerModel instanceof Result.Failure ? null : printerModel);
                // Transaction 7 of the printer service returns the firmware version.
                Object firmware;
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String version;
                    try {
                        data.writeInterfaceToken(SunmiPrinter.DESCRIPTOR);
                        service.remote.transact(SunmiPrinter.TRANSACTION_FIRMWARE, data, reply, 0);
                        reply.readException();
                        version = reply.readString();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    firmware = version != null ? StringHelpers.take(version, 80) : null;
                }
                catch(Throwable throwable) {
                    firmware = new Result.Failure(throwable);
                }
                map = MapUtils.mapOf(availablePair, paperWidthPair, statusPair, messagePair, deviceModelPair, printerModelPair, new ValuePair("firmware", firmware instanceof Result.Failure ? null : firmware), new ValuePair("lastPrintMessage", bridge.lastPrintMessage));
            }
            catch(Exception e) {
                // If the service cannot be obtained or queried, the reply shrinks to available
                // false, a not-reachable message and the last print message.
                map = MapUtils.mapOf(new ValuePair("available", Boolean.FALSE), new ValuePair("message", "Kein integrierter SUNMI-Drucker erreichbar."), new ValuePair("lastPrintMessage", bridge.lastPrintMessage));
            }
        }
        else if(method.equals("printSunmi")) {
            byte[] bytes = (byte[])call.argument("bytes");
            Integer copiesArg = (Integer)call.argument("copies");
            int copies = copiesArg == null ? 0 : ((int)copiesArg);
            Integer paperWidthArg = (Integer)call.argument("paperWidth");
            int paperWidth = paperWidthArg == null ? 0 : ((int)paperWidthArg);
            // A job is sent only with 1 to 0x1400000 bytes, 1 to 9 copies and paper width 58 or
            // 80. Missing copies or width default to 0 and so fail their checks; copies 10 or
            // width 76 also get the invalid-job reply.
            if(bytes != null && bytes.length != 0 && bytes.length <= 0x1400000 && 1 <= copies && copies < 10 && ListHelpers.listOf(new Integer[]{58, 80}).contains(paperWidth)) {
                try {
                    map = PrintCodec.sendPrintJob(bridge.service(), bytes, copies, paperWidth);
                }
                catch(Exception e) {
                    // A failure while sending becomes outcome not_sent with a service-unavailable
                    // message instead of propagating.
                    map = MapUtils.mapOf(new ValuePair("outcome", "not_sent"), new ValuePair("message", "SUNMI-Druckdienst nicht verfügbar."));
                }
            }
            else {
                map = MapUtils.mapOf(new ValuePair("outcome", "not_sent"), new ValuePair("message", "Ungültiger SUNMI-Druckauftrag."));
            }
        }
        else {
            map = EmptyMapHolder.EMPTY;
        }
        if(call.method.equals("printSunmi")) {
            Object message = map.get("message");
            // Only a String message is kept. Any other value, or none, sets lastPrintMessage to
            // null.
            String text = message instanceof String ? (String)message : null;
            bridge.lastPrintMessage = text == null ? null : StringHelpers.take(text, 400);
        }
        // The result map reaches the listener through a PrintResultMessage posted on the bridge's
        // handler rather than being delivered from this thread.
        bridge.handler.post(new PrintResultMessage(0, this.listener, map));
    }
}
