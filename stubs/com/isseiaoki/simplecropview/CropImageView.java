// Stand-in for the SimpleCropView library's CropImageView (not served here): a small working crop view.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import crop.CropCallback;
import crop.CropErrorListener;

/**
 * Shows a source bitmap with the crop frame drawn over it. The frame is the largest centred
 * rectangle of the chosen ratio (the whole image in FREE mode); cropping cuts exactly that.
 */
public class CropImageView extends ImageView {

    /** Crop frame ratios, width to height; FREE (0:0) takes the whole image. */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_16_9(16, 9), RATIO_9_16(9, 16), RATIO_4_3(4, 3), RATIO_3_4(3, 4);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    private int ratioX;
    private int ratioY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    /** Makes the bitmap the crop source and shows it. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** The crop source, null until one is set or loaded. */
    public Bitmap getImageBitmap() {
        return source;
    }

    public void setCropMode(CropMode mode) {
        ratioX = mode.ratioX;
        ratioY = mode.ratioY;
        invalidate();
    }

    /** Custom frame ratio width:height. */
    public void a(int ratioWidth, int ratioHeight) {
        ratioX = ratioWidth;
        ratioY = ratioHeight;
        invalidate();
    }

    /** Turns the source a quarter turn (clockwise for ROTATE_90D) and shows it. */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** Loads the image at the Uri through the ContentResolver; on success it becomes the source. */
    public void b(Uri uri, CropErrorListener listener) {
        Bitmap loaded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            loaded = BitmapFactory.decodeStream(in);
            if (loaded == null) {
                throw new IOException("Cannot decode image: " + uri);
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        setImageBitmap(loaded);
        listener.onSuccess();
    }

    /** Crops the source to the frame and hands the result to the callback. The Uri and the last argument are not used. */
    public void a(Uri saveUri, CropCallback callback, Object unused) {
        if (source == null) {
            callback.onError(new IllegalStateException("No image to crop"));
            return;
        }
        Rect frame = cropFrame();
        callback.onSuccess(Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height()));
    }

    /** The largest centred rectangle of the current ratio inside the source, in source pixels. */
    private Rect cropFrame() {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = Math.max(1, Math.round((float) height * ratioX / ratioY));
            } else {
                height = Math.max(1, Math.round((float) width * ratioY / ratioX));
            }
        }
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF frame = new RectF(cropFrame());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
