package tool.video.zoomcamera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.FrameLayout;

import app.frames.EditState;

/**
 * Frame of one grid cell that clips its children to a rectangle with rounded corners of
 * cornerRadius pixels (square corners at 0).
 */
public class RoundedFrameLayout extends FrameLayout {
    public int cornerRadius;
    // The cell this frame shows
    private final EditState cell;
    private final Path clipPath = new Path();

    public RoundedFrameLayout(EditState cell, Context context) {
        super(context);
        this.cell = cell;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
