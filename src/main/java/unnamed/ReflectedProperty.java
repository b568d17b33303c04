/*
 * Marks a reflected callable that is a property; it adds no members.
 */
package unnamed;

public interface ReflectedProperty extends ReflectedCallable {
}
