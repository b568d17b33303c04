package unnamed;

/** What a plugin registers its channels and listeners with. */
public interface PluginRegistrar {
}
