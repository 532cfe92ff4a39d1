package tool.video.zoomcamera.component;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Prepares the picture of a fixed cell.
 */
public class BitmapDecorator {

    /**
     * Fixed cells get a mutable ARGB_8888 copy of their picture, ready to be masked. A null
     * bitmap gives null.
     */
    public static Bitmap decorate(Context context, Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
