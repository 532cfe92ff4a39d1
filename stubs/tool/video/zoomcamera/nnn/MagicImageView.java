// Stand-in for the app's GL image filter view (not rebuilt here): a plain View that draws its
// bitmap through the current effect or, once prepared for beauty, the beauty level with a
// colour-matrix Paint (see CameraRenderer), and renders results the same way off the UI thread.
package tool.video.zoomcamera.nnn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap through the current effect and gives the filtered result.
 */
public class MagicImageView extends View {
    private volatile Bitmap source;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        postInvalidate();
    }

    /**
     * Draws the source scaled to fit and centred.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = source;
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), CameraRenderer.imagePaint());
    }

    /**
     * A new bitmap of the source's size drawn through the current effect or the beauty level, or
     * null when there is no source.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = source;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, CameraRenderer.imagePaint());
        return result;
    }

    /**
     * Renders getBitmap() on a background thread and hands it to listener from that thread.
     */
    public void requestBitmap(final ItemClickListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onItemClick(getBitmap());
            }
        }).start();
    }

    /**
     * Same as requestBitmap: the caller stores or writes the result.
     */
    public void saveImage(ItemClickListener listener) {
        requestBitmap(listener);
    }

    /**
     * Attaches this view, so effect and beauty changes redraw it; it draws through the effect
     * until initBeauty.
     */
    public void prepare() {
        new CameraRenderer.Builder().build(this);
    }

    public void release() {
        CameraRenderer.getInstance().detach(this);
    }
}
