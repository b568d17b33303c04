/*
 * Checks the key-handling layer from serialization through to working primitives. Keys and
 * parameter objects are written by one CryptoSupport kind into proto key data or key templates and
 * read back by another, and each round trip must give an equal object. Mismatched type URLs,
 * truncated protos and unknown versions must fail with the exact messages given. Keys, including
 * legacy proto keys, are then turned into AEAD and MAC primitives through the shared
 * PrimitiveRegistry. The last tests check the raw wire layout of a versioned key message and which
 * component class each kind creates.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.crypto.tink.Aead;
import com.google.protobuf.CodedInputStream;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoTest {
    /**
     * Type URLs used to build proto data by hand, and to feed one key type's URL to another type's
     * parser.
     */
    private static final String HMAC_URL = "type.googleapis.com/google.crypto.tink.HmacKey";
    private static final String CHACHA_URL = "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key";
    /**
     * Fixed plaintext, so tags and ciphertexts can be checked against a plain JCA computation.
     */
    private static final byte[] MESSAGE = "receipt 42".getBytes(StandardCharsets.UTF_8);

    /**
     * Deterministic key material: byte i is (i * 7 + 1) cut to a byte, so the bytes run 1, 8, 15,
     * … and index 36 gives 253, stored as -3.
     */
    private static ValueHolder secret(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 7 + 1);
        }
        // The SecretBytes copy becomes the holder's value, which later lines cast back to
        // SecretBytes to read the raw key.
        return new ValueHolder(11, SecretBytes.copyOf(bytes));
    }

    /**
     * Both sizes are 32, and the Tink proto check below reads back a tag size of 32; pass a null
     * id for the NO_PREFIX variant.
     */
    private static HmacKeyObject hmacKey(HmacVariant variant, Integer id) {
        return new HmacKeyObject(new HmacParams(32, 32, HmacHashType.SHA256, variant), secret(32), id);
    }

    private static ProtoBytes bytes(byte[] array) {
        return ProtoBytes.copyOf(array, 0, array.length);
    }

    @Test
    public void keysRoundTripThroughTheirProtos() throws Exception {
        AesSivKeyObject aesSiv = new AesSivKeyObject(new AesSivParams(64, AesSivVariants.TINK), secret(64), 0x01020304);
        // Serialize and parse use different kinds for the same key type, and equality needs
        // parameters, secret and id all to survive.
        assertEquals(aesSiv, new CryptoSupport(3).parseKey(new CryptoSupport(2).serializeKey(aesSiv)));
        ChaChaPolyKey chaCha = ChaChaPolyKey.create(ChaChaPolyVariant.CRUNCHY, secret(32), 9);
        ProtoKeyData chaChaData = new CryptoSupport(9).serializeKey(chaCha);
        assertEquals(chaCha, new CryptoSupport(10).parseKey(chaChaData));
        // Tink reads a LEGACY prefix as the CRUNCHY variant.
        assertEquals(chaCha, new CryptoSupport(10).parseKey(ProtoKeyData.create(CHACHA_URL, chaChaData.value, KeyMaterialType.SYMMETRIC, OutputPrefix.LEGACY, 9)));
        HmacKeyObject hmac = hmacKey(HmacVariant.TINK, 77);
        ProtoKeyData data = new CryptoSupport(12).serializeKey(hmac);
        // The TINK variant must map to the TINK output prefix, or the id would not be written into
        // outputs.
        assertEquals(OutputPrefix.TINK, data.outputPrefix);
        assertEquals(hmac, new CryptoSupport(13).parseKey(data));
        // The bytes are Tink's own HmacKey proto.
        com.google.crypto.tink.proto.HmacKey tinkProto = com.google.crypto.tink.proto.HmacKey.parseFrom(data.value.toByteArray());
        assertEquals(com.google.crypto.tink.proto.HashType.SHA256, tinkProto.getParams().getHash());
        assertEquals(32, tinkProto.getParams().getTagSize());
        // The key bytes in the proto must equal the secret exactly, with no prefix or padding.
        assertArrayEquals(((SecretBytes) hmac.keyBytes.value).toByteArray(), tinkProto.getKeyValue().toByteArray());
    }

    @Test
    public void parametersRoundTripThroughKeyTemplates() throws Exception {
        AesSivParams aesSiv = new AesSivParams(64, AesSivVariants.NO_PREFIX);
        // Kind 0 writes AES-SIV parameters and kind 1 reads them; the NO_PREFIX variant must come
        // back unchanged.
        assertEquals(aesSiv, new CryptoSupport(1).parseParameters(new CryptoSupport(0).serializeParameters(aesSiv)));
        ChaChaPolyParams chaCha = new ChaChaPolyParams(ChaChaPolyVariant.TINK);
        assertEquals(chaCha, new CryptoSupport(8).parseParameters(new CryptoSupport(7).serializeParameters(chaCha)));
        HmacParams hmac = new HmacParams(32, 16, HmacHashType.SHA512, HmacVariant.LEGACY);
        ParametersEnvelope template = new CryptoSupport(4).serializeParameters(hmac);
        // The template's value is a KeyTemplateProto, and the LEGACY variant must show up as its
        // LEGACY output prefix.
        assertEquals(OutputPrefix.LEGACY, ((KeyTemplateProto) template.value).getOutputPrefixType());
        assertEquals(hmac, new CryptoSupport(5).parseParameters(template));
    }

    /**
     * Builds a key template by hand, so the parse paths can be given any type URL, value bytes and
     * prefix, including malformed ones.
     */
    private static ParametersEnvelope template(String typeUrl, byte[] value, OutputPrefix prefix) {
        KeyTemplateBuilder builder = KeyTemplateProto.newBuilder();
        builder.setTypeUrl(typeUrl);
        builder.setValue(bytes(value));
        builder.setOutputPrefixType(prefix);
        return ParametersEnvelope.wrap((KeyTemplateProto) builder.build());
    }

    @Test
    public void wrongTypesBadBytesAndVersionsAreRefused() throws Exception {
        try {
            // Kind 1 reads AES-SIV parameters, so an HMAC URL is refused with
            // IllegalArgumentException, not GeneralSecurityException.
            new CryptoSupport(1).parseParameters(template(HMAC_URL, new byte[0], OutputPrefix.RAW));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Wrong type URL in call to AesSivParameters.parseParameters: " + HMAC_URL, e.getMessage());
        }
        try {
            new CryptoSupport(3).parseKey(ProtoKeyData.create(HMAC_URL, ProtoBytes.EMPTY, KeyMaterialType.SYMMETRIC, OutputPrefix.RAW, null));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Wrong type URL in call to AesSivParameters.parseParameters", e.getMessage());
        }
        try {
            // 0xFF has the varint continuation bit set with no byte after it, so the tag is cut
            // short and the protobuf error is kept as the cause.
            new CryptoSupport(5).parseParameters(template(HMAC_URL, new byte[] {(byte) 0xFF}, OutputPrefix.RAW));
            fail();
        } catch (GeneralSecurityException e) {
            assertEquals("Parsing HmacParameters failed: ", e.getMessage());
            assertTrue(e.getCause() instanceof InvalidProtoException);
        }
        try {
            // 0x12 is field 2 with the length-delimited wire type, and it declares 5 bytes while
            // only one follows, so the parse fails on truncation.
            new CryptoSupport(10).parseKey(ProtoKeyData.create(CHACHA_URL, bytes(new byte[] {0x12, 5, 1}), KeyMaterialType.SYMMETRIC, OutputPrefix.RAW, null));
            fail();
        } catch (GeneralSecurityException e) {
            assertEquals("Parsing ChaCha20Poly1305Key failed", e.getMessage());
        }
        // Field 3 (version) = 1 in an HMAC key format.
        try {
            // 0x18 is (3 << 3) | 0, a varint field, so the format parses and the failure comes
            // from the version value itself.
            new CryptoSupport(5).parseParameters(template(HMAC_URL, new byte[] {0x18, 1}, OutputPrefix.RAW));
            fail();
        } catch (GeneralSecurityException e) {
            assertEquals("Parsing HmacParameters failed: unknown Version 1", e.getMessage());
        }
    }

    @Test
    public void keysReachWorkingPrimitives() throws Exception {
        ChaChaPolyKey chaCha = ChaChaPolyKey.create(ChaChaPolyVariant.TINK, secret(32), 0x0A0B0C0D);
        Aead aead = (Aead) PrimitiveRegistry.instance.getPrimitive(chaCha, Aead.class);
        byte[] ciphertext = aead.encrypt(MESSAGE, new byte[] {1});
        // The TINK prefix is a 0x01 marker byte followed by the big-endian key id, here 01 0A 0B
        // 0C 0D, in front of the ciphertext.
        assertArrayEquals(new byte[] {1, 0x0A, 0x0B, 0x0C, 0x0D}, Arrays.copyOf(ciphertext, 5));
        assertArrayEquals(MESSAGE, aead.decrypt(ciphertext, new byte[] {1}));
        try {
            // Different associated data must fail authentication rather than return altered
            // plaintext.
            aead.decrypt(ciphertext, new byte[] {2});
            fail();
        } catch (GeneralSecurityException expected) {
        }
        // The fallback reads what the JCA cipher writes.
        Aead fallback = new ChaChaPolyFallback(1, ((SecretBytes) chaCha.keyBytes.value).toByteArray(), chaCha.outputPrefix.toByteArray());
        assertArrayEquals(MESSAGE, fallback.decrypt(ciphertext, new byte[] {1}));

        HmacKeyObject hmac = hmacKey(HmacVariant.NO_PREFIX, null);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(((SecretBytes) hmac.keyBytes.value).toByteArray(), "HmacSHA256"));
        // Reference tag from the plain JCA HmacSHA256 over the same key and message; doFinal
        // resets the Mac, so it can be reused below.
        byte[] expected = mac.doFinal(MESSAGE);
        // A NO_PREFIX key's raw primitive output is the bare tag, byte for byte.
        assertArrayEquals(expected, ((RawPrimitive) PrimitiveRegistry.instance.getPrimitive(hmac, RawPrimitive.class)).compute(MESSAGE));
        // The MAC primitive puts its variant's prefix before the tag of the key.
        byte[] macTag = ((HmacPrimitive) PrimitiveRegistry.instance.getPrimitive(hmacKey(HmacVariant.TINK, 5), HmacPrimitive.class)).compute(MESSAGE);
        // Key id 5 under TINK gives 01 00 00 00 05, and the full tag follows.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 5}, Arrays.copyOf(macTag, 5));
        assertArrayEquals(expected, Arrays.copyOfRange(macTag, 5, macTag.length));

        // A legacy key goes through the key manager of its type URL and gets its prefix.
        ProtoKeyData proto = new CryptoSupport(12).serializeKey(hmac);
        // The serialized NO_PREFIX key bytes are wrapped in new proto data with a TINK prefix and
        // id 5, so the prefix comes from the wrapper.
        LegacyProtoKey legacy = new LegacyProtoKey(ProtoKeyData.create(HMAC_URL, proto.value, KeyMaterialType.SYMMETRIC, OutputPrefix.TINK, 5));
        byte[] tagged = ((RawPrimitive) PrimitiveRegistry.instance.getPrimitive(legacy, RawPrimitive.class)).compute(MESSAGE);
        assertArrayEquals(new byte[] {1, 0, 0, 0, 5}, Arrays.copyOf(tagged, 5));
        assertArrayEquals(expected, Arrays.copyOfRange(tagged, 5, tagged.length));
        // A LEGACY key's tag covers the data with a zero byte appended.
        legacy = new LegacyProtoKey(ProtoKeyData.create(HMAC_URL, proto.value, KeyMaterialType.SYMMETRIC, OutputPrefix.LEGACY, 5));
        tagged = ((RawPrimitive) PrimitiveRegistry.instance.getPrimitive(legacy, RawPrimitive.class)).compute(MESSAGE);
        // The LEGACY prefix uses marker byte 0x00 instead of 0x01, with the same id bytes.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 5}, Arrays.copyOf(tagged, 5));
        // Arrays.copyOf pads with zero, so this computes the reference tag over MESSAGE followed
        // by one 0x00 byte.
        assertArrayEquals(mac.doFinal(Arrays.copyOf(MESSAGE, MESSAGE.length + 1)), Arrays.copyOfRange(tagged, 5, tagged.length));

        // A key template entry parses the key proto through the global serialization registry.
        ProtoKeyData chaChaProto = new CryptoSupport(9).serializeKey(chaCha);
        // The entry gets only the raw key value bytes plus URL, primitive class and material type,
        // and must build a working AEAD from them.
        Aead fromTemplate = (Aead) new KeyTemplateEntry(CHACHA_URL, Aead.class, KeyMaterialType.SYMMETRIC).getPrimitive(chaChaProto.value);
        // Null associated data must work for both encrypt and decrypt.
        assertArrayEquals(MESSAGE, fromTemplate.decrypt(fromTemplate.encrypt(MESSAGE, null), null));
    }

    @Test
    public void missingConstructorsAndManagersAreReported() throws Exception {
        AesSivKeyObject aesSiv = new AesSivKeyObject(new AesSivParams(64, AesSivVariants.NO_PREFIX), secret(64), null);
        // A fresh registry starts with no constructors, unlike the shared instance used above.
        PrimitiveRegistry registry = new PrimitiveRegistry();
        try {
            registry.getPrimitive(aesSiv, Aead.class);
            fail();
        } catch (GeneralSecurityException e) {
            assertEquals("No PrimitiveConstructor for AesSivKeyObject with primitive type Aead available, see https://developers.google.com/tink/faq/registration_errors", e.getMessage());
        }
        // The registry hands back whatever the constructor returns, so a String stands in for the
        // primitive here.
        KeyManagerEntry entry = new KeyManagerEntry(AesSivKeyObject.class, Aead.class, key -> "made for " + key.getClass().getSimpleName());
        registry.registerPrimitiveConstructor(entry);
        assertEquals("made for AesSivKeyObject", registry.getPrimitive(aesSiv, Aead.class));
        try {
            // A second constructor for the same key class and primitive pair is refused, even with
            // a different function.
            registry.registerPrimitiveConstructor(new KeyManagerEntry(AesSivKeyObject.class, Aead.class, key -> null));
            fail();
        } catch (GeneralSecurityException expected) {
        }
        try {
            // The global manager registry has no RawPrimitive manager for the ChaCha URL.
            KeyManagerRegistry.INSTANCE.managerFor(RawPrimitive.class, CHACHA_URL);
            fail();
        } catch (GeneralSecurityException e) {
            assertEquals("No key manager found for key type " + CHACHA_URL, e.getMessage());
        }
    }

    @Test
    public void versionedKeyValueMessageRoundTrips() throws Exception {
        // Setters are static and write into the builder's message object, so they must run before
        // build().
        ProtoBuilder params = ParamsMessage.getDefaultInstance().createBuilder();
        ParamsMessage.setTagSize((ParamsMessage) params.message, 16);
        ProtoBuilder builder = VersionedKeyValueMessage.newBuilder();
        VersionedKeyValueMessage.setKeyValue((VersionedKeyValueMessage) builder.message, bytes(new byte[] {9, 8, 7}));
        VersionedKeyValueMessage.setParams((VersionedKeyValueMessage) builder.message, (ParamsMessage) params.build());
        ProtoBytes wire = ((VersionedKeyValueMessage) builder.build()).toByteString();

        // No extensions are expected, so an empty extension registry is enough.
        VersionedKeyValueMessage parsed = VersionedKeyValueMessage.parseFrom(wire, ExtensionRegistries.empty());
        assertArrayEquals(new byte[] {9, 8, 7}, parsed.getKeyValue().toByteArray());
        assertEquals(16, parsed.getParams().getTagSize());

        CodedInputStream in = CodedInputStream.newInstance(wire.toByteArray());
        // (2 << 3) | 2 = 18: field 2, length-delimited, holding the key value, written first.
        assertEquals((2 << 3) | 2, in.readTag());
        assertArrayEquals(new byte[] {9, 8, 7}, in.readByteArray());
        // (3 << 3) | 2 = 26: field 3, the nested params message.
        assertEquals((3 << 3) | 2, in.readTag());
        // The nested message is field 1 as a varint, tag 8, followed by the tag size 16.
        assertArrayEquals(new byte[] {(1 << 3), 16}, in.readByteArray());
        // Nothing follows the two fields.
        assertTrue(in.isAtEnd());
    }

    @Test
    public void componentsFollowKind() throws Exception {
        // An empty config is enough, because only the kind decides what is created.
        ComponentConfig config = new ComponentConfig() {
        };
        // Kind 26 yields a SharedBuilder that keeps its kind, 27 an AlternateComponent and 6 a
        // DefaultComponent.
        assertEquals(26, ((SharedBuilder) new CryptoSupport(26).createComponent(null, config)).kind);
        assertTrue(new CryptoSupport(27).createComponent(null, config) instanceof AlternateComponent);
        assertTrue(new CryptoSupport(6).createComponent(null, config) instanceof DefaultComponent);
    }
}
