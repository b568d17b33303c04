/*
 * Gathers, behind one integer kind, the protobuf serialization, parsing and primitive construction
 * for AES-SIV, ChaCha20-Poly1305 and HMAC keys, plus exception-raising helpers and a factory for
 * context components. Each interface method switches on kind. Parameter branches convert between
 * parameter objects and KeyTemplateProto envelopes. Key branches convert between key objects and
 * ProtoKeyData records carrying the type URL, serialized proto bytes, material type, output prefix
 * and ID requirement, and createPrimitive turns a key into a usable primitive. In the five crypto
 * methods any kind not named by a case falls into the HMAC branch, so an instance's kind must
 * match the method it is called through.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class CryptoSupport
    implements ParametersParser,
               KeySerializer,
               KeyParser,
               ParametersSerializer,
               PrimitiveFactory {
    // Selects the key type or component this instance handles.
    public final int kind;

    /**
     * The kind is not checked here. For example, kind 2 selects AES-SIV in serializeKey, but in
     * parseKey it falls to the HMAC default and rejects the AES-SIV type URL.
     */
    public CryptoSupport(int kind) {
        this.kind = kind;
    }
    /**
     * Always throws, with the key's string form leading the message: a key "x" gives "x is a
     * reserved key for the encryption keyset.".
     */
    public static void throwReservedKey(Object key) {
        throw new SecurityException(key + " is a reserved key for the encryption keyset.");
    }
    /**
     * This helper and the others below that take a detail and a message build message followed by
     * detail: throwIoException(42, "bad size: ") throws with "bad size: 42".
     */
    public static void throwIoException(Object detail, String message) throws IOException {
        throw new IOException(new StringBuilder(message).append(detail).toString());
    }
    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }
    /**
     * Joins the five parts in argument order with no separators: ("index ", 5, " out of range [0,
     * ", 3, ")") gives "index 5 out of range [0, 3)".
     */
    public static void throwIndexOutOfBounds(String prefix, int first, Object middle, int second, Object suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(middle);
        sb.append(second);
        sb.append(suffix);
        throw new IndexOutOfBoundsException(sb.toString());
    }
    /**
     * The cause is kept as the exception cause, so the underlying failure's stack stays attached
     * to the SecurityException.
     */
    public static void throwSecurityWithCause(String message, Object detail, Throwable cause) {
        throw new SecurityException(new StringBuilder(message).append(detail).toString(), cause);
    }
    public static void throwIllegalArgument(Object detail, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(detail).toString());
    }
    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }
    public static void throwIllegalStateAppended(Object detail, String message) {
        throw new IllegalStateException(new StringBuilder(message).append(detail).toString());
    }
    public static void throwIllegalStateConcat(Object detail, String message) {
        throw new IllegalStateException(new StringBuilder(message).append(detail).toString());
    }
    /**
     * Like throwIoException, this throws a checked exception, so callers must declare or catch
     * GeneralSecurityException.
     */
    public static void throwGeneralSecurity(Object detail, String message) throws GeneralSecurityException {
        throw new GeneralSecurityException(new StringBuilder(message).append(detail).toString());
    }

    @Override
    public Object createPrimitive(CryptoKey key) throws GeneralSecurityException {
        switch(this.kind) {
            // ChaCha20-Poly1305: the first cipher() call is only an availability probe. If it
            // throws GeneralSecurityException, the key bytes and output prefix bytes go to
            // ChaChaPolyFallback with the literal 1 instead.
            case 6: {
                ChaChaPolyKey chaChaKey = (ChaChaPolyKey)key;
                try {
                    ChaChaPolyJce.cipher();
                }
                catch(GeneralSecurityException unavailable) {
                    return new ChaChaPolyFallback(1, ((SecretBytes)chaChaKey.keyBytes.value).toByteArray(), chaChaKey.outputPrefix.toByteArray());
                }
                // Reached only when the probe succeeded; a second cipher() call supplies the
                // provider that ChaChaPolyJce is given, and an exception from this call propagates
                // because only the probe selects the fallback.
                Cipher cipher = ChaChaPolyJce.cipher();
                return new ChaChaPolyJce(((SecretBytes)chaChaKey.keyBytes.value).toByteArray(), chaChaKey.outputPrefix.toByteArray(), cipher.getProvider());
            }
            // Legacy keys: the stored proto bytes are parsed by the key manager that the registry
            // holds for RawPrimitive and this type URL. The result is wrapped with its output
            // prefix type and the prefix bytes computed below.
            case 11: {
                ProtoKeyData data = ((LegacyProtoKey)key).serialization;
                LegacyProtoKey.requireSerialization(data);
                Integer idRequirement = data.idRequirement;
                RawPrimitive primitive = (RawPrimitive)KeyManagerRegistry.INSTANCE.managerFor(RawPrimitive.class, data.typeUrl).parseKey(data.value);
                OutputPrefix outputPrefix = data.outputPrefix;
                // Prefix bytes: TINK uses tinkPrefix(id), and LEGACY and CRUNCHY both use
                // legacyPrefix(id). RAW yields the empty prefix, and UNKNOWN throws with the
                // prefix type's proto number in the message.
                byte[] prefix;
                if(outputPrefix == OutputPrefix.TINK) {
                    prefix = PrefixBytes.tinkPrefix(idRequirement).toByteArray();
                }
                else if(outputPrefix == OutputPrefix.LEGACY) {
                    prefix = PrefixBytes.legacyPrefix(idRequirement).toByteArray();
                }
                else if(outputPrefix == OutputPrefix.RAW) {
                    prefix = PrefixBytes.EMPTY.toByteArray();
                }
                else if(outputPrefix == OutputPrefix.CRUNCHY) {
                    prefix = PrefixBytes.legacyPrefix(idRequirement).toByteArray();
                }
                else {
                    throw new GeneralSecurityException("unknown output prefix type " + outputPrefix.number());
                }
                return new PrefixedPrimitive(primitive, outputPrefix, prefix);
            }
            case 19: {
                HmacKeyObject hmacKey = (HmacKeyObject)key;
                HmacPrimitive hmac = new HmacPrimitive(hmacKey);
                // When FipsMode.isCompatible(2) holds, a new HmacPrimitive over the key is returned. Otherwise
                // the FIPS-mode message is passed to Failures.throwSecurity.
                if(FipsMode.isCompatible(2)) {
                    return hmac;
                }
                Failures.throwSecurity("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
                return null;
            }
            default: {
                // Every kind not matched above wraps the key in an HmacPrf.
                HmacKeyObject hmacKey = (HmacKeyObject)key;
                return new HmacPrf(hmacKey);
            }
        }
    }

    @Override
    public CryptoParameters parseParameters(ParametersEnvelope serialization) throws GeneralSecurityException {
        switch(this.kind) {
            // AES-SIV: only the matching type URL is accepted. Any other URL goes to
            // Failures.throwArgumentWith with the URL appended to the message.
            case 1: {
                KeyTemplateProto template = (KeyTemplateProto)serialization.value;
                if(template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
                    AesSivFormatProto format = null;
                    try {
                        format = AesSivFormatProto.parseFrom(template.getValue(), ExtensionRegistries.empty());
                        // This GeneralSecurityException is not an InvalidProtoException, so it
                        // leaves the try unchanged. Only malformed bytes get the "Parsing
                        // AesSivParameters failed" wrapper.
                        if(format.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                    }
                    catch(InvalidProtoException e) {
                        throw new GeneralSecurityException("Parsing AesSivParameters failed: ", e);
                    }
                    // Key size comes from the format proto, and the variant comes from the
                    // template's output prefix type.
                    ParametersEnvelope builder = AesSivParams.builder();
                    builder.setKeySize(format.getKeySize());
                    builder.value = AesSivVariants.fromOutputPrefix(template.getOutputPrefixType());
                    return builder.build();
                }
                Failures.throwArgumentWith(template.getTypeUrl(), "Wrong type URL in call to AesSivParameters.parseParameters: ");
                return null;
            }
            case 8: {
                KeyTemplateProto template = (KeyTemplateProto)serialization.value;
                if(template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
                    try {
                        // The format is parsed only to reject malformed bytes. Its content is
                        // discarded, and the parameters depend solely on the output prefix type.
                        ChaChaPolyFormatProto.parseFrom(template.getValue(), ExtensionRegistries.empty());
                    }
                    catch(InvalidProtoException e) {
                        throw new GeneralSecurityException("Parsing ChaCha20Poly1305Parameters failed: ", e);
                    }
                    return new ChaChaPolyParams(ChaChaPolyVariants.fromOutputPrefix(template.getOutputPrefixType()));
                }
                Failures.throwArgumentWith(template.getTypeUrl(), "Wrong type URL in call to ChaCha20Poly1305ProtoSerialization.parseParameters: ");
                return null;
            }
            default: {
                KeyTemplateProto template = (KeyTemplateProto)serialization.value;
                if(template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    HmacFormatProto format = null;
                    try {
                        format = HmacFormatProto.parseFrom(template.getValue(), ExtensionRegistries.empty());
                    }
                    catch(InvalidProtoException e) {
                        throw new GeneralSecurityException("Parsing HmacParameters failed: ", e);
                    }
                    // Here the version check sits after the try, so a nonzero version produces a
                    // message naming it: version 1 gives "Parsing HmacParameters failed: unknown
                    // Version 1".
                    if(format.getVersion() != 0) {
                        throw new GeneralSecurityException("Parsing HmacParameters failed: unknown Version " + format.getVersion());
                    }
                    // Key size comes from the format itself, while tag size and hash come from its
                    // nested params message. Hash and variant are translated through the two
                    // HmacEnumMappings tables.
                    HmacParamsBuilder builder = HmacParams.builder();
                    builder.keySize = format.getKeySize();
                    builder.tagSize = format.getParams().getTagSize();
                    builder.hashType = (HmacHashType)HmacEnumMappings.HASH_TYPES.fromProto(format.getParams().getHash());
                    builder.variant = (HmacVariant)HmacEnumMappings.VARIANTS.fromProto(template.getOutputPrefixType());
                    return builder.build();
                }
                Failures.throwArgumentWith(template.getTypeUrl(), "Wrong type URL in call to HmacProtoSerialization.parseParameters: ");
                return null;
            }
        }
    }

    @Override
    public ProtoKeyData serializeKey(CryptoKey key) throws GeneralSecurityException {
        // Every branch reports the key material as SYMMETRIC.
        KeyMaterialType materialType = KeyMaterialType.SYMMETRIC;
        switch(this.kind) {
            case 2: {
                AesSivKeyObject aesSivKey = (AesSivKeyObject)key;
                ProtoBuilder keyBuilder = AesSivKeyProto.newBuilder();
                // Key bytes are pulled out of SecretBytes and copied into a byte string covering
                // offset 0 through the full length.
                byte[] keyValue = ((SecretBytes)aesSivKey.keyBytes.value).toByteArray();
                ProtoBytes bytes = ProtoBytes.copyOf(keyValue, 0, keyValue.length);
                // copyOnWrite precedes each direct write to builder.message, following the
                // protobuf-lite builder pattern, so the write lands on the builder's own instance.
                keyBuilder.copyOnWrite();
                AesSivKeyProto.setKeyValue(((AesSivKeyProto)keyBuilder.message), bytes);
                // The output prefix is derived from the key's parameter variant, and idRequirement
                // passes through unchanged, so the kind-3 branch of parseKey can rebuild an equal
                // key.
                return ProtoKeyData.create("type.googleapis.com/google.crypto.tink.AesSivKey", ((AesSivKeyProto)keyBuilder.build()).toByteString(), materialType, AesSivVariants.toOutputPrefix(aesSivKey.parameters.variant), aesSivKey.idRequirement);
            }
            case 9: {
                ChaChaPolyKey chaChaKey = (ChaChaPolyKey)key;
                ProtoBuilder keyBuilder = ChaChaPolyKeyProto.newBuilder();
                byte[] keyValue = ((SecretBytes)chaChaKey.keyBytes.value).toByteArray();
                ProtoBytes bytes = ProtoBytes.copyOf(keyValue, 0, keyValue.length);
                keyBuilder.copyOnWrite();
                // Only the key value is set on the ChaCha20-Poly1305 proto.
                ChaChaPolyKeyProto.setKeyValue(((ChaChaPolyKeyProto)keyBuilder.message), bytes);
                return ProtoKeyData.create("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key", ((ChaChaPolyKeyProto)keyBuilder.build()).toByteString(), materialType, ChaChaPolyVariants.toOutputPrefix(chaChaKey.parameters.variant), chaChaKey.idRequirement);
            }
            default: {
                HmacKeyObject hmacKey = (HmacKeyObject)key;
                ProtoBuilder keyBuilder = HmacKeyProto.newBuilder();
                HmacParams params = hmacKey.parameters;
                // HMAC keys nest a params message holding tag size and hash inside the key proto.
                // Key size is not written; parseKey recovers it from the key value's length, so 32
                // key bytes come back as keySize 32.
                ProtoBuilder paramsBuilder = HmacParamsProto.newBuilder();
                int tagSize = params.tagSize;
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setTagSize(((HmacParamsProto)paramsBuilder.message), tagSize);
                HashTypeProto hash = (HashTypeProto)HmacEnumMappings.HASH_TYPES.toProto(params.hashType);
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setHash(((HmacParamsProto)paramsBuilder.message), hash);
                HmacParamsProto paramsProto = (HmacParamsProto)paramsBuilder.build();
                keyBuilder.copyOnWrite();
                HmacKeyProto.setParams(((HmacKeyProto)keyBuilder.message), paramsProto);
                byte[] keyValue = ((SecretBytes)hmacKey.keyBytes.value).toByteArray();
                ProtoBytes bytes = ProtoBytes.copyOf(keyValue, 0, keyValue.length);
                keyBuilder.copyOnWrite();
                HmacKeyProto.setKeyValue(((HmacKeyProto)keyBuilder.message), bytes);
                return ProtoKeyData.create("type.googleapis.com/google.crypto.tink.HmacKey", ((HmacKeyProto)keyBuilder.build()).toByteString(), materialType, (OutputPrefix)HmacEnumMappings.VARIANTS.toProto(hmacKey.parameters.variant), hmacKey.idRequirement);
            }
        }
    }

    @Override
    public CryptoKey parseKey(SerializedForm serialized) throws GeneralSecurityException {
        // Every branch reads a ProtoKeyData, so any other SerializedForm fails this cast with
        // ClassCastException.
        ProtoKeyData data = (ProtoKeyData)serialized;
        switch(this.kind) {
            case 3: {
                if(data.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
                    try {
                        // Parsed with an empty extension registry. Key size is taken from the key
                        // value's byte length, so 64 key bytes yield keySize 64.
                        AesSivKeyProto keyProto = AesSivKeyProto.parseFrom(data.value, ExtensionRegistries.empty());
                        if(keyProto.getVersion() != 0) {
                            // Thrown inside the try but not caught there, because the catch only
                            // handles InvalidProtoException.
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        ParametersEnvelope paramsBuilder = AesSivParams.builder();
                        paramsBuilder.setKeySize(keyProto.getKeyValue().size());
                        paramsBuilder.value = AesSivVariants.fromOutputPrefix(data.outputPrefix);
                        AesSivParams params = paramsBuilder.build();
                        // SharedBuilder(7) is filled field by field; the null resets come before
                        // the real parameters, key bytes and ID requirement.
                        SharedBuilder keyBuilder = new SharedBuilder(7);
                        keyBuilder.keyBytes = null;
                        keyBuilder.idRequirement = null;
                        keyBuilder.parameters = params;
                        byte[] keyValue = keyProto.getKeyValue().toByteArray();
                        // The key bytes are copied into a SecretBytes held by ValueHolder(11,
                        // ...), the same wrapping the other two branches use.
                        keyBuilder.keyBytes = new ValueHolder(11, SecretBytes.copyOf(keyValue));
                        keyBuilder.idRequirement = data.idRequirement;
                        return keyBuilder.buildAesSivKey();
                    }
                    catch(InvalidProtoException e) {
                        // Malformed proto bytes become a security failure with a fixed message,
                        // and the parse exception is not attached as a cause.
                        Failures.throwSecurity("Parsing AesSivKey failed");
                        return null;
                    }
                }
                Failures.throwArgument("Wrong type URL in call to AesSivParameters.parseParameters");
                return null;
            }
            case 10: {
                if(data.typeUrl.equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
                    try {
                        ChaChaPolyKeyProto keyProto = ChaChaPolyKeyProto.parseFrom(data.value, ExtensionRegistries.empty());
                        if(keyProto.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        // ChaCha20-Poly1305 keys carry no size parameter. Only the variant from
                        // the output prefix, the key bytes and the ID requirement build the key.
                        ChaChaPolyVariant variant = ChaChaPolyVariants.fromOutputPrefix(data.outputPrefix);
                        byte[] keyValue = keyProto.getKeyValue().toByteArray();
                        return ChaChaPolyKey.create(variant, new ValueHolder(11, SecretBytes.copyOf(keyValue)), data.idRequirement);
                    }
                    catch(InvalidProtoException e) {
                        Failures.throwSecurity("Parsing ChaCha20Poly1305Key failed");
                        return null;
                    }
                }
                Failures.throwArgument("Wrong type URL in call to ChaCha20Poly1305ProtoSerialization.parseKey");
                return null;
            }
            default: {
                if(data.typeUrl.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    try {
                        HmacKeyProto keyProto = HmacKeyProto.parseFrom(data.value, ExtensionRegistries.empty());
                        if(keyProto.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        HmacParamsBuilder paramsBuilder = HmacParams.builder();
                        paramsBuilder.keySize = keyProto.getKeyValue().size();
                        paramsBuilder.tagSize = keyProto.getParams().getTagSize();
                        paramsBuilder.hashType = (HmacHashType)HmacEnumMappings.HASH_TYPES.fromProto(keyProto.getParams().getHash());
                        paramsBuilder.variant = (HmacVariant)HmacEnumMappings.VARIANTS.fromProto(data.outputPrefix);
                        HmacParams params = paramsBuilder.build();
                        SharedBuilder keyBuilder = new SharedBuilder(16);
                        keyBuilder.keyBytes = null;
                        keyBuilder.idRequirement = null;
                        keyBuilder.parameters = params;
                        byte[] keyValue = keyProto.getKeyValue().toByteArray();
                        keyBuilder.keyBytes = new ValueHolder(11, SecretBytes.copyOf(keyValue));
                        keyBuilder.idRequirement = data.idRequirement;
                        return keyBuilder.buildHmacKey();
                    }
                    catch(InvalidProtoException | IllegalArgumentException e) {
                        Failures.throwSecurity("Parsing HmacKey failed");
                        return null;
                    }
                }
                // A type URL mismatch is reported as an argument error, not a security error.
                Failures.throwArgument("Wrong type URL in call to HmacProtoSerialization.parseKey");
                return null;
            }
        }
    }

    @Override
    public ParametersEnvelope serializeParameters(CryptoParameters parameters) throws GeneralSecurityException {
        switch(this.kind) {
            // AES-SIV template: the format holds only the key size. Version is never set here, so
            // it stays at the proto default of 0 and passes the version check in parseParameters.
            case 0: {
                AesSivParams aesSivParams = (AesSivParams)parameters;
                KeyTemplateBuilder templateBuilder = KeyTemplateProto.newBuilder();
                templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey");
                ProtoBuilder formatBuilder = AesSivFormatProto.newBuilder();
                int keySize = aesSivParams.keySize;
                formatBuilder.copyOnWrite();
                AesSivFormatProto.setKeySize(((AesSivFormatProto)formatBuilder.message), keySize);
                templateBuilder.setValue(((AesSivFormatProto)formatBuilder.build()).toByteString());
                templateBuilder.setOutputPrefixType(AesSivVariants.toOutputPrefix(aesSivParams.variant));
                return ParametersEnvelope.wrap(((KeyTemplateProto)templateBuilder.build()));
            }
            case 7: {
                ChaChaPolyParams chaChaParams = (ChaChaPolyParams)parameters;
                KeyTemplateBuilder templateBuilder = KeyTemplateProto.newBuilder();
                templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key");
                // ChaCha20-Poly1305 templates carry the empty default format, which
                // parseParameters only checks for parseability.
                templateBuilder.setValue(ChaChaPolyFormatProto.defaultInstance().toByteString());
                templateBuilder.setOutputPrefixType(ChaChaPolyVariants.toOutputPrefix(chaChaParams.variant));
                return ParametersEnvelope.wrap(((KeyTemplateProto)templateBuilder.build()));
            }
            default: {
                HmacParams hmacParams = (HmacParams)parameters;
                // HMAC template mirroring parseParameters: tag size and hash go into a nested
                // params message and key size into the format. The variant becomes the template's
                // output prefix type.
                KeyTemplateBuilder templateBuilder = KeyTemplateProto.newBuilder();
                templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.HmacKey");
                ProtoBuilder formatBuilder = HmacFormatProto.newBuilder();
                ProtoBuilder paramsBuilder = HmacParamsProto.newBuilder();
                int tagSize = hmacParams.tagSize;
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setTagSize(((HmacParamsProto)paramsBuilder.message), tagSize);
                HashTypeProto hash = (HashTypeProto)HmacEnumMappings.HASH_TYPES.toProto(hmacParams.hashType);
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setHash(((HmacParamsProto)paramsBuilder.message), hash);
                HmacParamsProto paramsProto = (HmacParamsProto)paramsBuilder.build();
                formatBuilder.copyOnWrite();
                HmacFormatProto.setParams(((HmacFormatProto)formatBuilder.message), paramsProto);
                int keySize = hmacParams.keySize;
                formatBuilder.copyOnWrite();
                HmacFormatProto.setKeySize(((HmacFormatProto)formatBuilder.message), keySize);
                templateBuilder.setValue(((HmacFormatProto)formatBuilder.build()).toByteString());
                templateBuilder.setOutputPrefixType(((OutputPrefix)HmacEnumMappings.VARIANTS.toProto(hmacParams.variant)));
                return ParametersEnvelope.wrap(((KeyTemplateProto)templateBuilder.build()));
            }
        }
    }

    public ContextComponent createComponent(Context context, ComponentConfig config) throws Exception {
        // Any kind other than 26 or 27, including every crypto kind, produces a DefaultComponent.
        switch(this.kind) {
            case 26: {
                return new SharedBuilder(context, config);
            }
            case 27: {
                return new AlternateComponent(context, config);
            }
            default: {
                return new DefaultComponent(context, config);
            }
        }
    }
}
