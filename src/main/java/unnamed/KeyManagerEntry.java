package unnamed;

/** A primitive constructor: makes primitives of one class from keys of one class. */
public final class KeyManagerEntry {
    public final Class keyClass;
    public final Class primitiveClass;
    public final PrimitiveFactory factory;

    public KeyManagerEntry(Class keyClass, Class primitiveClass, PrimitiveFactory factory) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
        this.factory = factory;
    }
}
