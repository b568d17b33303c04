package unnamed;

/** The proto extensions a parse may meet; the messages here declare none. */
public interface ExtensionLookup {
}
