package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The view that hosts the render surface and, while needed, an image surface. */
public class RenderHostView extends FrameLayout {
    public View renderSurface;
    public ImageSurfaceView imageView;

    public RenderHostView(Context context) {
        super(context);
    }
}
