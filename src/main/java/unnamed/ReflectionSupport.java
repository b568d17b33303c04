/*
 * Caches one DeclarationContainer per Class in a concurrent map, so repeated or concurrent calls
 * to classFor for one class return the same object, whose toString names the class.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Gives one declaration container per class. */
public final class ReflectionSupport {
    public static final ReflectionSupport factory = new ReflectionSupport();

    private final ConcurrentHashMap<Class, DeclarationContainer> classes = new ConcurrentHashMap<>();

    public static DeclarationContainer classFor(Class jClass) {
        return factory.classes.computeIfAbsent(jClass, owner -> new DeclarationContainer() {
            @Override
            public String toString() {
                return "class " + owner.getName() + " (Kotlin reflection is not available)";
            }
        });
    }
}
