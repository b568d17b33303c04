/*
 * Test helpers that send one encoded method call over a message bus. They turn the reply into a
 * decoded result, a thrown ChannelException, or a marker for an absent reply.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;

/** Sends a method call as Dart would and waits, running the main looper, for the reply. */
final class ChannelTestSupport {
    /**
     * Marks a null reply; no decoded result can be this same object.
     */
    static final Object NOT_IMPLEMENTED = new Object();

    private ChannelTestSupport() {
    }

    static Object call(MessageBus bus, String channel, String method, Object arguments) throws InterruptedException {
        Object[] reply = new Object[1];
        boolean[] replied = new boolean[1];
        bus.send(channel, StandardCallCodec.INSTANCE.encodeMethodCall(new ChannelCall(arguments, method)), r -> {
            reply[0] = r;
            replied[0] = true;
        });
        // Polls up to 1000 times, idling the Robolectric main looper and sleeping 5 ms each time,
        // about five seconds in all, so replies posted from background threads arrive.
        for (int i = 0; i < 1000 && !replied[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no reply to " + method, replied[0]);
        return reply[0] == null ? NOT_IMPLEMENTED : StandardCallCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply[0]);
    }

    static String errorCode(MessageBus bus, String channel, String method, Object arguments) throws InterruptedException {
        try {
            call(bus, channel, method, arguments);
        } catch (ChannelException e) {
            return e.code;
        }
        // Null means the call returned without an error envelope.
        return null;
    }
}
