/*
 * Tests helpers from the app's runtime: native library lookup in base and split APKs, crypto
 * objects and byte copies chosen by kind, an accessibility class-name action, and an index
 * iterator over ArrayMap and ArraySet. It also covers coroutine completion state and cancel
 * handlers for mutexes and semaphores, property reference equality, renderer detach cleanup, and
 * async shared preferences reads. Robolectric supplies the application context, and fake APKs are
 * zips built in a temp folder.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a zip with empty entries, which is enough for a name-based lookup.
     */
    private String apk(String... entries) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void nativeLibrariesAreFoundInBaseAndSplitApks() throws Exception {
        ApplicationInfo info = new ApplicationInfo();
        info.sourceDir = apk("lib/x86/libfoo.so");
        // The split holds one ABI entry and a deeper path, lib/a/b/libfoo.so, which must not count
        // as an ABI.
        info.splitSourceDirs = new String[] {apk("lib/arm64-v8a/libfoo.so", "lib/a/b/libfoo.so")};
        // Overriding getApplicationInfo points PrintCodec at the fake base and split files.
        Context app = new ContextWrapper(context) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
        // One base APK plus one split gives two paths.
        assertEquals(2, PrintCodec.getApkPaths(app).length);
        List<String> abis = Arrays.asList(PrintCodec.findLibraryAbis(app, "libfoo.so"));
        assertEquals(2, abis.size());
        assertTrue(abis.containsAll(Arrays.asList("x86", "arm64-v8a")));
        List<Object[]> logged = new ArrayList<>();
        // arm64-v8a is listed first, yet the expected hit is the x86 entry of the base APK; every
        // lookup call is reported to the log callback.
        ValueHolder found = PrintCodec.findLibraryEntry(app, new String[] {"arm64-v8a", "x86"}, "libfoo.so", (format, args) -> logged.add(args));
        // The result holds the open ZipFile first and the matching entry second, and the caller
        // must close the file.
        assertEquals(info.sourceDir, ((ZipFile) found.first).getName());
        assertEquals("lib/x86/libfoo.so", ((ZipEntry) found.second).getName());
        PrintCodec.closeQuietly((ZipFile) found.first);
        // Null is accepted without error.
        PrintCodec.closeQuietly(null);
        // An ABI that no APK contains gives null.
        assertNull(PrintCodec.findLibraryEntry(app, new String[] {"mips"}, "libfoo.so", (format, args) -> { }));
    }

    @Test
    public void cryptoAndCopyFollowKind() throws Exception {
        // Kind 24 yields a Cipher, 28 a Mac and 3 a MessageDigest for the given algorithm name.
        assertTrue(new PrintCodec(24).createCrypto("AES/GCM/NoPadding", null) instanceof Cipher);
        assertTrue(new PrintCodec(28).createCrypto("HmacSHA256", null) instanceof Mac);
        assertEquals("SHA-256", ((java.security.MessageDigest) new PrintCodec(3).createCrypto("SHA-256", null)).getAlgorithm());
        try {
            // An unknown algorithm surfaces as a GeneralSecurityException.
            new PrintCodec(24).createCrypto("NoSuchCipher", null);
            fail();
        } catch (java.security.GeneralSecurityException expected) {
        }
        byte[] bytes = {1, 2, 3, 4};
        // Kind 16 copies 3 bytes from offset 2 and pads past the end with zero: {3, 4} plus one 0.
        assertArrayEquals(new byte[] {3, 4, 0}, new PrintCodec(16).copyBytes(bytes, 2, 3));
        assertArrayEquals(new byte[] {2, 3}, new PrintCodec(18).copyBytes(bytes, 1, 2));
        try {
            // Kind 18 gives an exact copy in range, as in {2, 3} above, but throws when the range
            // runs past the end.
            new PrintCodec(18).copyBytes(bytes, 2, 3);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void classNameActionSetsAccessibilityClass() {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        new ClassNameAction("android.widget.Button").fillNodeInfo(info, new NodeInfoWrapper(info));
        assertEquals("android.widget.Button", info.getClassName());
    }

    @Test
    public void arrayIndexIteratorWalksAndRemoves() {
        // ArrayMap orders keys by hash; "a", "b" and "c" hash to 97, 98 and 99, so the order is a,
        // b, c.
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        ArrayIndexIterator values = new ArrayIndexIterator(map, 1);
        assertEquals(1, values.next());
        // remove is allowed once after each next; a second call throws IllegalStateException.
        values.remove();
        try {
            values.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        // After removal, the iterator moves on to the next value without skipping one.
        assertEquals(2, values.next());
        assertEquals(3, values.next());
        assertFalse(values.hasNext());
        assertEquals(Arrays.asList("b", "c"), new ArrayList<>(map.keySet()));
        ArraySet<String> set = new ArraySet<>(Arrays.asList("x"));
        ArrayIndexIterator elements = new ArrayIndexIterator(set);
        assertEquals("x", elements.next());
        elements.remove();
        assertTrue(set.isEmpty());
        try {
            // Past the last element, next throws NoSuchElementException.
            elements.next();
            fail();
        } catch (java.util.NoSuchElementException expected) {
        }
    }

    @Test
    public void completedContinuationCopiesAndCompares() {
        CancelHandler handler = new CancelHandler() { };
        CancellationException cause = new CancellationException();
        CompletedContinuation state = new CompletedContinuation("r", handler, null, null, 0);
        // The copy keeps the original handler and takes the given cancel cause.
        CompletedContinuation cancelled = CompletedContinuation.copy(state, null, cause, 2);
        assertSame(handler, cancelled.cancelHandler);
        assertSame(cause, cancelled.cancelCause);
        // Clearing the cause again gives an object equal to the original.
        assertEquals(state, CompletedContinuation.copy(cancelled, null, null, 2));
        assertNotEquals(state, cancelled);
        assertEquals(state.hashCode(), new CompletedContinuation("r", handler, null, null, 0).hashCode());
        // With bits 2 and 16 set in the last argument, the handler passed in is not kept.
        assertNull(new CompletedContinuation("r", handler, null, cause, 2 | 16).cancelHandler);
    }

    @Test
    public void cancelHandlersCancelUnlockAndRelease() {
        Throwable[] cancelled = new Throwable[1];
        Throwable cause = new CancellationException();
        // Kind 0 forwards the cause to the target's cancel function.
        new CancelHandlerFunction(0, (CancellationTarget) t -> {
            cancelled[0] = t;
            return true;
        }).invoke(cause, null, null);
        assertSame(cause, cancelled[0]);
        CoroutineMutex mutex = new CoroutineMutex();
        LockOwner owner = new LockOwner() { };
        assertTrue(mutex.tryLock(owner));
        // The mutex handler releases the lock held by the given owner.
        new CancelHandlerFunction(mutex, owner).invoke(cause, null, null);
        assertFalse(mutex.isLocked());
        CoroutineSemaphore semaphore = new CoroutineSemaphore(1);
        assertTrue(semaphore.tryAcquire());
        TriFunction release = new CancelHandlerFunction(2, semaphore);
        release.invoke(cause, null, null);
        // Releasing gives back the one acquired permit.
        assertEquals(1, semaphore.getAvailablePermits());
        try {
            // A second release has no matching acquire and throws IllegalStateException.
            release.invoke(cause, null, null);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    static final class Property extends PropertyReferenceImpl {
        Property(Object receiver, String name) {
            // The signature is "get" + name + "()I", so two properties differ only by name and
            // receiver.
            super(receiver, RuntimeTest.class, name, "get" + name + "()I");
        }

        @Override
        public ReflectedCallable computeReflected() {
            return this;
        }
    }

    @Test
    public void propertyReferencesCompareByOwnerNameAndReceiver() {
        assertEquals(new Property("r", "size"), new Property("r", "size"));
        // The hash ignores the receiver, while equality compares it.
        assertEquals(new Property("r", "size").hashCode(), new Property("x", "size").hashCode());
        assertNotEquals(new Property("r", "size"), new Property("x", "size"));
        assertNotEquals(new Property("r", "size"), new Property("r", "length"));
        // Without Kotlin reflection, toString falls back to the plain "property <name>" form.
        assertEquals("property size (Kotlin reflection is not available)", new Property(null, "size").toString());
        assertEquals(new PackageHandle(RuntimeTest.class), new Property(null, "size").getOwnerKotlinClass());
    }

    @Test
    public void rendererDetachReleasesTheImageSurface() {
        RenderHostView host = new RenderHostView(context);
        ImageSurfaceView image = new ImageSurfaceView(context, ImageReader.newInstance(4, 4, ImageFormat.PRIVATE, 2));
        host.imageView = image;
        host.addView(image);
        host.renderSurface = new View(context);
        FlutterRenderer renderer = new FlutterRenderer();
        int[] detached = new int[1];
        // The callback counts detaches, so the test can see it ran exactly once.
        RendererDetachHandler handler = new RendererDetachHandler(host, renderer, () -> detached[0]++);
        renderer.listeners.add(handler);
        handler.onDetach();
        assertEquals(1, detached[0]);
        // Detach unregisters the handler from the renderer, releases the image view and removes it
        // from the host.
        assertTrue(renderer.listeners.isEmpty());
        assertNull(host.imageView);
        assertEquals(0, host.getChildCount());
        host.imageView = image;
        // When the render surface is the image view itself, detach leaves it in place.
        host.renderSurface = image;
        handler.onDetach();
        assertSame(image, host.imageView);
    }

    @Test
    public void getStringListResumesWithTheStoredList() throws Exception {
        SharedPreferencesAsyncApiRegistrar registrar = new SharedPreferencesAsyncApiRegistrar(
                Collections.singletonMap("names", Arrays.asList("a", "b")), Executors.newSingleThreadExecutor());
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        registrar.getStringList("names", null, new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object value) {
                result[0] = value;
                done.countDown();
            }
        });
        // The latch waits for resumeWith, bounded at 5 seconds so the test cannot hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The continuation is resumed with the stored list itself.
        assertEquals(Arrays.asList("a", "b"), result[0]);
    }
}
