/*
 * Round-trips preference maps through PrintCodec's binary preferences format, writing with
 * writePreferences and reading from temp files with readPreferences. The tests cover each value
 * type the serializer accepts, the refusal of corrupt files, lone surrogates and unsupported
 * types, and the summary provider for a text preference.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.preference.EditTextPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the bytes to a new temp file and parses it; try-with-resources closes the stream even
     * when parsing throws.
     */
    private MutablePrefs read(byte[] bytes) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        try (FileInputStream in = new FileInputStream(file)) {
            return PrintCodec.readPreferences(in);
        }
    }

    /**
     * Serializes into memory; writePreferences pushes its output through the given write callback.
     */
    private static byte[] write(Map values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintCodec.writePreferences(new MutablePrefs(values, true), out::write);
        return out.toByteArray();
    }

    @Test
    public void preferencesFileRoundTripsEveryType() throws Exception {
        Map values = new LinkedHashMap();
        values.put(new PrefKey("bool"), true);
        values.put(new PrefKey("float"), 1.5f);
        values.put(new PrefKey("double"), -2.25);
        values.put(new PrefKey("int"), -7);
        values.put(new PrefKey("long"), 1L << 40);
        // Holds a surrogate pair and a non-ASCII letter, so multi-byte UTF-8 encoding must
        // round-trip.
        values.put(new PrefKey("string"), "Bon \uD83D\uDE00 ü");
        values.put(new PrefKey("set"), new LinkedHashSet<>(Arrays.asList("a", "b")));
        values.put(new PrefKey("bytes"), new byte[] {1, 2});
        values.put(new PrefKey("empty"), new byte[0]);
        // A 5000-character value gives a length larger than one byte can hold.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 5000; i++) {
            longText.append('x');
        }
        values.put(new PrefKey("long text"), longText.toString());
        Map back = read(write(values)).asMap();
        assertEquals(values.keySet(), back.keySet());
        for (Object key : values.keySet()) {
            // Arrays compare by identity, so byte values are compared by content.
            if (values.get(key) instanceof byte[]) {
                assertArrayEquals((byte[]) values.get(key), (byte[]) back.get(key));
            } else {
                assertEquals(values.get(key), back.get(key));
            }
        }
        try {
            // The map read back is read-only, and put throws IllegalStateException.
            read(write(values)).put(new PrefKey("x"), 1);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void badFilesAndValuesAreRefused() throws Exception {
        // Each malformed input must be rejected with CorruptPrefsException, not with any other
        // exception.
        for (byte[] bad : new byte[][] {{10, 5, 10, 1}, {10, 2, 10, 0}, {(byte) 0xff}}) {
            try {
                read(bad);
                fail(Arrays.toString(bad));
            } catch (CorruptPrefsException expected) {
            }
        }
        Map values = new LinkedHashMap();
        values.put(new PrefKey("lone"), "a\uD800b");
        try {
            write(values);
            fail();
        } catch (UnpairedSurrogateException e) {
            assertEquals("Unpaired surrogate at index 13", e.getMessage());
        }
        // A plain Object is not a supported value type, so the writer fails with
        // IllegalStateException.
        values.put(new PrefKey("lone"), new Object());
        try {
            write(values);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("PreferencesSerializer does not support type"));
        }
    }

    @Test
    public void summaryShowsTextOrNotSet() {
        EditTextPreference preference = new EditTextPreference(RuntimeEnvironment.getApplication());
        // The provider computes the summary on each call, so later text changes show up at once.
        preference.setSummaryProvider(p -> new PrintCodec(0).getSummary(p));
        String notSet = RuntimeEnvironment.getApplication().getString(com.melzer_x3000.x3000_bondisplay.R.string.not_set);
        // With no text set, the summary is the not_set string resource.
        assertEquals(notSet, preference.getSummary());
        preference.setText("Kasse 1");
        assertEquals("Kasse 1", preference.getSummary());
    }
}
