/*
 * Drives the SUNMI print path end to end through the Flutter message channel. The activity is
 * created under Robolectric, its binding to the printer service is answered by the in-process
 * WoyouServiceStub, and calls go through ChannelTestSupport.call as Dart would send them. Results
 * come back as maps with an outcome and a message. The stub's fields set the printer status, paper
 * width, model and firmware, and its printed list shows what reached a commit. The last test calls
 * PrintCodec directly to check how a raw job is split into ESC/POS blocks and how an unlisted
 * status is worded.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestSupport.call;

import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;

import com.melzer_x3000.x3000_bondisplay.MainActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import woyou.aidlservice.jiuiv5.WoyouServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SunmiPrinterTest {
    private final WoyouServiceStub service = new WoyouServiceStub();
    private MessageBus bus;

    @Before
    public void start() {
        // Any bindService to this component gets the stub binder, so the handler talks to it as it
        // would to the real service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(SunmiPrinterHandler.SERVICE_PACKAGE, SunmiPrinter.DESCRIPTOR), service);
        // setup() runs onCreate, which creates the message bus and lets MainActivity register its
        // channels before any call is made.
        bus = Robolectric.buildActivity(MainActivity.class).setup().get().getMessenger();
    }

    /** Reset, one 2x3 raster block and a cut: 2 + 8 + 6 + 4 bytes. */
    static byte[] job() {
        return new byte[] {27, 64, 29, 118, 48, 0, 2, 0, 3, 0, 1, 2, 3, 4, 5, 6, 29, 86, 66, 0};
    }

    private Map print(byte[] bytes, int copies, int paperWidth) throws Exception {
        Map args = new HashMap();
        args.put("bytes", bytes);
        args.put("copies", copies);
        args.put("paperWidth", paperWidth);
        return (Map) call(bus, MainActivity.PRINTER_CHANNEL, "printSunmi", args);
    }

    @Test
    public void infoReportsPrinterAndLastPrint() throws Exception {
        // Two copies give two commits, the second holding exactly the job bytes.
        Map printed = print(job(), 2, 80);
        assertEquals("printed", printed.get("outcome"));
        assertEquals(2, service.printed.size());
        assertArrayEquals(job(), service.printed.get(1));
        Map info = (Map) call(bus, MainActivity.PRINTER_CHANNEL, "sunmiInfo", null);
        assertEquals(true, info.get("available"));
        // The stub's paperCode 2 is reported as a paper width of 80.
        assertEquals(80, info.get("paperWidth"));
        assertEquals(1, info.get("status"));
        assertEquals("Drucker bereit.", info.get("message"));
        assertEquals("T2mini", info.get("printerModel"));
        assertEquals("1.0.0", info.get("firmware"));
        assertEquals("SUNMI-Ausgabe vom Druckdienst bestätigt.", info.get("lastPrintMessage"));
    }

    @Test
    public void printRefusesBadJobsWidthAndStatus() throws Exception {
        // Ten copies is refused as an invalid job.
        assertEquals("Ungültiger SUNMI-Druckauftrag.", print(job(), 10, 80).get("message"));
        // Cutting to 16 bytes drops the four cut bytes, and that job fails in the preparation
        // step.
        byte[] noCut = Arrays.copyOf(job(), 16);
        assertEquals("SUNMI-Druck nicht gesendet (Vorbereitung): Ungültige SUNMI-Druckdaten.", print(noCut, 1, 80).get("message"));
        service.paperCode = 1;
        // With paperCode 1 the printer is set to 58 mm, so a job asking for 80 is refused.
        assertEquals("SUNMI auf 58 mm eingestellt; Zuordnung auf 58 mm ändern.", print(job(), 1, 80).get("message"));
        service.status = 4;
        // Here the width matches, so status 4 is the only reason left and the job is reported
        // not_sent.
        Map refused = print(job(), 1, 58);
        assertEquals("not_sent", refused.get("outcome"));
        assertEquals("Papier fehlt.", refused.get("message"));
        // None of the refused jobs reached a commit.
        assertTrue(service.printed.isEmpty());
    }

    @Test
    public void splitEscPosBlocksChecksEachBlock() {
        byte[] tall = job();
        // Setting the height low byte to 0 makes the block declare 2 × 0 = 0 data bytes, yet six
        // bytes still follow.
        tall[8] = 0;
        assertSplitFails(tall, 80);
        byte[] wide = job();
        // Width low byte 73 declares 73 × 3 = 219 data bytes, far more than follow, and the job is
        // refused at 80.
        wide[6] = 73;
        assertSplitFails(wide, 80);
        // Width 49 declares 49 × 3 = 147 data bytes, and the job is refused at 58.
        wide[6] = 49;
        assertSplitFails(wide, 58);
        // The unchanged job is refused at width 76, which is neither of the two widths these tests
        // accept.
        assertSplitFails(job(), 76);
        // Reset, raster block and cut come out as three blocks.
        assertEquals(3, PrintCodec.splitEscPosBlocks(job(), 58).size());
        assertEquals("SUNMI-Druckerstatus nicht bereit (3).", PrintCodec.statusMessage(3));
    }

    /**
     * Only IllegalArgumentException counts as a pass. Any other exception propagates, and a call
     * that returns normally fails the test.
     */
    private static void assertSplitFails(byte[] bytes, int paperWidth) {
        try {
            PrintCodec.splitEscPosBlocks(bytes, paperWidth);
        } catch (IllegalArgumentException expected) {
            return;
        }
        throw new AssertionError("accepted");
    }
}
