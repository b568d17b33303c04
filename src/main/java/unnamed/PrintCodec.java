/*
 * Holds several unrelated roles on one class, each picked by the static helper called or by the
 * int `kind`: helpers that find native libraries inside the app's APK files, a print path that
 * validates a raster receipt job and sends it block by block to a printer connection, a
 * preferences proto reader and writer, a JSON codec for channel method calls and reply envelopes,
 * a factory for JCA crypto objects, and a byte copier. The print path first calls
 * `splitEscPosBlocks` to turn the payload into byte spans, then sends those spans in order between
 * `enterBuffer` and `commitBuffer`, and reports the result through `statusMessage`. The codec's
 * encoders and decoders share one JSON wire shape. No instance state is used except `kind`, which
 * `handleCall`, `copyBytes` and `createCrypto` switch on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.melzer_x3000.x3000_bondisplay.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

import kotlin.Result;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PrintCodec implements EngineFactory, CallHandler, CallCodec, ByteCopier, SummarySource, BinaryHandler
{
    /**
     * Selects the behaviour of the switch methods below: 13 makes `handleCall` reply, 16 and 17
     * change how `copyBytes` copies, and 24 to 28 choose the crypto class in `createCrypto`; every
     * other value takes each method's default branch.
     */
    public final int kind;
    public static PrintCodec current;
    /**
     * Shared instances for kinds 0 to 7 and 9 to 11; none of these values has its own case in any
     * switch, so each of them replies to nothing in `handleCall`, copies through
     * `System.arraycopy` and creates a `MessageDigest`.
     */
    public static final PrintCodec codecVariant0 = new PrintCodec(0);
    public static final PrintCodec codecVariant1 = new PrintCodec(1);
    public static final PrintCodec codecVariant2 = new PrintCodec(2);
    public static final PrintCodec codecVariant3 = new PrintCodec(3);
    public static final PrintCodec codecVariant4 = new PrintCodec(4);
    public static final PrintCodec codecVariant5 = new PrintCodec(5);
    public static final PrintCodec codecVariant6 = new PrintCodec(6);
    public static final PrintCodec codecVariant7 = new PrintCodec(7);
    public static final PrintCodec codecVariant9 = new PrintCodec(9);
    public static final PrintCodec codecVariant10 = new PrintCodec(10);
    public static final PrintCodec codecVariant11 = new PrintCodec(11);
    /**
     * APK entries are looked up and matched as lib/<abi>/<library name> under this prefix.
     */
    private static final String LIBRARY_PREFIX = "lib";
    public PrintCodec(int kind){
        this.kind = kind;
    }
    /**
     * The owner argument is accepted but not stored, so an instance built this way holds only
     * `kind`.
     */
    public PrintCodec(int kind, Object owner){
        this.kind = kind;
    }
    public PrintCodec(MessageBus messenger){
        kind = 22;
        // Registers a kind-21 handler on this channel with the standard codec; kind 21 has no case
        // in `handleCall`, so incoming calls return without a reply.
        new NamedChannel(messenger, "flutter/deferredcomponent", StandardCallCodec.INSTANCE).setHandler(new PrintCodec(21, this));
    }
    /**
     * Translates the printer's paper-width code into millimetres: code 1 gives 58, code 2 gives 80
     * and any other code gives null. Any throwable is stored as a Kotlin `Result` failure and also
     * comes back as null, so callers cannot tell an unknown width from an error.
     */
    public static Integer getPaperWidth(SunmiPrinter printer) {
        Object paperWidth;
        try {
            int detectedPaperWidth = printer.paperWidthCode();
            paperWidth = detectedPaperWidth == 1
                    ? Integer.valueOf(58)
                    : detectedPaperWidth == 2 ? Integer.valueOf(80) : null;
        } catch (Throwable failure) {
            paperWidth = new Result.Failure(failure);
        }
        return paperWidth instanceof Result.Failure ? null : (Integer) paperWidth;
    }

    /**
     * A null argument is ignored and an `IOException` from close is swallowed; unchecked
     * exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch(IOException ignored) {
            }
        }
    }

    /**
     * Searches each APK path (base first, then splits) for lib/<abi>/<name>, trying the ABIs in
     * the order given, and returns the first hit as a holder with the open `ZipFile` in `first`
     * and the entry in `second`. The zip stays open on success, so the caller owns closing it. A
     * file that finds nothing is closed before the next path is tried, and null means no APK held
     * the library for any listed ABI.
     */
    public static ValueHolder findLibraryEntry(Context context, String[] abis, String libraryName, LogWriter logger) {
        String[] appPaths = getApkPaths(context);
        for (String path : appPaths) {
            ZipFile zipFile = null;
            // Opening is retried up to five times; if every attempt throws, `zipFile` stays null
            // and this path is skipped. Mode 1 is `ZipFile.OPEN_READ`.
            for (int i = 0; i < 5; i++) {
                try {
                    zipFile = new ZipFile(new File(path), 1);
                    break;
                } catch (IOException unused) {
                }
            }
            if (zipFile != null) {
                // The full ABI pass repeats up to five times against the same open file before the
                // file is closed.
                for (int attempt = 0; attempt < 5; attempt++) {
                    for (String abi : abis) {
                        String entryPath = LIBRARY_PREFIX + File.separatorChar + abi + File.separatorChar + libraryName;
                        logger.log("Looking for %s in APK %s...", new Object[]{entryPath, path});
                        ZipEntry entry = zipFile.getEntry(entryPath);
                        if (entry != null) {
                            ValueHolder holder = new ValueHolder(3, false);
                            holder.first = zipFile;
                            holder.second = entry;
                            return holder;
                        }
                    }
                }
                try {
                    zipFile.close();
                } catch(IOException unused) {
                }
            }
        }
        return null;
    }

    /**
     * Collects every ABI folder name under which the library appears in any of the app's APK
     * files. For example, entries lib/arm64-v8a/libfoo.so and lib/x86/libfoo.so give {"arm64-v8a",
     * "x86"}. Because results pass through a `HashSet`, duplicates across splits collapse and the
     * array order is unspecified.
     */
    public static String[] findLibraryAbis(Context context, String libraryName) {
        String[] apkPaths = getApkPaths(context);
        char separatorChar = File.separatorChar;
        // The capture group `[^\<sep>]*` matches exactly one path segment, so nested folders
        // between lib and the file name do not match.
        Pattern compile = Pattern.compile(LIBRARY_PREFIX + separatorChar + "([^\\" + separatorChar + "]*)" + separatorChar + libraryName);
        HashSet hashSet = new HashSet();
        for (String apkPath : apkPaths) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apkPath), 1);
            } catch (IOException unused) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = compile.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    hashSet.add(matcher.group(1));
                }
            }
            try {
                zipFile.close();
            } catch (IOException unused) {
            }
        }
        return (String[]) hashSet.toArray(new String[hashSet.size()]);
    }

    @Override
    public CharSequence getSummary(Preference preference) {
        // The cast fails for any preference that is not an `EditTextPreference`. An empty text
        // gives the not_set resource string from the preference's context, any other the text.
        final EditTextPreference editTextPreference = (EditTextPreference) preference;
        if (TextUtils.isEmpty(editTextPreference.getText())) {
            return editTextPreference.getContext().getString(R.string.not_set);
        }
        return editTextPreference.getText();
    }

    /**
     * Prints `copies` copies of a validated raster job and always reports through a map with an
     * "outcome" of "printed", "not_sent" or "uncertain", plus a German "message"; failures are not
     * thrown to the caller. For each copy it checks that the status is 1 (ready), opens the
     * printer buffer, sends every block from `splitEscPosBlocks`, commits, waits up to 90000 ms
     * for confirmation, and checks the status again.
     */
    public static Map sendPrintJob(SunmiPrinter printer, byte[] payload, int copies, int paperWidth) {
        // Names the step in progress; the catch block puts it into the failure message, so each
        // phase updates it before it can fail.
        String stage = "Vorbereitung";
        PrintCallback statusWaiter = null;
        boolean bufferOpened = false;
        // Set when the first block of any copy is sent and never cleared, so a failure in copy two
        // after copy one printed is reported as uncertain, not as not sent.
        boolean resultUncertain = false;
        boolean confirmationMissing = false;
        String reason = null;
        try {
            // Copies outside 1 to 9 throw here and end in the catch as "not_sent" with the
            // invalid-print-data reason, because no other reason has been set yet.
            if (copies > 9 || copies < 1) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // The payload is split and checked before the printer is queried.
            ArrayList<IntSpan> labels = splitEscPosBlocks(payload, paperWidth);
            stage = "Druckerstatus prüfen";
            int status = printer.status();
            // Returns directly, not by throwing, so `stage` and the catch block play no part in
            // this early exit.
            if (status != 1) {
                return MapUtils.mapOf(new ValuePair("outcome", "not_sent"), new ValuePair("message", statusMessage(status)));
            }
            // Only 80 mm jobs are cross-checked; if the width cannot be read (null), the job
            // proceeds.
            if (paperWidth == 80) {
                Integer detectedWidth = getPaperWidth(printer);
                if (detectedWidth != null && detectedWidth == 58) {
                    return MapUtils.mapOf(new ValuePair("outcome", "not_sent"), new ValuePair("message", "SUNMI auf 58 mm eingestellt; Zuordnung auf 58 mm ändern."));
                }
            }
            for (int copy = 0; copy < copies; ++copy) {
                stage = "Druckerstatus prüfen";
                status = printer.status();
                if (status != 1) {
                    reason = statusMessage(status);
                    throw new IllegalStateException();
                }
                // A fresh pair is built for each copy: `statusWaiter` receives the commit result,
                // and `bufferWaiter` is built with `statusWaiter` as its second argument. Errors
                // from block sends are read from `statusWaiter.error` after each send.
                statusWaiter = new PrintCallback(true, null);
                PrintCallback bufferWaiter = new PrintCallback(false, statusWaiter);
                stage = "Puffer öffnen";
                printer.enterBuffer();
                // Set only after `enterBuffer` returns, so the finally block calls `exitBuffer`
                // only for a buffer that was actually entered.
                bufferOpened = true;
                for (IntSpan range : labels) {
                    stage = "Datenübertragung";
                    // from the first block on, the printer may already have received data
                    resultUncertain = true;
                    final int start = range.first;
                    // Spans store an inclusive `last`, so the exclusive end is `last + 1`; for
                    // example, the reset span 0..1 copies payload bytes 0 and 1.
                    final int end = range.last + 1;
                    Bounds.checkEnd(end, payload.length);
                    byte[] blockBytes = Arrays.copyOfRange(payload, start, end);
                    printer.sendRaw(blockBytes, bufferWaiter);
                    if (statusWaiter.error != null) throw new IllegalStateException("Check failed.");
                }
                stage = "Druck freigeben";
                printer.commitBuffer(statusWaiter);
                stage = "Druckbestätigung";
                // `await` returns false on timeout. `confirmationMissing` is set only when the
                // callback gave no error text, so a silent timeout gets the "no confirmation
                // within 90000 ms" reason while a reported error keeps the callback's own text.
                if (!statusWaiter.latch.await(90000L, TimeUnit.MILLISECONDS) || !statusWaiter.success) {
                    confirmationMissing = statusWaiter.error == null;
                    throw new IllegalStateException();
                }
                // Cleared once the commit is confirmed, so the finally block does not exit a
                // buffer that was already released; the next copy sets it again.
                bufferOpened = false;
                stage = "Status nach Druck prüfen";
                status = printer.status();
                if (status != 1) {
                    reason = statusMessage(status);
                    throw new IllegalStateException();
                }
            }
            return MapUtils.mapOf(
                    new ValuePair("outcome", "printed"),
                    new ValuePair("message", "SUNMI-Ausgabe vom Druckdienst bestätigt.")
            );
        } catch (Exception exception) {
            // The message text is chosen in this order: the callback's error string, then a reason
            // already set from a status code, then a missing confirmation, an interrupt, invalid
            // input, and finally the exception's simple class name cut to 40 characters.
            String display;
            if (statusWaiter != null && statusWaiter.error != null) {
                display = statusWaiter.error;
            } else {
                if (reason == null) {
                    if (confirmationMissing) {
                        reason = "Keine Druckbestätigung innerhalb von " + 90000L + " ms.";
                    } else if (exception instanceof InterruptedException) {
                        reason = "Vorgang abgebrochen.";
                    } else if (exception instanceof IllegalArgumentException) {
                        reason = "Ungültige SUNMI-Druckdaten.";
                    } else {
                        reason = "Druckdienst-Aufruf fehlgeschlagen ("
                                + StringHelpers.take(exception.getClass().getSimpleName(), 40) + ").";
                    }
                }
                display = reason;
            }
            // An uncertain result tells the operator to check the paper output and not to retry
            // automatically, since a repeat could print the job twice.
            return MapUtils.mapOf(new ValuePair("outcome", resultUncertain ? "uncertain" : "not_sent"), new ValuePair("message", resultUncertain ? "SUNMI-Druckergebnis unklar (" + stage + "): " + display + " Papierausgabe prüfen. Nicht automatisch wiederholen." : "SUNMI-Druck nicht gesendet (" + stage + "): " + display));
        } finally {
            // `exitBuffer` errors are swallowed so they cannot replace the map already being
            // returned.
            if (bufferOpened) {
                try {
                    printer.exitBuffer();
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Parses a preferences proto from the stream and rebuilds it as a typed key-value map, one
     * typed entry per proto value case. A protobuf parse error becomes a `CorruptPrefsException`,
     * and any other throwable is rethrown unchanged through `sneakyThrow` without being declared.
     * The result is a new `MutablePrefs` over an insertion-ordered copy of the entries, built with
     * `true` as its second argument, while the working instance was built with `false`.
     */
    public static MutablePrefs readPreferences(FileInputStream stream) {
        try {
            PrefsProto proto;
            try {
                proto = PrefsProto.parseFrom(stream);
            } catch (Exception parseError) {
                if (parseError instanceof ProtoParseException) {
                    throw new CorruptPrefsException("Unable to parse preferences proto.", (ProtoParseException) parseError);
                }
                throw parseError;
            }
            MutablePrefs prefs = new MutablePrefs(false);
            Map values = proto.valuesMap();
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                String key = (String) entry.getKey();
                PrefValue value = (PrefValue) entry.getValue();
                int valueCase = value.valueCase();
                // A value case of 0 (nothing set) is mapped to -1 before the table lookup. Any
                // other case is turned into an ordinal and translated by `ValueCaseSwitch.MAP`
                // into branches 1 to 9, with 9 meaning "value not set"; a result outside these
                // reaches `UnmatchedBranchError`.
                switch (valueCase == 0 ? -1 : ValueCaseSwitch.MAP[MiscUtil.ordinalOf(valueCase)]) {
                    case -1:
                        throw new CorruptPrefsException("Value case is null.", null);
                    case 1:
                        prefs.put(new PrefKey(key), value.getBool());
                        continue;
                    case 2:
                        prefs.put(new PrefKey(key), value.getFloat());
                        continue;
                    case 3:
                        prefs.put(new PrefKey(key), value.getDouble());
                        continue;
                    case 4:
                        prefs.put(new PrefKey(key), value.getInt());
                        continue;
                    case 5:
                        prefs.put(new PrefKey(key), value.getLong());
                        continue;
                    case 6:
                        prefs.put(new PrefKey(key), value.getString());
                        continue;
                    case 7: {
                        PrefKey prefKey = new PrefKey(key);
                        ProtoStringList strings = value.getStringSet().getStrings();
                        // The proto string list is converted to a `Set`, so repeated strings
                        // collapse to one entry.
                        prefs.put(prefKey, CollectionUtil.toSet(strings));
                        continue;
                    }
                    case 8: {
                        PrefKey prefKey = new PrefKey(key);
                        ProtoBytes bytes = value.getBytes();
                        int size = bytes.size();
                        byte[] data;
                        // An empty byte value reuses the shared empty constant instead of
                        // allocating a zero-length array.
                        if (size == 0) {
                            data = ProtoConstants.EMPTY_BYTES;
                        } else {
                            data = new byte[size];
                            bytes.copyTo(data, size);
                        }
                        prefs.put(prefKey, data);
                        continue;
                    }
                    case 9:
                        throw new CorruptPrefsException("Value not set.", null);
                    default:
                        throw new UnmatchedBranchError();
                }
            }
            Map asMap = prefs.asMap();
            // The `LinkedHashMap` keeps the iteration order of `asMap` in the returned
            // preferences.
            LinkedHashMap copy = new LinkedHashMap<>(asMap);
            return new MutablePrefs(copy, true);
        } catch (Throwable thrown) {
            // `sneakyThrow` never returns; the `throw` keyword only satisfies the compiler that
            // this path ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the base APK path followed by any split APK paths in their given order; for example,
     * a base plus two splits gives an array of three with the base at index 0.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs != null && splitSourceDirs.length != 0) {
            String[] paths = new String[splitSourceDirs.length + 1];
            paths[0] = applicationInfo.sourceDir;
            System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
            return paths;
        }
        return new String[]{applicationInfo.sourceDir};
    }

    /**
     * Maps printer status codes to German display texts: 1 ready, 2 preparing, 4 out of paper, 5
     * overheated, 6 cover open, and 7 or 8 check the cutter. Any other code, such as 0 or 3, uses
     * the generic not-ready text built by `MiscUtil.surround` around the number.
     */
    public static String statusMessage(int status) {
        if (status == 1) return "Drucker bereit.";
        if (status == 2) return "Drucker wird vorbereitet.";
        if (status == 4) return "Papier fehlt.";
        if (status == 5) return "Drucker überhitzt.";
        if (status == 6) return "Druckerabdeckung offen.";
        if (status == 7 || status == 8) return "Schneidevorrichtung prüfen.";
        return MiscUtil.surround(status, "SUNMI-Druckerstatus nicht bereit (", ").");
    }

    /**
     * Checks that the bytes are exactly one ESC @ reset (27, 64), then one or more GS v 0 raster
     * blocks, then a final GS V B 0 cut (29, 86, 66, 0), and returns their spans in that order.
     * The total length must be from 14 to 20971520 bytes (20 MiB), and the paper width must be 58
     * or 80. For example, 2 reset bytes, one 48x24 raster block (8 + 1152 bytes) and 4 cut bytes
     * make 1166 bytes, split into the spans [0,2), [2,1162) and [1162,1166).
     */
    public static ArrayList splitEscPosBlocks(byte[] bytes, int paperWidth) {
        if (bytes.length < 14 || bytes.length >= 20971521 || !SetUtil.setOf(new Integer[]{58, 80}).contains(paperWidth)) {
            Checks.fail("Failed requirement.");
            return null;
        }
        int mask = 255;
        final int headerLength = 8;
        if ((bytes[0] & mask) != 27 || (bytes[1] & mask) != 64) {
            Checks.fail("Failed requirement.");
            return null;
        }
        // The first span always covers the two-byte reset command.
        IntSpan[] spans = {RangeUtil.until(0, 2)};
        ArrayList<IntSpan> list = new ArrayList<>(new ArrayCollection(spans));
        int index = 2;
        // raster image blocks (GS v 0) follow the ESC @ reset
        while (index + headerLength <= bytes.length && (bytes[index] & mask) == 29 && (bytes[index + 1] & mask) == 118) {
            final int mode = bytes[index + 2] & mask;
            if (mode != 48) {
                break;
            }
            final int widthLow = bytes[index + 4] & mask;
            // Width in bytes and height in dots are little-endian pairs: for example, xL=48, xH=0
            // gives 48 bytes, and yL=0, yH=1 gives a height of 256.
            int widthBytes = (bytes[index + 5] & mask) * 256 + widthLow;
            final int heightLow = bytes[index + 6] & mask;
            int height = (bytes[index + 7] & mask) * 256 + heightLow;
            if ((bytes[index + 3] & mask) != 0 || widthBytes < 1) {
                Checks.fail("Failed requirement.");
                return null;
            }
            int maxWidthBytes;
            // The limits are 72 bytes for 80 mm paper and 48 for 58 mm; at 8 dots per byte that is
            // 576 and 384 dots.
            if (paperWidth != 58)  {
                maxWidthBytes = 72;
            } else {
                maxWidthBytes = 48;
            }
            // The height must be 1 to 256 rows per block, so taller images must arrive as several
            // consecutive blocks.
            if (widthBytes > maxWidthBytes || height < 1 || height >= 257) {
                Checks.fail("Failed requirement.");
                return null;
            }
            // The block covers the 8-byte header plus widthBytes * height bytes of bitmap; a block
            // that would run past the array is rejected rather than cut short.
            final int blockEnd = index + headerLength + widthBytes * height;
            if (blockEnd > bytes.length) {
                Checks.fail("Failed requirement.");
                return null;
            }
            list.add(RangeUtil.until(index, blockEnd));
            index = blockEnd;
        }
        // the job must end with exactly one cut command (GS V B 0)
        if (list.size() <= 1 || bytes.length - index != 4 || (bytes[index] & mask) != 29 || (bytes[index + 1] & mask) != 86 || (bytes[index + 2] & mask) != 66 || (bytes[index + 3] & mask) != 0) {
            Checks.fail("Failed requirement.");
            return null;
        }
        list.add(RangeUtil.until(index, bytes.length));
        return list;
    }

    /**
     * Converts each preference entry into a proto value by its runtime type and writes the whole
     * message to `output`. Types are tested in a fixed order: Boolean, Float, Double, Integer,
     * Long, String, Set, then byte[]. Any other type goes to `Errors.illegalState` with the class
     * name. The Set branch hands the set to the string-set builder as is.
     */
    public static Unit writePreferences(Object preferences, OutputSink output) {
        Map values = ((MutablePrefs) preferences).asMap();
        ProtoBuilder mapBuilder = PrefsProto.newBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
            PrefKey key = (PrefKey) entry.getKey();
            Object value = entry.getValue();
            String name = key.name;
            PrefValue encoded;
            if (value instanceof Boolean) {
                ProtoBuilder builder = PrefValue.newBuilder();
                boolean booleanValue = (Boolean) value;
                // `copyOnWrite` comes before each direct write to `builder.message`, following the
                // protobuf lite builder pattern, so a message already built is not changed.
                builder.copyOnWrite();
                PrefValue.setBool((PrefValue) builder.message, booleanValue);
                encoded = (PrefValue) builder.build();
            } else if (value instanceof Float) {
                ProtoBuilder builder = PrefValue.newBuilder();
                float floatValue = ((Number) value).floatValue();
                builder.copyOnWrite();
                PrefValue.setFloat((PrefValue) builder.message, floatValue);
                encoded = (PrefValue) builder.build();
            } else if (value instanceof Double) {
                ProtoBuilder builder = PrefValue.newBuilder();
                double doubleValue = ((Number) value).doubleValue();
                builder.copyOnWrite();
                PrefValue.setDouble((PrefValue) builder.message, doubleValue);
                encoded = (PrefValue) builder.build();
            } else if (value instanceof Integer) {
                ProtoBuilder builder = PrefValue.newBuilder();
                int intValue = ((Number) value).intValue();
                builder.copyOnWrite();
                PrefValue.setInt((PrefValue) builder.message, intValue);
                encoded = (PrefValue) builder.build();
            } else if (value instanceof Long) {
                ProtoBuilder builder = PrefValue.newBuilder();
                long longValue = ((Number) value).longValue();
                builder.copyOnWrite();
                PrefValue.setLong((PrefValue) builder.message, longValue);
                encoded = (PrefValue) builder.build();
            } else if (value instanceof String) {
                ProtoBuilder builder = PrefValue.newBuilder();
                String s = (String) value;
                builder.copyOnWrite();
                PrefValue.setString((PrefValue) builder.message, s);
                encoded = (PrefValue) builder.build();
            } else if (value instanceof Set) {
                ProtoBuilder builder = PrefValue.newBuilder();
                ProtoBuilder setBuilder = StringSetProto.newBuilder();
                Set set = (Set) value;
                setBuilder.copyOnWrite();
                StringSetProto.addAll((StringSetProto) setBuilder.message, set);
                builder.copyOnWrite();
                PrefValue.setStringSet((PrefValue) builder.message, (StringSetProto) setBuilder.build());
                encoded = (PrefValue) builder.build();
            } else {
                if (!(value instanceof byte[])) {
                    Errors.illegalState("PreferencesSerializer does not support type: ".concat(value.getClass().getName()));
                    return null;
                }
                ProtoBuilder builder = PrefValue.newBuilder();
                byte[] array = (byte[]) value;
                // The array is copied into an immutable byte sequence, so later changes to the
                // stored array do not alter the encoded value.
                ProtoBytes bytes = ProtoBytes.copyOf(array, 0, array.length);
                builder.copyOnWrite();
                PrefValue.setBytes((PrefValue) builder.message, bytes);
                encoded = (PrefValue) builder.build();
            }
            mapBuilder.copyOnWrite();
            PrefsProto.mutableValues((PrefsProto) mapBuilder.message).put(name, encoded);
        }
        ProtoMessage message = (PrefsProto) mapBuilder.build();
        int length = message.serializedSize(null);
        // The output buffer matches the message size but is capped at 4096 bytes; a 100-byte
        // message gets a 100-byte buffer, while a 10000-byte message is written through a
        // 4096-byte buffer in several chunks.
        if (length > 4096) {
            length = 4096;
        }
        CodedOutput out = new CodedOutput(output, length);
        message.writeTo(out);
        // Only bytes still in the buffer are flushed; bytes already written to the sink in earlier
        // chunks need no further flush.
        if (out.position > 0) {
            out.flush();
        }
        return Unit.INSTANCE;
    }

    @Override
    public ByteBuffer encodeMethodCall(ChannelCall methodCall) {
        try {
            final JSONObject message = new JSONObject();
            message.put("method", methodCall.method);
            message.put("args", JsonWrap.wrap(methodCall.arguments));
            final Object wrapped = JsonWrap.wrap(message);
            if (wrapped instanceof String) {
                return Utf8Codec.encode(JSONObject.quote((String)wrapped));
            }
            return Utf8Codec.encode(wrapped.toString());
        }
        catch (JSONException ex) {
            throw new IllegalArgumentException("Invalid JSON", ex);
        }
    }

    @Override
    public ByteBuffer encodeSuccess(final Object result) {
        final JSONArray envelope = new JSONArray().put(JsonWrap.wrap(result));
        final Object wrapped = JsonWrap.wrap(envelope);
        if (wrapped instanceof String) {
            return Utf8Codec.encode(JSONObject.quote((String)wrapped));
        }
        return Utf8Codec.encode(wrapped.toString());
    }

    @Override
    public ByteBuffer encodeError(final String message, final String details) {
        final JSONArray envelope = new JSONArray().put("error").put(JsonWrap.wrap(message)).put(JsonWrap.wrap(details));
        final Object wrapped = JsonWrap.wrap(envelope);
        if (wrapped instanceof String) {
            return Utf8Codec.encode(JSONObject.quote((String)wrapped));
        }
        return Utf8Codec.encode(wrapped.toString());
    }

    @Override
    public ByteBuffer encodeEvent(final String code, final String message, final Object details) {
        final JSONArray envelope = new JSONArray().put(code).put(JsonWrap.wrap(message)).put(JsonWrap.wrap(details));
        final Object wrapped = JsonWrap.wrap(envelope);
        if (wrapped instanceof String) {
            return Utf8Codec.encode(JSONObject.quote((String)wrapped));
        }
        return Utf8Codec.encode(wrapped.toString());
    }

    @Override
    public ChannelCall decodeMethodCall(final ByteBuffer byteBuffer) {
        try {
            Object nextValue;
            if (byteBuffer == null) {
                nextValue = null;
            } else {
                JSONTokener jsonTokener;
                try {
                    jsonTokener = new JSONTokener(Utf8Codec.decode(byteBuffer));
                    nextValue = jsonTokener.nextValue();
                }
                catch (JSONException cause) {
                    throw new IllegalArgumentException("Invalid JSON", cause);
                }
                if (jsonTokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                }
            }
            if (nextValue instanceof JSONObject) {
                final JSONObject obj = (JSONObject)nextValue;
                final Object value = obj.get("method");
                final Object opt = obj.opt("args");
                if (value instanceof String) {
                    // JSON null args become Java null, and missing args also come back as null
                    // from `opt`. A non-string or missing "method" is rejected below.
                    if (opt == JSONObject.NULL) {
                        return new ChannelCall(null, (String)value);
                    }
                    return new ChannelCall(opt, (String)value);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + nextValue);
        }
        catch (JSONException ex) {
            throw new IllegalArgumentException("Invalid JSON", ex);
        }
    }

    @Override
    public Object decodeEnvelope(final ByteBuffer byteBuffer) {
        try {
            JSONTokener jsonTokener;
            Object nextValue;
            try {
                jsonTokener = new JSONTokener(Utf8Codec.decode(byteBuffer));
                nextValue = jsonTokener.nextValue();
            }
            catch (JSONException cause) {
                throw new IllegalArgumentException("Invalid JSON", cause);
            }
            if (jsonTokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            if (nextValue instanceof JSONArray) {
                final JSONArray jsonArray = (JSONArray)nextValue;
                if (jsonArray.length() == 1) {
                    final Object opt = jsonArray.opt(0);
                    if (opt == JSONObject.NULL) {
                        return null;
                    }
                    return opt;
                }
                else if (jsonArray.length() == 3) {
                    final Object code = jsonArray.get(0);
                    Object message = jsonArray.opt(1);
                    if (message == JSONObject.NULL) {
                        message = null;
                    }
                    Object details = jsonArray.opt(2);
                    if (details == JSONObject.NULL) {
                        details = null;
                    }
                    if (code instanceof String && (message == null || message instanceof String)) {
                        throw new ChannelException((String)code, (String)message, details);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid envelope: " + nextValue);
        }
        catch (JSONException ex) {
            throw new IllegalArgumentException("Invalid JSON", ex);
        }
    }

    public void fillNodeInfo(AccessibilityNodeInfo info, NodeInfoWrapper wrapper) {
    }

    @Override
    public void handleCall(ChannelCall call, ChannelResult result) {
        switch (kind) {
            case 13:
                result.success(null);
                return;
            default:
                return;
        }
    }

    @Override
    public void skipMessage(final ByteBuffer byteBuffer, final ReplySink reply) {
        // The decoded text is discarded and `reply` is never used.
        Utf8Codec.decode(byteBuffer);
    }

    public byte[] copyBytes(byte[] array, int offset, int length) {
        // Both branches return `length` bytes starting at index `offset`; for example, offset 2
        // and length 3 copy indices 2, 3 and 4. They differ when offset + length runs past the
        // array: `copyOfRange` (kinds 16 and 17) pads the result with zeros, while `arraycopy`
        // throws.
        switch (kind) {
            case 16:
            case 17:
                return Arrays.copyOfRange(array, offset, length + offset);
            case 18:
            default:
                byte[] copy = new byte[length];
                System.arraycopy(array, offset, copy, 0, length);
                return copy;
        }
    }

    @Override
    public Object createCrypto(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Kinds 24 to 28 return a `Cipher`, `KeyAgreement`, `KeyFactory`, `KeyPairGenerator` or
        // `Mac`, and every other kind returns a `MessageDigest`. A null provider uses the default
        // provider lookup by algorithm name; a non-null provider is used directly.
        switch (kind) {
            case 24:
                return provider ==  null ? Cipher.getInstance(algorithm)
                        : Cipher.getInstance(algorithm, provider);
            case 25:
                return provider ==  null ? KeyAgreement.getInstance(algorithm)
                        : KeyAgreement.getInstance(algorithm, provider);
            case 26:
                return provider ==  null ? KeyFactory.getInstance(algorithm)
                        : KeyFactory.getInstance(algorithm, provider);
            case 27:
                return provider ==  null ? KeyPairGenerator.getInstance(algorithm)
                        : KeyPairGenerator.getInstance(algorithm, provider);
            case 28:
                return provider ==  null ? Mac.getInstance(algorithm)
                        : Mac.getInstance(algorithm, provider);
            default:
                return provider ==  null ? MessageDigest.getInstance(algorithm)
                        : MessageDigest.getInstance(algorithm, provider);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // `RuntimeException` return type exists only so callers can write `throw
        // sneakyThrow(...)`.
        throw (T) thrown;
    }
}
