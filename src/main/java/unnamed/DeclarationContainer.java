package unnamed;

/** A class or a file's package that declares callables. */
public interface DeclarationContainer {
}
