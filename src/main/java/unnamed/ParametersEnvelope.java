/*
 * Parameters in serialized form: wrap puts a KeyTemplateProto in value. It is also the AES-SIV
 * parameters builder: setKeySize, the variant in value, then build().
 */
package unnamed;

public final class ParametersEnvelope {
    public Object value;
    private int keySize;

    public static ParametersEnvelope wrap(KeyTemplateProto template) {
        ParametersEnvelope envelope = new ParametersEnvelope();
        envelope.value = template;
        return envelope;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public AesSivParams build() {
        return new AesSivParams(keySize, (AesSivVariants) value);
    }
}
