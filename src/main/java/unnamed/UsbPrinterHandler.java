package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melzer_x3000.x3000_bondisplay.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

// The slots are shared by two roles: USB printing (context, manager, handler, executor, permission action)
// and the biometric migration callback (cipher, data, preferences, backup preferences, algorithms).
public final class UsbPrinterHandler implements ChannelHandler, AuthCallback {
    public final Object context;
    public final Object usbManager;
    public final Object handler;
    public final Object executor;
    public final Object permissionAction;
    public Object pendingResult;
    public Object printerName;
    public Object permissionReceiver;

    public UsbPrinterHandler(MainActivity activity) {
        this.context = activity;
        Object systemService = activity.getSystemService(Context.USB_SERVICE);
        systemService.getClass();
        this.usbManager = (UsbManager) systemService;
        this.handler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        this.permissionAction = activity.getPackageName() + ".BONDISPLAY_USB_PERMISSION";
    }

    public static ValuePair findPrinterEndpoint(UsbDevice usbDevice) {
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int j = 0; j < interfaceCount; j++) {
            UsbInterface usbInterface = usbDevice.getInterface(j);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER || usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
            	int endpointCount = usbInterface.getEndpointCount();
            	for (int i = 0; i < endpointCount; i++)
            	{
            		UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        return new ValuePair(usbInterface, usbEndpoint);
                    }
            	}
            }
        }
        return null;
    }

    public void finishPermissionRequest(boolean granted) {
        UsbPermissionReceiver receiver = (UsbPermissionReceiver) permissionReceiver;
        if (receiver != null) {
            try {
                ((Context) context).unregisterReceiver(receiver);
            } catch (Exception unused) {
            }
        }
        this.permissionReceiver = null;
        ChannelResult result = (ChannelResult) this.pendingResult;
        this.pendingResult = null;
        printerName = null;
        if (granted) {
            if (result != null) {
                result.success(null);
            }
        } else if (result != null) {
            result.error("USB_PERMISSION", "USB-Drucker nicht freigegeben.", null);
        }
    }

    @Override
    public void onAuthenticationSucceeded(Object authResult) {
        NullChecks.checkNotNull(authResult);
        MigrationCallback callback = (MigrationCallback) permissionReceiver;
        CipherAlgorithms algorithms = (CipherAlgorithms) permissionAction;
        SharedPreferences sharedPreferences = (SharedPreferences) handler;
        SecureStorage storage = (SecureStorage) pendingResult;
        try {
            Log.d("FlutterSecureStorage", "Step 3/7: Initializing current biometric cipher...");
            StorageCipherFactory cipherFactory = storage.cipherFactory;
            Context context = storage.context;
            StorageCipher newCipher = cipherFactory.createCipher(context, (Cipher) this.context);
            Log.d("FlutterSecureStorage", "Step 4/7: Encrypting all data with current biometric cipher...");
            SecureStorage.encryptAll((HashMap) usbManager, sharedPreferences, newCipher);
            Log.d("FlutterSecureStorage", "Step 5/7: Deleting backup after successful re-encryption...");
            StringUtils.deleteBackup(sharedPreferences, (SharedPreferences) executor, algorithms, storage.options.preferencesName);
            Log.d("FlutterSecureStorage", "Step 6/7: Updating algorithm markers to current...");
            storage.updateAlgorithmMarkers(algorithms);
            Log.d("FlutterSecureStorage", "Step 7/7: Deleting old RSA key from Android KeyStore...");
            if (storage.cipherFactory.hasOldKey() && storage.options.shouldDeleteOldKey()) {
                try {
                    storage.cipherFactory.keyCipher(context).deleteKey();
                    ((StorageCipher) printerName).deleteKey(context);
                    Log.d("FlutterSecureStorage", "Old key deleted from KeyStore");
                } catch (Exception e) {
                    Log.w("FlutterSecureStorage", "Failed to delete old key from KeyStore (may not exist)", e);
                }
            }
            storage.storageCipher = newCipher;
            Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration WITH BACKUP completed! Data now requires biometric authentication.");
            callback.onSuccess(null);
        } catch (Exception e2) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e2);
            callback.onFailure(e2);
        }
    }

    @Override
    public void onAuthenticationFailed(Exception e) {
        Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e);
        ((MigrationCallback) permissionReceiver).onFailure(new Exception("Migration cancelled: Biometric authentication failed", e));
    }

    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result) {
        UsbManager usbManager = (UsbManager) this.usbManager;
        String methodName = call.method;
        switch (methodName.hashCode()) {
        	case -1166344297:
        		if (methodName.equals("printUsb")) {
                    byte[] bytes = (byte[]) call.argument("bytes");
                    String name = (String) call.argument("name");
                    Integer vendorId = (Integer) call.argument("vendorId");
                    Integer productId = (Integer) call.argument("productId");
                    Integer copiesArg = (Integer) call.argument("copies");
                    int copies = copiesArg != null ? copiesArg.intValue() : 0;
                    if (bytes == null || bytes.length == 0 || bytes.length > 20971520 || 1 > copies || copies >= 10) {
                        result.success("not_sent");
                        return;
                    } else {
                        ((ExecutorService) executor).execute(new UsbPrintTask(this, copies, name, vendorId, productId, bytes, result));
                        return;
                    }
                }
        	case 1242276157:
        		if (methodName.equals("usbPrinters")) {
        			Collection<UsbDevice> usbDeviceCollection = usbManager.getDeviceList().values();

        			ArrayList printers = new ArrayList();
        			for (UsbDevice device : usbDeviceCollection) {
        				if (findPrinterEndpoint(device) != null) {
        					printers.add(device);
        				}
        			}

            		ArrayList printerInfos = new ArrayList(CollectionUtils.sizeOrDefault(printers));
            		for (Object obj : printers) {
            			UsbDevice usbDevice = (UsbDevice) obj;
            			String deviceName = usbDevice.getDeviceName();
            			ValuePair namePair = new ValuePair("name", deviceName);
            			String productName = usbDevice.getProductName();
            			if (productName == null) {
            				productName = "USB-Drucker";
            			}
            			printerInfos.add(MapUtils.mapOf(new ValuePair[] {
            				namePair,
                            new ValuePair("label", productName),
                            new ValuePair("vendorId", Integer.valueOf(usbDevice.getVendorId())),
                            new ValuePair("productId", Integer.valueOf(usbDevice.getProductId()))
            			}));
            		}
            		result.success(printerInfos);
            		return;
        		}
        	case 1813117307:
        		if (methodName.equals("allowUsb")) {
        			String name = (String) call.argument("name");
        			String action = (String) this.permissionAction;
        			Context context = (Context) this.context;
        			// the name must match exactly one connected printer
        			UsbDevice device = null;
        			boolean matched = false;
        			for (UsbDevice candidate : usbManager.getDeviceList().values()) {
        				if (!StringUtils.areEqual(candidate.getDeviceName(), name) || findPrinterEndpoint(candidate) == null) {
        					continue;
        				}
        				if (matched) {
        					device = null;
        					break;
        				}
        				matched = true;
        				device = candidate;
        			}
        			if (device == null) {
        				result.error("USB_MISSING", "USB-Drucker nicht angeschlossen.", null);
            			return;
        			}
        			if (usbManager.hasPermission(device)) {
        				result.success(null);
        				return;
        			} else {
        				if (this.pendingResult != null) {
        					result.error("USB_BUSY", "USB-Freigabe l\u00e4uft bereits.", null);
        					return;
        				}
        				this.pendingResult = result;
        				this.printerName = name;
        				UsbPermissionReceiver receiver = new UsbPermissionReceiver(this, device);
        				this.permissionReceiver = receiver;
        				try {
        					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        						ReceiverCompat.registerReceiver(context, receiver, new IntentFilter(action));
        					} else {
        						context.registerReceiver(receiver, new IntentFilter(action));
        					}
        					Intent intent = new Intent(action).setPackage(context.getPackageName());
                            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        					((Handler) handler).postDelayed(new UsbPermissionTimeout(this, result), 30000L);
        					return;
        				} catch (Exception unused) {
        					finishPermissionRequest(false);
        					return;
        				}
        			}
        		}
        }
        result.notImplemented();
    }

    public UsbPrinterHandler(SecureStorage storage, Cipher cipher, HashMap data, SharedPreferences preferences,
            SharedPreferences backupPreferences, CipherAlgorithms algorithms, StorageCipher oldCipher, MigrationCallback callback) {
        this.pendingResult = storage;
        this.context = cipher;
        this.usbManager = data;
        this.handler = preferences;
        this.executor = backupPreferences;
        this.permissionAction = algorithms;
        this.printerName = oldCipher;
        this.permissionReceiver = callback;
    }
}
