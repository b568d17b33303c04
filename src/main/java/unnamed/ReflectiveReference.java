/*
 * Abstract serializable callable reference that records receiver, owner class, name and signature,
 * leaving subclasses to compute the reflected callable. The reflected cache is transient and is
 * not carried through serialization.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReflectiveReference implements ReflectedCallable, Serializable {
    public final Object receiver;
    public transient ReflectedCallable reflected;
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean isKotlinFile;

    public ReflectiveReference(Object receiver, Class ownerClass, String name, String signature, boolean isKotlinFile) {
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;
        this.isKotlinFile = isKotlinFile;
    }

    public abstract ReflectedCallable computeReflected();

    /**
     * Owners flagged as Kotlin files become a PackageHandle; other classes are resolved through
     * ReflectionSupport.classFor.
     */
    public final DeclarationContainer getOwnerKotlinClass() {
        Class ownerClass = this.ownerClass;
        if(this.isKotlinFile) {
            return new PackageHandle(ownerClass);
        }
        return ReflectionSupport.classFor(ownerClass);
    }
}
