/*
 * Draws one drawable sticker inside a full-size view and lets the user drag it or tap its delete
 * corner. The bounds rectangle holds both the sticker's size and its position in view coordinates;
 * setImageDrawable sizes it, centre places it once the view has a size, and touch events shift it.
 * Edit mode adds the border and delete corner, and the listener is told about edits, raising and
 * deletion.
 */
package tool.video.zoomcamera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker drawn over the whole view: it starts centred and moves with the finger. In edit
 * mode it has a border and a delete corner (a red circle with an X) at its top-left.
 */
public class StickerView extends View {
    /**
     * Pixel side used when there is no drawable or it reports no intrinsic size.
     */
    private static final int DEFAULT_SIZE = 200;

    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView view);
        void onTop(StickerView view);
    }

    // White lines of the border and of the X
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the delete circle and of its hit area: 12 dp, so 24 px at density 2.
     */
    private final float deleteRadius;
    private final RectF bounds = new RectF(0, 0, DEFAULT_SIZE, DEFAULT_SIZE);
    private Drawable drawable;
    /**
     * False until the sticker has been placed in the middle of a sized view; a new drawable sets
     * it back.
     */
    private boolean centred;
    private boolean inEdit;
    private OperationListener listener;
    /**
     * Set when a touch went down on the delete corner; the delete fires only if it also lifts
     * there.
     */
    private boolean deletePressed;
    /**
     * True from a down inside the sticker until up or cancel; only then do moves shift it.
     */
    private boolean dragging;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    /**
     * Shows the drawable at its own size, or 200 px square when it has none, centred again.
     */
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable == null || drawable.getIntrinsicWidth() <= 0 ? DEFAULT_SIZE : drawable.getIntrinsicWidth();
        int h = drawable == null || drawable.getIntrinsicHeight() <= 0 ? DEFAULT_SIZE : drawable.getIntrinsicHeight();
        bounds.set(0, 0, w, h);
        // Clearing the flag lets the new size be centred now, or in onSizeChanged if the view has
        // no size yet.
        centred = false;
        centre();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // Waits for the view's size, then places the sticker in the middle once.
    private void centre() {
        if (!centred && getWidth() > 0 && getHeight() > 0) {
            // For a 1000 x 800 view and a 200 x 200 sticker the top-left goes to (400, 300).
            bounds.offsetTo((getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);
            centred = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            // The float bounds are truncated to whole pixels for the drawable.
            drawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            drawable.draw(canvas);
        }
        if (inEdit) {
            canvas.drawRect(bounds, linePaint);
            // The circle is centred on the top-left corner, so three quarters of it lie outside
            // the bounds.
            canvas.drawCircle(bounds.left, bounds.top, deleteRadius, deletePaint);
            // d is half the radius, so each stroke of the X spans d on either side of the corner.
            float d = deleteRadius / 2;
            canvas.drawLine(bounds.left - d, bounds.top - d, bounds.left + d, bounds.top + d, linePaint);
            canvas.drawLine(bounds.left - d, bounds.top + d, bounds.left + d, bounds.top - d, linePaint);
        }
    }

    private boolean onDeleteCorner(float x, float y) {
        // With a 24 px radius, a touch 10 px right and 10 px below the corner is about 14 px away
        // and counts.
        return Math.hypot(x - bounds.left, y - bounds.top) <= deleteRadius;
    }

    /**
     * A touch that starts outside the sticker is not taken, so stickers below can get it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the bounds test because most of the delete circle lies outside
                // the sticker.
                if (inEdit && onDeleteCorner(x, y)) {
                    deletePressed = true;
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    return false;
                }
                // A first touch on a sticker not in edit mode asks the listener to select it and
                // bring it to the front; the drag still starts.
                if (!inEdit && listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the change since the last event, so a move from (100, 100) to (110,
                    // 95) shifts the sticker by (10, -5).
                    bounds.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel only clears the state; the delete needs a real up.
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && deletePressed && onDeleteCorner(x, y) && listener != null) {
                    listener.onDeleteClick();
                }
                deletePressed = dragging = false;
                return true;
            default:
                return true;
        }
    }
}
