package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.melzer_x3000.x3000_bondisplay.MainActivity;

import java.io.File;

public final class AppMethodHandler implements ChannelHandler {
    public final int kind;
    public final MainActivity activity;

    public AppMethodHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(ChannelCall call, ChannelResult result) {
        String packageName;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                String method = call.method;
                if (method.equals("sunmiInfo") || method.equals("printSunmi")) {
                    SunmiPrinterHandler sunmiHandler = mainActivity.sunmiPrinterHandler;
                    if (sunmiHandler != null) {
                        sunmiHandler.onMethodCall(call, result);
                    }
                } else {
                    UsbPrinterHandler usbPrinterHandler = mainActivity.usbPrinterHandler;
                    if (usbPrinterHandler != null) {
                        usbPrinterHandler.onMethodCall(call, result);
                    }
                }
                return;
            default:
                if (call.method.equals("installApk")) {
                    try {
                        String pathArg = (String) call.argument("path");
                        File canonicalFile = new File(pathArg == null ? "" : pathArg).getCanonicalFile();
                        File updatesDir = new File(mainActivity.getCacheDir(), "bondisplay-updates").getCanonicalFile();
                        if (canonicalFile.isFile() && StringUtils.areEqual(canonicalFile.getName(), "package.apk")) {
                            String path = canonicalFile.getPath();
                            // Only APKs inside the update cache directory may be installed.
                            if (path.startsWith(updatesDir.getPath() + File.separator)) {
                                String buildArg = (String) call.argument("build");
                                Long announcedBuild = buildArg != null ? NumberParsing.toLongOrNull(buildArg) : null;
                                PackageInfo packageArchiveInfo = mainActivity.getPackageManager().getPackageArchiveInfo(canonicalFile.getPath(), 0);
                                Long apkVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageArchiveInfo != null ? Long.valueOf(packageArchiveInfo.getLongVersionCode()) : null : packageArchiveInfo != null ? Long.valueOf(packageArchiveInfo.versionCode) : null;
                                if (packageArchiveInfo != null) {
                                    packageName = packageArchiveInfo.packageName;
                                } else {
                                    packageName = null;
                                }
                                if (!StringUtils.areEqual(packageName, mainActivity.getPackageName()) || announcedBuild == null || apkVersion == null || apkVersion.longValue() != announcedBuild.longValue()) {
                                    throw new IllegalArgumentException("APK does not match Bondisplay or its announced version");
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (!mainActivity.getPackageManager().canRequestPackageInstalls()) {
                                        mainActivity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mainActivity.getPackageName())));
                                        result.success("permission");
                                        return;
                                    }
                                }
                                Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".updatefiles", canonicalFile);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mainActivity.startActivity(intent);
                                result.success("installer");
                                return;
                            }
                        }
                        throw new IllegalArgumentException("Invalid update path");
                    } catch (Exception e) {
                        result.error("INSTALL_FAILED", e.getMessage(), null);
                    }
                } else {
                    result.notImplemented();
                }
                return;
        }
    }
}
