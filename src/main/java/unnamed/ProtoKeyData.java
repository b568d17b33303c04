/*
 * Immutable holder for one key in serialized form, built only through create, which forwards every
 * argument to the private constructor without checks. The id requirement is a boxed Integer, so it
 * can be null, and any null argument is stored as given.
 */
package unnamed;

/** A key as its type URL, its serialized key proto, material type, output prefix and id. */
public final class ProtoKeyData implements SerializedForm {
    public final String typeUrl;
    public final ProtoBytes value;
    public final KeyMaterialType materialType;
    public final OutputPrefix outputPrefix;
    public final Integer idRequirement;

    private ProtoKeyData(String typeUrl, ProtoBytes value, KeyMaterialType materialType, OutputPrefix outputPrefix, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.materialType = materialType;
        this.outputPrefix = outputPrefix;
        this.idRequirement = idRequirement;
    }

    public static ProtoKeyData create(String typeUrl, ProtoBytes value, KeyMaterialType materialType, OutputPrefix outputPrefix, Integer idRequirement) {
        return new ProtoKeyData(typeUrl, value, materialType, outputPrefix, idRequirement);
    }
}
