package unnamed;

/** The configuration a context component is made with; the caller hands it in. */
public interface ComponentConfig {
}
