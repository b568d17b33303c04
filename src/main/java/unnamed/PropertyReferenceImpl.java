package unnamed;

public abstract class PropertyReferenceImpl extends ReflectiveReference implements ReflectedProperty {
    public final boolean selfReflecting;

    public PropertyReferenceImpl(Object receiver, Class cls, String name, String signature) {
        super(receiver, cls, name, signature, true);
        this.selfReflecting = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReferenceImpl) {
            PropertyReferenceImpl propertyReferenceImpl = (PropertyReferenceImpl) obj;
            if (getOwnerKotlinClass().equals(propertyReferenceImpl.getOwnerKotlinClass()) && this.name.equals(propertyReferenceImpl.name) && this.signature.equals(propertyReferenceImpl.signature) && StringUtils.areEqual(this.receiver, propertyReferenceImpl.receiver)) {
                return true;
            }
        } else if (obj instanceof ReflectedProperty) {
            return obj.equals(getReflected());
        }
        return false;
    }

    public final ReflectedCallable getReflected() {
        if (this.selfReflecting) {
            return this;
        }
        ReflectedCallable reflectedCallable = this.reflected;
        if (reflectedCallable == null) {
            reflectedCallable = computeReflected();
            this.reflected = reflectedCallable;
        }
        return reflectedCallable;
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode() + ((this.name.hashCode() + (getOwnerKotlinClass().hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        ReflectedCallable reflected = getReflected();
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + this.name + " (Kotlin reflection is not available)";
    }
}
