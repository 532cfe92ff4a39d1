// Stand-in for the ColorSeekBar library's ColorSeekBar (not served here): a small working colour bar.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue bar: the position (0..maxPosition, set by touching or dragging along the bar) picks the
 * hue from 0 to 360 degrees at full saturation and value.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /** Called on every change; there is no alpha bar here, so alphaBarPosition is always 0. */
        void a(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int maxPosition = 100;
    private int position;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        position = Math.min(position, maxPosition);
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the current position. */
    public int getColor() {
        return hueColor(maxPosition > 0 ? 360f * position / maxPosition : 0f);
    }

    private static int hueColor(float hue) {
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    private float thumbRadius() {
        return Math.min(12 * density, getHeight() / 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        }
        float start = getPaddingLeft() + thumbRadius();
        float length = getWidth() - getPaddingRight() - thumbRadius() - start;
        float fraction = length > 0 ? (event.getX() - start) / length : 0f;
        int newPosition = Math.round(Math.max(0f, Math.min(1f, fraction)) * maxPosition);
        if (newPosition != position) {
            position = newPosition;
            invalidate();
            if (listener != null) {
                listener.a(position, 0, getColor());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (right <= left) {
            return;
        }
        int[] stops = new int[7];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = hueColor(60f * i);
        }
        barPaint.setShader(new LinearGradient(left, 0, right, 0, stops, null, Shader.TileMode.CLAMP));
        float half = radius / 3;
        canvas.drawRoundRect(new RectF(left, centerY - half, right, centerY + half), half, half, barPaint);

        float thumbX = left + (right - left) * (maxPosition > 0 ? (float) position / maxPosition : 0f);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(thumbX, centerY, radius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, radius - density, thumbPaint);
    }
}
