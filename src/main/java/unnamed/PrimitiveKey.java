/*
 * Map key pairing a key class with a primitive class; two keys are equal only when both Class
 * objects are the same, and the hash combines both. Its toString names both classes and appears in
 * the registry's duplicate-registration error.
 */
package unnamed;

import java.util.Objects;

/** The key class and primitive class a constructor is registered under. */
public final class PrimitiveKey {
    public final Class keyClass;
    public final Class primitiveClass;

    public PrimitiveKey(Class keyClass, Class primitiveClass) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PrimitiveKey && keyClass == ((PrimitiveKey) other).keyClass && primitiveClass == ((PrimitiveKey) other).primitiveClass;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyClass, primitiveClass);
    }

    @Override
    public String toString() {
        return keyClass.getSimpleName() + " with primitive type " + primitiveClass.getSimpleName();
    }
}
