package app.frames;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * One cell of a layout (position and size inside the layout's canvas, preview resource) and the
 * edit state of the image shown in it. The bitmap, view and load task are not serialized.
 */
public class EditState implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;
    public float y;
    public Float width;
    public Float height;
    public Boolean isFixed;
    public String label;
    public int resId;

    public transient Bitmap bitmap;
    public transient ImageView imageView;
    public transient Thread loadTask;
    public String imagePath;
    public int targetWidth;
    public int targetHeight;
    public boolean edited;

    /**
     * A layout cell showing the preview resource resId; it is not fixed and has no label.
     */
    public EditState(int x, int y, int width, int height, int resId) {
        this.x = x;
        this.y = y;
        this.width = (float) width;
        this.height = (float) height;
        this.isFixed = false;
        this.resId = resId;
    }

    public EditState(float x, float y, float width, float height, boolean isFixed, String label) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isFixed = isFixed;
        this.label = label;
    }

    /**
     * Copies every field; the copy shares the bitmap, view and load task of other.
     */
    public EditState(EditState other) {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        this.isFixed = other.isFixed;
        this.label = other.label;
        this.resId = other.resId;
        this.bitmap = other.bitmap;
        this.imageView = other.imageView;
        this.loadTask = other.loadTask;
        this.imagePath = other.imagePath;
        this.targetWidth = other.targetWidth;
        this.targetHeight = other.targetHeight;
        this.edited = other.edited;
    }

    /**
     * Binds this state to the image file and the view that shows it.
     */
    public void attach(String path, ImageView view) {
        this.imagePath = path;
        this.imageView = view;
    }
}
