package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface RendererAttachment {
    void detachRenderer();

    void pauseRendering();

    void resumeRendering();

    void attachRenderer(FlutterRenderer renderer);

    FlutterRenderer getAttachedRenderer();
}
