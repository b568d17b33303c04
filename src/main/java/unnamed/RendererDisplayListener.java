package unnamed;

/** Told when a renderer starts and stops showing frames. */
public interface RendererDisplayListener {
    void onAttach();

    void onDetach();
}
