/*
 * Drives the photo editing screen end to end under Robolectric: open() writes a 200x300
 * solid-colour JPEG, puts its path in the shared selection and builds SubActivity on the
 * ProEditFragment action, and every test starts from there. The small helpers find views, click a
 * view or a list child and then let queued work run, read the bitmap shown in the main image view,
 * sample its centre pixel and send raw touch events. Tests compare pixels and bitmap identity
 * before and after each tool to check that panels open, preview, save, stack and close in the
 * expected order.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.frames.FrameStore;
import base.BaseActivity;
import base.SelectionHolder;
import effectutil.EffectUtils;
import helpers.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import tool.video.zoomcamera.SplashExit.activities.ShareActivity;
import tool.video.zoomcamera.component.SwipeGestureListener;
import tool.video.zoomcamera.component.StickerView;
import tool.video.zoomcamera.magic.CameraActivity;
import tool.video.zoomcamera.nnn.CameraRenderer;
import tool.video.zoomcamera.ui.ProEditFragment;
import tool.video.zoomcamera.ui.SubActivity;
import tool.video.zoomcamera.ui.TextEditorFragment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private SubActivity activity;
    private String photo;

    /**
     * The shared frame catalog and the renderer's beauty level are set before the activity is
     * built, so the screen starts with frames loaded and no beauty applied; the photo path goes
     * both into SelectionHolder and into the intent's selected_images extra.
     */
    private void open() throws Exception {
        FrameStore.getInstance().loadCatalog(RuntimeEnvironment.getApplication());
        CameraRenderer.getInstance().setBeautyLevel(0);
        photo = TestSupport.writeImage(TestSupport.pictures("edit"), "a.jpg", 200, 300, 0xFF4080C0).getPath();
        SelectionHolder.selectedImages = new ArrayList<>(Collections.singletonList(photo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(ProEditFragment.class.getName()).putStringArrayListExtra("selected_images", SelectionHolder.selectedImages);
        activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        TestSupport.idle();
    }

    /**
     * Generic so callers get the view type they assign to without a cast; a wrong assumed type
     * fails with ClassCastException at the call site.
     */
    private <T extends View> T v(int id) {
        return activity.findViewById(id);
    }

    /**
     * Each click is followed by idling so that work posted by the click has run before the next
     * assertion.
     */
    private void tap(int id) {
        v(id).performClick();
        TestSupport.idle();
    }

    /**
     * Only children currently laid out in the list can be tapped; a position past getChildCount()
     * yields null and a NullPointerException.
     */
    private void tapItem(int listId, int position) {
        ((ViewGroup) v(listId)).getChildAt(position).performClick();
        TestSupport.idle();
    }

    /**
     * Assumes the main image view holds a BitmapDrawable; the identity of the returned Bitmap is
     * what assertSame checks later to tell a re-render from a reused image.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) v(R.id.mainimageview)).getDrawable()).getBitmap();
    }

    /**
     * For the 200x300 photo this samples pixel (100, 150).
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Down time and event time are both 0 and no meta state is set, which is enough for listeners
     * that only look at action and coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void framesAndFilterAreSavedThenTheImageIsWrittenAndShared() throws Exception {
        open();
        // The corner pixel is the one a frame is expected to cover, so it tells framed from
        // unframed.
        int originalCorner = shown().getPixel(0, 0);
        assertEquals(View.VISIBLE, v(R.id.framelayout).getVisibility());
        tapItem(R.id.framelayout, 0);
        assertNotEquals(originalCorner, shown().getPixel(0, 0));
        // Save confirms the frame and closes the strip; the resulting bitmap becomes the base the
        // filter works on.
        tap(R.id.save);
        assertEquals(View.GONE, v(R.id.framelayout).getVisibility());
        Bitmap framed = shown();

        tap(R.id.filter);
        tapItem(R.id.rvFilters, 11);
        // Filtering does not finish within the click, so the test waits until a different bitmap
        // object is shown before sampling it.
        TestSupport.waitUntil(() -> shown() != framed);
        Bitmap filtered = shown();
        assertNotEquals(centre(framed), centre(filtered));
        // Compare shows the original photo while pressed.
        touch(v(R.id.imgCompare), MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(originalCorner, shown().getPixel(0, 0));
        touch(v(R.id.imgCompare), MotionEvent.ACTION_UP, 0, 0);
        assertSame(filtered, shown());
        // Swipes wrap: past the last effect to "none", and back to the last.
        SwipeGestureListener swipe = (SwipeGestureListener) shadowOf((View) v(R.id.mainlayout)).getOnTouchListener();
        // Swipe left from the last effect lands on none, which shows the framed bitmap object
        // itself rather than a copy.
        swipe.onSwipeLeft();
        assertSame(framed, shown());
        swipe.onSwipeRight();
        TestSupport.waitUntil(() -> shown() != framed);
        assertEquals("Lime", ((TextView) v(R.id.textnew)).getText().toString());
        Bitmap kept = shown();
        // Saving the filter keeps the same bitmap object, so save does not render again.
        tap(R.id.save);
        assertSame(kept, shown());
        assertEquals(View.GONE, v(R.id.rvFilters).getVisibility());

        // With no tool open, save writes the image and starts ShareActivity; its path extra names
        // the written JPEG, which must also be handed to the media scanner.
        tap(R.id.save);
        String path = TestSupport.nextStarted(activity, ShareActivity.class).getStringExtra("path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(path.endsWith(".jpg") && new File(path).exists());
        // The decoded file is compared on the green channel within 6 instead of exactly, because
        // its pixels went through JPEG encoding.
        assertEquals(Color.green(centre(kept)), Color.green(centre(saved)), 6);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    @Test
    public void stickersAreAddedDeletedDroppedByBackAndBakedInBySave() throws Exception {
        open();
        ViewGroup categories = v(R.id.rvFramesCategory);
        ViewGroup files = v(R.id.rvFrames);
        ViewGroup layer = v(R.id.stickertext);
        tap(R.id.stickers);
        // Category cells match the entries of asset folder 8 one to one, and the third category
        // lists the entries of asset folder 2; s1.png from that folder sizes the sticker image
        // below.
        assertEquals(activity.getAssets().list("8").length, categories.getChildCount());
        tapItem(R.id.rvFramesCategory, 2);
        assertEquals(activity.getAssets().list("2").length, files.getChildCount());
        tapItem(R.id.rvFrames, 0);
        StickerView sticker = (StickerView) layer.getChildAt(0);
        Drawable image = Drawable.createFromStream(activity.getAssets().open("2/s1.png"), null);
        // Centring the drawable's intrinsic size in the sticker view gives its top-left corner,
        // e.g. a 300-wide view with a 100-wide image gives left = 100; a down and up there are
        // expected to remove the sticker.
        float left = (sticker.getWidth() - image.getIntrinsicWidth()) / 2f;
        float top = (sticker.getHeight() - image.getIntrinsicHeight()) / 2f;
        touch(sticker, MotionEvent.ACTION_DOWN, left, top);
        touch(sticker, MotionEvent.ACTION_UP, left, top);
        assertEquals(0, layer.getChildCount());

        tapItem(R.id.rvFrames, 1);
        // Back is layered: the first press leaves the sticker files for the categories and keeps
        // the placed sticker, the second closes the sticker panel and discards the unsaved
        // sticker.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, v(R.id.liststicker).getVisibility());
        assertEquals(1, layer.getChildCount());
        activity.onBackPressed();
        assertEquals(View.GONE, v(R.id.rvFramesCont).getVisibility());
        assertEquals(0, layer.getChildCount());

        Bitmap before = shown();
        tap(R.id.stickers);
        tapItem(R.id.rvFramesCategory, 2);
        tapItem(R.id.rvFrames, 0);
        // Save draws the sticker into the image, changing its centre, and empties the sticker
        // layer.
        tap(R.id.save);
        assertNotEquals(centre(before), centre(shown()));
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void beautyBrightensTextResultIsShownAndResetRestoresTheOriginal() throws Exception {
        open();
        int original = centre(shown());
        // Beauty after a saved filter brightens the filtered image, by the level only.
        tap(R.id.filter);
        tapItem(R.id.rvFilters, 6); // Invert
        TestSupport.waitUntil(() -> centre(shown()) != original);
        tap(R.id.save);
        int inverted = centre(shown());
        tap(R.id.beauty);
        v(R.id.beauty1).performClick();
        TestSupport.waitUntil(() -> centre(shown()) != inverted);
        // The expected colour is the inverted centre with 6 added to each of red, green and blue
        // by the first beauty step.
        assertEquals(Color.rgb(Color.red(inverted) + 6, Color.green(inverted) + 6, Color.blue(inverted) + 6), centre(shown()));
        // A filter after a saved beauty level greys the saved image, without the level.
        tap(R.id.save);
        int bright = centre(shown());
        tap(R.id.filter);
        tapItem(R.id.rvFilters, 1); // Grayscale
        TestSupport.waitUntil(() -> centre(shown()) != bright);
        float[] m = EffectUtils.effects[1].matrix;
        // Red of the result is the first row of the grayscale effect's colour matrix applied to
        // the brightened colour, within 1 for rounding; matching the brightened input shows the
        // saved beauty result is what the filter reads.
        assertEquals(m[0] * Color.red(bright) + m[1] * Color.green(bright) + m[2] * Color.blue(bright), Color.red(centre(shown())), 1);
        // Closes the filter list before the text tool is opened.
        activity.onBackPressed();

        tap(R.id.text);
        // Text opens another SubActivity for a result, with request code 101 and the
        // TextEditorFragment action, while BaseActivity.currentImage still points at the photo.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(TextEditorFragment.class.getName(), started.intent.getAction());
        assertEquals(SubActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(photo, BaseActivity.currentImage.imagePath);
        Bitmap text = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // The text result is read from currentImage.bitmap, not from the result intent, which is
        // empty here; that exact object must become the shown image.
        BaseActivity.currentImage.bitmap = text;
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertSame(text, shown());

        // Reset asks for confirmation; after the positive button the original photo returns,
        // including its 300-pixel height rather than the 50x50 text bitmap's.
        tap(R.id.reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(original, centre(shown()));
        assertEquals(300, shown().getHeight());
    }

    @Test
    public void backClosesBeautyFilterFramesStickersThenGoesToTheCamera() throws Exception {
        open();
        tap(R.id.filter);
        tap(R.id.beauty);
        // The effect list and the beauty row take the bottom bar's place, below the frames strip.
        for (int id : new int[]{R.id.rvFilters, R.id.fragment_beauty_skin_seekbar}) {
            assertEquals(v(R.id.framelayout).getBottom(), v(id).getTop());
        }
        // panels() reads as beauty, filters, frames strip, sticker panel; backk closes only
        // beauty, and each back press then closes one more layer.
        assertEquals("1110", panels());
        tap(R.id.backk);
        assertEquals("0110", panels());
        activity.onBackPressed();
        assertEquals("0010", panels());
        activity.onBackPressed();
        assertEquals("0000", panels());
        tap(R.id.stickers);
        // The sticker panel opened just before is closed by one back; with nothing left open the
        // next back finishes the activity and starts CameraActivity with exactly
        // FLAG_ACTIVITY_CLEAR_TOP as its flags.
        activity.onBackPressed();
        assertEquals("0000", panels());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent camera = TestSupport.nextStarted(activity, CameraActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, camera.getFlags());
    }

    /**
     * Builds a four-character 0/1 string in a fixed order so one assertion checks every panel;
     * only VISIBLE counts as 1, so INVISIBLE and GONE both give 0.
     */
    private String panels() {
        String s = "";
        for (int id : new int[]{R.id.fragment_beauty_skin_seekbar, R.id.rvFilters, R.id.framelayout, R.id.rvFramesCont}) {
            s += v(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return s;
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void fitSizeTakesTheWidthOrTheHeightLeftByTheBars() {
        // The static bar height is set for the calculation and restored in finally so other tests
        // see 0 again.
        BaseActivity.bottomBarHeight = 200;
        try {
            // The height left is the 1920dp mdpi screen minus three status-bar heights and the 200
            // bar; a 1000x2000 image is limited by that height and gets half of it as width, while
            // a 2000x1000 image fills the 1080 width and gets 540 height.
            int height = 1920 - 3 * AppHelper.getInstance().getStatusBarHeight(RuntimeEnvironment.getApplication()) - 200;
            ProEditFragment fragment = new ProEditFragment();
            assertEquals(new Point(height / 2, height), fragment.calculateFitSize(RuntimeEnvironment.getApplication(), 1000, 2000));
            assertEquals(new Point(1080, 540), fragment.calculateFitSize(RuntimeEnvironment.getApplication(), 2000, 1000));
        } finally {
            BaseActivity.bottomBarHeight = 0;
        }
    }
}
