/*
 * Tracks a single finger on a view and tells a callback on each move how far it has travelled
 * since touching down. A down records the start point and zeroes the translation, and each move
 * updates the last point and the translation before calling back. For example, a down at (10, 20)
 * and a move to (40, 15) give a translation of (30, -5).
 */
package tool.video.zoomcamera.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows one finger over a view and reports every move to its callback.
 */
public class GestureListener implements View.OnTouchListener {

    public interface GestureCallback {
        void onGesture(GestureListener gestureListener);
    }

    private GestureCallback callback;
    private float downX, downY;
    private float lastX, lastY;
    // Translation of the finger since it went down
    private float translationX, translationY;

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and move change the state; up, cancel and other pointers' events leave it as
        // it is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                translationX = translationY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                translationX = lastX - downX;
                translationY = lastY - downY;
                if (callback != null) {
                    // The callback receives this listener itself rather than the numbers.
                    callback.onGesture(this);
                }
                break;
            default:
                break;
        }
        // Taking every event, down included, keeps the rest of the gesture coming to this view.
        return true;
    }
}
