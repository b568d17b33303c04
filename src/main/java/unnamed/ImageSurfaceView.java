/*
 * A view that shows the latest image of an ImageReader; release() drops the image it holds.
 */
package unnamed;

import android.content.Context;
import android.media.Image;
import android.media.ImageReader;
import android.view.View;

public class ImageSurfaceView extends View {
    public final ImageReader reader;
    public Image currentImage;

    public ImageSurfaceView(Context context, ImageReader reader) {
        super(context);
        this.reader = reader;
    }

    public void release() {
        if (currentImage != null) {
            currentImage.close();
            currentImage = null;
        }
        invalidate();
    }
}
