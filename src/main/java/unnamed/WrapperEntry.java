package unnamed;

/** A primitive wrapper, registered under the primitive class it wraps. */
public final class WrapperEntry {
    public final Class primitiveClass;

    public WrapperEntry(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }
}
