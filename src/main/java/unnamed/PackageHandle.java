package unnamed;

/** The package facade of a Kotlin file, equal for the same facade class. */
public final class PackageHandle implements DeclarationContainer {
    public final Class jClass;

    public PackageHandle(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PackageHandle && jClass.equals(((PackageHandle) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass + " (Kotlin reflection is not available)";
    }
}
