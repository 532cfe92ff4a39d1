package app.frames;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A layout: its cells inside a width x height canvas, an optional frame overlay and its preview
 * icon. frame and path are drawable resource ids written as text; type is the cell count.
 */
public class EffectItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer id;
    public ArrayList<EditState> cells;
    public String frame;
    public String path;
    public float width;
    public float height;
    public int type;

    public EffectItem(Integer id, ArrayList<EditState> cells, String frame, String path, float width, float height, int type) {
        this.id = id;
        this.cells = cells;
        this.frame = frame;
        this.path = path;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    /**
     * Gives the preview the largest size with this layout's aspect ratio that fits in size. For
     * example, a 450x600 layout in 1080x1200 gets 900x1200.
     */
    public void applyLayout(View preview, Point size) {
        float ratio = width / height;
        int targetWidth = size.x;
        int targetHeight = (int) (targetWidth / ratio);
        if (targetHeight > size.y) {
            targetHeight = size.y;
            targetWidth = (int) (targetHeight * ratio);
        }
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(targetWidth, targetHeight);
        } else {
            params.width = targetWidth;
            params.height = targetHeight;
        }
        preview.setLayoutParams(params);
    }

    /**
     * The frame overlay, or null when this layout has none.
     */
    public Drawable getFrameDrawable(Context context) {
        if (frame == null) {
            return null;
        }
        return context.getDrawable(Integer.parseInt(frame));
    }

    /**
     * Recycles the cells' bitmaps, drops their views and interrupts loads still running.
     */
    public void release() {
        for (EditState cell : cells) {
            if (cell.bitmap != null && !cell.bitmap.isRecycled()) {
                cell.bitmap.recycle();
            }
            cell.bitmap = null;
            cell.imageView = null;
            if (cell.loadTask != null && cell.loadTask.isAlive()) {
                cell.loadTask.interrupt();
            }
        }
    }
}
