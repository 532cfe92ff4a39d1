/*
 * Exercises CameraActivity end to end under Robolectric: choosing a filter by list, swipe and
 * random button, beauty levels, collage layouts with their cell counter, the shutter timer, the
 * side buttons, and the two exits, to the collage screen or back to a caller as a result. Helpers
 * read state back from views, icons by the resource id they were created from and the preview by
 * drawing it into a bitmap, and they drive touch with raw MotionEvents. Where a photo is saved,
 * tests wait on a visible sign, the frame-number icon or the activity finishing. Fixed clock
 * advances are used only for timed parts: panel slides, the default filter and the countdown.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.frames.FrameStore;
import base.SelectionHolder;
import com.example.gallery.ui.GalleryActivity;
import effects.Effect;
import effectutil.EffectUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tool.video.zoomcamera.magic.CameraActivity;
import tool.video.zoomcamera.nnn.CameraRenderer;
import tool.video.zoomcamera.nnn.MagicFilterHolder;
import tool.video.zoomcamera.ui.PhotoEditorFragment;
import tool.video.zoomcamera.ui.ProEditFragment;
import tool.video.zoomcamera.ui.SubActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * The activity of the running test, set by start and read by every view helper.
     */
    private CameraActivity camera;

    @Before
    public void setUp() {
        // The filter holder and the renderer are process-wide singletons, so they are reset here;
        // otherwise a filter or beauty level chosen in one test would change the preview of the
        // next.
        TestSupport.grantPermissions();
        MagicFilterHolder.reset();
        CameraRenderer.getInstance().setBeautyLevel(0);
    }

    private CameraActivity start(Intent intent) {
        // setup() runs create, start and resume; a null intent gives the plain camera flow, while
        // inResultModeOnePhotoIsReturnedAsItsPath passes PROVIDE_RESULT instead.
        camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        TestSupport.idle();
        return camera;
    }

    private View view(int id) {
        return camera.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private static int resId(Drawable drawable) {
        // Icons are compared by the resource id Robolectric recorded when the drawable was made;
        // no drawable yields 0, which matches no real id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private int frameNumber() {
        // The frame-number icon stands for the next cell to fill, e.g. pre_layout4_2 after the
        // first shot in a four-cell layout.
        return resId(((ImageView) view(R.id.ivFrameNumber)).getDrawable());
    }

    private String effectName() {
        TextView text = (TextView) view(R.id.text);
        // A hidden label reads as null, so "no effect shown yet" can be asserted apart from any
        // name.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private Bitmap preview() {
        View v = view(R.id.glsurfaceview_camera);
        // Drawing the view into a bitmap of its own size turns the preview into pixels that sameAs
        // and getPixel can compare.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger moved by (dx, dy) over the preview in 20 ms. */
    private void fling(float dx, float dy) {
        View v = view(R.id.glsurfaceview_camera);
        long t = SystemClock.uptimeMillis();
        // Starting at the centre keeps a 300 px move inside the view; a negative dx goes left,
        // which the filter tests treat as the next effect, and a negative dy is a swipe up.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void doubleTap() {
        View v = view(R.id.glsurfaceview_camera);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the same point, each press lasting 20 ms, which the
        // preview takes as a double tap.
        for (long down : new long[]{t, t + 100}) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        }
    }

    /** Opens a panel by its button and lets its 200 ms slide finish. */
    private void openPanel(int button, int panel) {
        click(button);
        TestSupport.advance(200);
        assertEquals(View.VISIBLE, view(panel).getVisibility());
        assertEquals(View.GONE, view(R.id.abc).getVisibility());
    }

    private void pickLayout(int position) {
        ((ViewGroup) view(R.id.rvFrames)).getChildAt(position).performClick();
    }

    /** Taps the shutter and waits until the saved photo moved the frame number to the given cell. */
    private void shoot(int nextCell) throws Exception {
        click(R.id.btn_camera_shutter);
        // Waiting on the icon instead of a fixed delay ties this step to the save itself.
        TestSupport.waitUntil(() -> frameNumber() == nextCell);
    }

    /** Waits for the completed set and returns the collage screen's intent. */
    private Intent collage() throws Exception {
        TestSupport.waitUntil(() -> camera.isFinishing());
        Intent intent = TestSupport.nextStarted(camera, SubActivity.class);
        // The collage screen is a SubActivity told which fragment to show through the intent
        // action; each listed path must already be a non-empty file.
        assertEquals(PhotoEditorFragment.class.getName(), intent.getAction());
        for (String path : intent.getStringArrayListExtra("selected_images")) {
            assertTrue(path, new File(path).length() > 0);
        }
        return intent;
    }

    @Test
    public void filtersShowTheirNameAndChangeThePreview() {
        start(null);
        Bitmap before = preview();
        TestSupport.advance(1150); // the default effect comes 1.2 s after the start
        assertNull(effectName());
        TestSupport.advance(50);
        // At 1200 ms the default Grayscale effect shows its name, and the preview must differ from
        // the unfiltered first frame.
        assertEquals("Grayscale", effectName());
        Bitmap grey = preview();
        assertFalse(grey.sameAs(before));

        openPanel(R.id.btn_camera_filter, R.id.layout_filter);
        ViewGroup list = (ViewGroup) view(R.id.filter_listView);
        // The list holds one row per entry of EffectUtils.effects, so child i is effect i: child 3
        // is Warm and child 4 is Cool.
        assertEquals(EffectUtils.effects.length, list.getChildCount());
        list.getChildAt(3).performClick();
        assertEquals("Warm", effectName());
        assertTrue(list.getChildAt(3).isSelected());
        Bitmap warm = preview();
        assertFalse(warm.sameAs(grey));

        // A left swipe steps to the next effect, from Warm to Cool, and moves the list selection
        // with it; the right swipe back must give a preview identical pixel for pixel to the
        // earlier Warm one.
        fling(-300, 0);
        assertEquals("Cool", effectName());
        assertTrue(list.getChildAt(4).isSelected());
        assertFalse(preview().sameAs(warm));
        fling(300, 0);
        assertEquals("Warm", effectName());
        assertTrue(preview().sameAs(warm));

        Effect current = MagicFilterHolder.getFilter();
        // The random button may pick the current effect again, so it is tapped until the effect
        // changes, at most 50 times, which keeps the loop bounded.
        for (int i = 0; i < 50 && MagicFilterHolder.getFilter() == current; i++) {
            click(R.id.randaom);
        }
        assertNotEquals(current, MagicFilterHolder.getFilter());
        assertEquals(MagicFilterHolder.getFilter().name, effectName());
        assertFalse(preview().sameAs(warm));
    }

    @Test
    public void swipesWrapAroundAtBothEnds() {
        start(null);
        ViewGroup list = (ViewGroup) view(R.id.filter_listView);
        int last = EffectUtils.effects.length - 1;
        // Before the 1.2 s default arrives, the current effect is index 0, "none". A right swipe
        // from it wraps to the last effect, and a left swipe from the last wraps back to 0 and
        // then on to Grayscale at 1.
        fling(300, 0);
        assertEquals(EffectUtils.effects[last].name, effectName());
        assertTrue(list.getChildAt(last).isSelected());
        fling(-300, 0);
        assertEquals("none", effectName());
        assertTrue(list.getChildAt(0).isSelected());
        fling(-300, 0);
        assertEquals("Grayscale", effectName());
    }

    @Test
    public void beautyLevelsMarkTheirLabelAndBrightenThePreview() {
        start(null);
        openPanel(R.id.btn_camera_beauty, R.id.layout_beauty);
        int[] labels = {R.id.beauty0, R.id.beauty1, R.id.beauty2, R.id.beauty3, R.id.beauty4, R.id.beauty5};
        // The red channel at (5, 5) must rise strictly with each level; starting at -1 lets level
        // 0 pass with any value.
        int red = -1;
        for (int level = 0; level < labels.length; level++) {
            click(labels[level]);
            for (int i = 0; i < labels.length; i++) {
                // Only the tapped level shows circle2; every other label falls back to circle1.
                assertEquals(i == level ? R.mipmap.circle2 : R.mipmap.circle1, resId(view(labels[i]).getBackground()));
            }
            int now = Color.red(preview().getPixel(5, 5));
            assertTrue("level " + level, now > red);
            red = now;
        }
    }

    @Test
    public void aLayoutShowsItsNextCellAndPickingAgainRestartsTheCount() throws Exception {
        start(null);
        openPanel(R.id.ivSticker, R.id.contSticker);
        ViewGroup frames = (ViewGroup) view(R.id.rvFrames);
        // The layout list shows the first group of the frame catalog, one row per layout.
        assertEquals(FrameStore.getInstance().loadCatalog(camera).groups.get(0).effects.size(), frames.getChildCount());
        pickLayout(2); // four cells
        assertEquals(View.VISIBLE, view(R.id.ivFrameNumber).getVisibility());
        assertEquals(R.mipmap.pre_layout4_1, frameNumber());
        assertTrue(frames.getChildAt(2).isSelected());
        // One shot moves the counter from cell 1 to cell 2; picking the same layout again sets it
        // back to cell 1.
        shoot(R.mipmap.pre_layout4_2);
        pickLayout(2);
        assertEquals(R.mipmap.pre_layout4_1, frameNumber());
    }

    @Test
    public void theShutterWritesPhotosAndAFullSetOpensTheCollage() throws Exception {
        start(null);
        openPanel(R.id.ivSticker, R.id.contSticker);
        pickLayout(6); // three cells, id 6
        shoot(R.mipmap.pre_layout8_2);
        // No timer: nothing more is taken until the next tap.
        TestSupport.advance(5000);
        assertEquals(R.mipmap.pre_layout8_2, frameNumber());
        assertTrue(view(R.id.btn_camera_shutter).isEnabled());

        click(R.id.ivTimer); // 1 s: after this photo the next one is taken by the countdown
        shoot(R.mipmap.pre_layout8_3);
        // The shot at cell 3 starts the 1 s countdown; when it runs out the third photo completes
        // the set, so the collage opens with three paths and layout id 6.
        TestSupport.advance(1000);
        Intent intent = collage();
        assertEquals(3, intent.getStringArrayListExtra("selected_images").size());
        assertEquals(6, intent.getIntExtra("id", -1));
    }

    @Test
    public void theSetCompletesAtTheLayoutsCellCountCountingFromTheLastPick() throws Exception {
        start(null);
        openPanel(R.id.ivSticker, R.id.contSticker);
        pickLayout(2); // four cells
        shoot(R.mipmap.pre_layout4_2);
        // Switching to the two-cell layout after one photo restarts the count: that photo is not
        // counted, so one more shot (cell 2) does not complete the set and the collage gets two
        // paths, not three.
        pickLayout(3); // two cells, id 2
        assertEquals(R.mipmap.pre_layout5_1, frameNumber());
        shoot(R.mipmap.pre_layout5_2);
        assertFalse(camera.isFinishing());
        assertNull(TestSupport.nextStarted(camera, SubActivity.class));
        click(R.id.btn_camera_shutter);
        Intent intent = collage();
        assertEquals(2, intent.getStringArrayListExtra("selected_images").size());
        assertEquals(2, intent.getIntExtra("id", -1));
    }

    @Test
    public void theTimerCyclesNoneOneThreeSecondsAndThreeSecondsDelayTheNextPhoto() throws Exception {
        start(null);
        ImageView timer = (ImageView) view(R.id.ivTimer);
        // From timer_none each tap steps to 1 s, 3 s, none and round again, so after these five
        // taps the timer stands at 3 s.
        int[] icons = {R.mipmap.timer_1, R.mipmap.timer_3, R.mipmap.timer_none, R.mipmap.timer_1, R.mipmap.timer_3};
        assertEquals(R.mipmap.timer_none, resId(timer.getDrawable()));
        for (int icon : icons) {
            timer.performClick();
            assertEquals(icon, resId(timer.getDrawable()));
        }
        openPanel(R.id.ivSticker, R.id.contSticker);
        pickLayout(3); // two cells
        shoot(R.mipmap.pre_layout5_2);
        // With 3 s set, the second photo is taken 3000 ms after shoot returns: at 2900 the screen
        // is still open, and by 3000 the set is complete.
        TestSupport.advance(2900);
        assertFalse(camera.isFinishing());
        TestSupport.advance(100);
        assertEquals(2, collage().getStringArrayListExtra("selected_images").size());
    }

    @Test
    public void gridFlashSwitchSwipeUpAndBackClosingThePanelFirst() {
        start(null);
        ImageView grid = (ImageView) view(R.id.grid);
        click(R.id.grid);
        // The grid button toggles the splash overlay and swaps its own icon between gridicon1 and
        // grid_icon.
        assertEquals(View.VISIBLE, view(R.id.splash).getVisibility());
        assertEquals(R.mipmap.gridicon1, resId(grid.getDrawable()));
        click(R.id.grid);
        assertEquals(View.GONE, view(R.id.splash).getVisibility());
        assertEquals(R.drawable.grid_icon, resId(grid.getDrawable()));

        ImageView flash = (ImageView) view(R.id.btn_flashlight_switch);
        assertFalse(flash.isEnabled());
        assertEquals(R.mipmap.record_flash_disable, resId(flash.getDrawable()));

        Bitmap back = preview();
        click(R.id.btn_camera_switch);
        Bitmap mirrored = preview();
        // Switching cameras changes the preview, while the flash stays disabled; a double tap
        // switches back, giving the first preview again pixel for pixel.
        assertFalse(mirrored.sameAs(back));
        assertFalse(flash.isEnabled());
        doubleTap();
        assertTrue(preview().sameAs(back));

        fling(0, -300);
        TestSupport.advance(200);
        assertEquals(View.VISIBLE, view(R.id.layout_filter).getVisibility());
        // Back first closes an open panel and restores abc without leaving; only a second back
        // finishes the activity.
        click(R.id.back);
        TestSupport.advance(200);
        assertEquals(View.GONE, view(R.id.layout_filter).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.abc).getVisibility());
        assertFalse(camera.isFinishing());
        click(R.id.back);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theGalleryButtonPicksOneImageAndOpensTheEditor() throws Exception {
        start(null);
        click(R.id.gallery);
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(501, request.requestCode);
        Intent intent = request.intent;
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery is started for a result under code 501, with multi-select on and both the
        // exact and the maximum count set to 1.
        assertTrue(intent.getBooleanExtra("is_multi_select", false));
        assertEquals(1, intent.getIntExtra("exact_select_images", 0));
        assertEquals(1, intent.getIntExtra("max_select_images", 0));

        File image = TestSupport.writeImage(TestSupport.pictures("Test"), "a.jpg", 40, 30, Color.RED);
        // The test puts the chosen path in the static SelectionHolder and returns an empty intent
        // with RESULT_OK, so the editor opens from that shared list.
        SelectionHolder.selectedImages = new ArrayList<>(Arrays.asList(image.getPath()));
        shadowOf(camera).receiveResult(intent, Activity.RESULT_OK, new Intent());
        // A picked image goes straight to the ProEditFragment editor, and the camera finishes.
        assertEquals(ProEditFragment.class.getName(), TestSupport.nextStarted(camera, SubActivity.class).getAction());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void inResultModeOnePhotoIsReturnedAsItsPath() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("PROVIDE_RESULT", true));
        // In result mode one tap is enough: no layout is picked, and the single photo's path comes
        // back as RESULT_IMAGE_PATH instead of opening the collage.
        click(R.id.btn_camera_shutter);
        TestSupport.waitUntil(() -> camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("RESULT_IMAGE_PATH");
        assertTrue(path, new File(path).length() > 0);
        assertNull(TestSupport.nextStarted(camera, SubActivity.class));
    }
}
