// Stand-in for the app's GL camera renderer and the device camera (not rebuilt here): no GL and no
// camera. Its "camera" gives a plain frame of the preview's size, and the preview and photos are
// that frame drawn through the current effect's colour matrix and the beauty level. MagicImageView
// draws the given bitmap through one of them at a time: the beauty level once initBeauty has
// prepared it, otherwise the current effect. Flash is unavailable, switching flips a front/back flag
// (front mirrors the frame) and recording only toggles its state.
package tool.video.zoomcamera.nnn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import effects.Effect;
import media.MediaSaver;

/**
 * The one renderer. Views attached through the Builder are redrawn when the effect, the beauty
 * level or the camera side changes.
 */
public class CameraRenderer {
    private static final int FRAME_COLOR = 0xFFB48C64;
    private static final int CENTER_COLOR = 0xFFE6C8A0;
    private static final CameraRenderer instance = new CameraRenderer();

    private volatile MagicCameraView cameraView;
    private volatile MagicImageView imageView;
    private volatile int beautyLevel;
    private volatile boolean beautyOnly;
    private volatile boolean frontCamera;
    private boolean recording;

    private CameraRenderer() {
    }

    public static CameraRenderer getInstance() {
        return instance;
    }

    /**
     * Attaches a preview view to the renderer.
     */
    public static class Builder {
        public CameraRenderer build(MagicCameraView view) {
            instance.cameraView = view;
            return instance;
        }

        public CameraRenderer build(MagicImageView view) {
            instance.imageView = view;
            instance.beautyOnly = false;
            return instance;
        }
    }

    /**
     * The camera's paint: the current effect followed by the beauty level.
     */
    static Paint effectPaint() {
        return paint(MagicFilterHolder.getFilter(), instance.beautyLevel);
    }

    /**
     * The image view's paint: the beauty level alone once initBeauty has prepared it for beauty,
     * otherwise the current effect alone.
     */
    static Paint imagePaint() {
        return instance.beautyOnly ? paint(null, instance.beautyLevel) : paint(MagicFilterHolder.getFilter(), 0);
    }

    /**
     * A paint that draws through effect (none when null) followed by the beauty level (each level
     * adds 6 to red, green and blue).
     */
    private static Paint paint(Effect effect, int level) {
        ColorMatrix matrix = effect != null ? effect.getColorMatrix() : new ColorMatrix();
        float offset = 6f * level;
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        return paint;
    }

    /**
     * Draws the camera frame of the given size: a warm colour with a lighter circle left of
     * centre, mirrored for the front camera.
     */
    void drawCameraFrame(Canvas canvas, int width, int height) {
        Paint paint = effectPaint();
        canvas.save();
        if (frontCamera) {
            canvas.scale(-1f, 1f, width / 2f, 0f);
        }
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(CENTER_COLOR);
        canvas.drawCircle(width / 3f, height / 2f, Math.min(width, height) / 4f, paint);
        canvas.restore();
    }

    /**
     * Drops view if it is the attached image view.
     */
    void detach(MagicImageView view) {
        if (imageView == view) {
            imageView = null;
        }
    }

    private void redraw() {
        View view = cameraView;
        if (view != null) {
            view.postInvalidate();
        }
        view = imageView;
        if (view != null) {
            view.postInvalidate();
        }
    }

    public void setFilter(Effect effect) {
        MagicFilterHolder.setFilter(effect);
        beautyOnly = false;
        redraw();
    }

    /**
     * level 0 to 5; each level brightens a little more.
     */
    public void setBeautyLevel(int level) {
        beautyLevel = level;
        redraw();
    }

    /**
     * Prepares the attached image view for beauty: it draws through the beauty level only.
     */
    public void initBeauty() {
        beautyOnly = true;
        redraw();
    }

    public void release() {
        cameraView = null;
        imageView = null;
    }

    public boolean isFlashOn() {
        return false;
    }

    /**
     * There is no flash here.
     */
    public boolean isFlashUnavailable() {
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        redraw();
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    /**
     * On a background thread, renders the camera frame (the camera view's size, or 720x1280
     * before it has one) through the current effect and beauty level, writes it as JPEG to file
     * and then calls listener from that thread. On failure the trace is printed and listener is
     * not called.
     */
    public void savePhoto(final File file, final MediaSaver.OnSavedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                View view = cameraView;
                int width = 720;
                int height = 1280;
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    width = view.getWidth();
                    height = view.getHeight();
                }
                Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawCameraFrame(new Canvas(photo), width, height);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (!photo.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("JPEG encoding failed for " + file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    photo.recycle();
                }
                listener.onSaved(file.getAbsolutePath());
            }
        }).start();
    }
}
