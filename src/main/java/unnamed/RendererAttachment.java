package unnamed;

public interface RendererAttachment {
    void detachRenderer();

    void pauseRendering();

    void resumeRendering();

    void attachRenderer(io.flutter.embedding.engine.renderer.e renderer);

    io.flutter.embedding.engine.renderer.e getAttachedRenderer();
}
