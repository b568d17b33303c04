/*
 * Robolectric tests that round-trip calls and envelopes through the kind 0 PrintCodec and
 * StandardCallCodec. They also check that malformed input is rejected and which channels get a
 * reply.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    /**
     * Kind 0 reads JSON text, as the raw strings fed to it below show.
     */
    private final PrintCodec json = new PrintCodec(0);

    @Test
    public void jsonCodecRoundTripsCallsAndEnvelopes() throws Exception {
        Map args = new HashMap();
        args.put("copies", 2);
        ChannelCall call = json.decodeMethodCall(json.encodeMethodCall(new ChannelCall(args, "printUsb")));
        assertEquals("printUsb", call.method);
        assertEquals(2, call.argument("copies"));
        // An explicit null args field decodes to null arguments.
        assertNull(json.decodeMethodCall(Utf8Codec.encode("{\"method\":\"m\",\"args\":null}")).arguments);
        assertEquals("ok", json.decodeEnvelope(json.encodeSuccess("ok")));
        assertNull(json.decodeEnvelope(json.encodeSuccess(null)));
        try {
            // The error envelope comes back with the fixed code "error", the first argument as its
            // message and the second as details, unlike encodeEvent below.
            json.decodeEnvelope(json.encodeError("E", "trace"));
            fail();
        } catch (ChannelException e) {
            assertEquals("error", e.code);
            assertEquals("E", e.getMessage());
            assertEquals("trace", e.details);
        }
        try {
            json.decodeEnvelope(json.encodeEvent("CODE", "message", 5));
            fail();
        } catch (ChannelException e) {
            assertEquals("CODE", e.code);
            assertEquals("message", e.getMessage());
            assertEquals(5, e.details);
        }
    }

    @Test
    public void jsonCodecRejectsMalformedInput() {
        // A missing method, a non-object, text after the object and truncated input must each
        // throw IllegalArgumentException.
        for (String bad : new String[] {"{\"args\":1}", "[1]", "{\"method\":\"m\"} x", "{"}) {
            try {
                json.decodeMethodCall(Utf8Codec.encode(bad));
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        // These arrays and the empty object must all be rejected as envelopes.
        for (String bad : new String[] {"[1,2]", "[1,\"m\",null]", "{}"}) {
            try {
                json.decodeEnvelope(Utf8Codec.encode(bad));
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void standardCodecRoundTripsEveryType() {
        Map map = new HashMap();
        // The list covers null, both booleans, int, long, double and a two-byte UTF-8 string. The
        // decoded list equals it because 7 decodes as Integer and 2.5 as Double.
        map.put("list", Arrays.asList(null, true, false, 7, 1L << 40, 2.5, "ü"));
        // 300 bytes forces the 254 size marker with a two-byte length.
        map.put("bytes", new byte[300]);
        map.put("ints", new int[] {1, -2});
        map.put("longs", new long[] {3});
        map.put("doubles", new double[] {0.5});
        map.put("floats", new float[] {1.5f});
        ChannelCall call = StandardCallCodec.INSTANCE.decodeMethodCall(StandardCallCodec.INSTANCE.encodeMethodCall(new ChannelCall(map, "m")));
        Map back = (Map) call.arguments;
        assertEquals(map.get("list"), back.get("list"));
        assertArrayEquals(new byte[300], (byte[]) back.get("bytes"));
        assertArrayEquals(new int[] {1, -2}, (int[]) back.get("ints"));
        assertArrayEquals(new long[] {3}, (long[]) back.get("longs"));
        assertArrayEquals(new double[] {0.5}, (double[]) back.get("doubles"), 0);
        assertArrayEquals(new float[] {1.5f}, (float[]) back.get("floats"), 0);
        try {
            StandardCallCodec.INSTANCE.decodeEnvelope(StandardCallCodec.INSTANCE.encodeError("E", "m"));
            fail();
        } catch (ChannelException e) {
            assertEquals("E", e.code);
        }
    }

    @Test
    public void deferredComponentChannelRepliesOnlyForItsKind() {
        MessageBus bus = new MessageBus();
        new PrintCodec(bus);
        List<ByteBuffer> replies = new java.util.ArrayList<>();
        // The deferred component call gets no reply, so the list stays empty.
        bus.send("flutter/deferredcomponent", StandardCallCodec.INSTANCE.encodeMethodCall(new ChannelCall(null, "installDeferredComponent")), replies::add);
        assertEquals(0, replies.size());
        // A kind 13 PrintCodec as the handler answers m with a success envelope holding null.
        new NamedChannel(bus, "c", StandardCallCodec.INSTANCE).setHandler((CallHandler) new PrintCodec(13));
        bus.send("c", StandardCallCodec.INSTANCE.encodeMethodCall(new ChannelCall(null, "m")), replies::add);
        assertNull(StandardCallCodec.INSTANCE.decodeEnvelope(replies.get(0)));
        // The list already holds the one reply from channel c, so a size of 1 shows skipMessage
        // added no reply.
        new PrintCodec(0).skipMessage(ByteBuffer.wrap("x".getBytes(StandardCharsets.UTF_8)), replies::add);
        assertEquals(1, replies.size());
    }
}
