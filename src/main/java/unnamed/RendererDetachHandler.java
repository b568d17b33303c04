package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class RendererDetachHandler implements RendererDisplayListener {
    public final RenderHostView view;
    public final FlutterRenderer renderer;
    public final DetachCallback onDetached;

    public RendererDetachHandler(RenderHostView view, FlutterRenderer renderer, DetachCallback onDetached) {
        this.view = view;
        this.renderer = renderer;
        this.onDetached = onDetached;
    }

    @Override
    public final void onAttach() {
    }

    @Override
    public final void onDetach() {
        this.renderer.removeIsDisplayingFlutterUiListener(this);
        this.onDetached.run();
        RenderHostView hostView = this.view;
        // The image view is kept while it is still the active render surface.
        if (hostView.renderSurface instanceof ImageSurfaceView) {
            return;
        }
        ImageSurfaceView imageView = hostView.imageView;
        if (imageView != null) {
            imageView.release();
            ImageSurfaceView currentImageView = hostView.imageView;
            if (currentImageView != null) {
                currentImageView.reader.close();
                hostView.removeView(hostView.imageView);
                hostView.imageView = null;
            }
        }
    }
}
