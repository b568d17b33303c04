package unnamed;

/** A key in serialized form. */
public interface SerializedForm {
}
