// Stand-in for the app's GL camera preview (not rebuilt here): a plain View that draws the
// stand-in camera frame of its size through the current effect, beauty level and mirroring (see
// CameraRenderer).
package tool.video.zoomcamera.nnn;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The camera preview.
 */
public class MagicCameraView extends View {

    public MagicCameraView(Context context) {
        super(context);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraRenderer.getInstance().drawCameraFrame(canvas, getWidth(), getHeight());
    }
}
