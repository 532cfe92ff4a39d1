/*
 * Robolectric tests of TextEditorFragment, shown in a SubActivity. The first test drives the text,
 * font, colour and shadow panels on the preview, then confirms; the edit result is written back
 * into the static BaseActivity.currentImage. The second test checks the preview-size arithmetic on
 * a 1080x1920 mdpi screen with a fixed banner height.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.frames.EditState;
import app.frames.FrameStore;
import base.BaseActivity;
import helpers.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tool.video.zoomcamera.ui.SubActivity;
import tool.video.zoomcamera.ui.TextEditorFragment;

@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

    @Test
    public void textFontColourAndShadowAreCapturedOverTheImageOnConfirm() {
        // The editor works on the static currentImage, so it must be set before the activity is
        // built; its 90x160 bitmap is replaced on confirm.
        BaseActivity.currentImage = new EditState(0f, 0f, 0f, 0f, false, null);
        BaseActivity.currentImage.bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // The intent action names the fragment class that SubActivity is to host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(TextEditorFragment.class.getName());
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        TextView preview = activity.findViewById(R.id.previewText);

        activity.findViewById(R.id.text).performClick();
        ((TextView) activity.findViewById(R.id.textInput)).setText("  Hello  ");
        activity.findViewById(R.id.done).performClick();
        // The padded input "  Hello  " reaches the preview trimmed.
        assertEquals("Hello", preview.getText().toString());

        Typeface typeface = preview.getTypeface();
        activity.findViewById(R.id.font).performClick();
        ViewGroup fonts = activity.findViewById(R.id.filterList);
        // The font list holds one child per font path that FrameStore knows.
        assertEquals(FrameStore.getInstance().getFontPaths().size(), fonts.getChildCount());
        // The test expects child 3 to be drawn in white before it is picked.
        assertEquals(Color.WHITE, ((TextView) fonts.getChildAt(3)).getCurrentTextColor());
        fonts.getChildAt(3).performClick();
        assertNotEquals(typeface, preview.getTypeface());
        // Confirm with a panel open only closes it.
        activity.findViewById(R.id.confirm).performClick();
        // The font list is hidden, and the activity stays open.
        assertEquals(View.GONE, fonts.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.color).performClick();
        // Running posted work lets the colour panel lay out, so the bar has a size before its
        // centre is worked out.
        TestSupport.idle();
        View bar = activity.findViewById(R.id.colorBar);
        int colour = preview.getCurrentTextColor();
        // A touch down at the bar's centre must pick a colour other than the current one.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertNotEquals(colour, preview.getCurrentTextColor());
        activity.findViewById(R.id.done).performClick();

        activity.findViewById(R.id.shadow).performClick();
        ((SeekBar) activity.findViewById(R.id.shadowBar)).setProgress(7);
        // The shadow radius follows the progress value directly (7 gives 7f), and the shadow takes
        // the text colour.
        assertEquals(7f, preview.getShadowRadius(), 0f);
        assertEquals(preview.getCurrentTextColor(), preview.getShadowColor());

        activity.findViewById(R.id.confirm).performClick();
        // The first confirm only closes the open shadow panel; the second captures the preview and
        // finishes.
        activity.findViewById(R.id.confirm).performClick();
        View container = activity.findViewById(R.id.previewContainer);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
        // The captured bitmap has the preview container's size, not the original 90x160.
        assertEquals(container.getWidth(), BaseActivity.currentImage.bitmap.getWidth());
        assertEquals(container.getHeight(), BaseActivity.currentImage.bitmap.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void previewTakesTheWidthOrTheHeightLeftByTheBars() {
        Context context = RuntimeEnvironment.getApplication();
        // bannerHeight is static, so the finally block resets it to 0 for other tests.
        BaseActivity.bannerHeight = 150;
        try {
            // The height left is 1920 minus three navigation-bar heights minus the 150 banner.
            int height = 1920 - 3 * AppHelper.getInstance().getNavigationBarHeight(context) - 150;
            TextEditorFragment fragment = new TextEditorFragment();
            // For 9:16 the height is the limit: width = height * 9/16, cut to an int.
            assertEquals(new Point((int) (height * (9f / 16f)), height), fragment.computePreviewSize(context, 9, 16));
            // For 16:9 the width is the limit: 1080 * 9/16 = 607.5, cut to 607.
            assertEquals(new Point(1080, 607), fragment.computePreviewSize(context, 16, 9));
        } finally {
            BaseActivity.bannerHeight = 0;
        }
    }
}
