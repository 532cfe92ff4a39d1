/*
 * Checks the collage screen, a SubActivity opened with the PhotoEditorFragment action, as the
 * camera opens it after a set of shots. setUp writes two solid-colour JPEGs, passes their paths in
 * the intent and in SelectionHolder, builds the screen for layout 3, and waits until both cells
 * show a bitmap. Tests then read colours back from the cell views and from the saved screenshot.
 * They advance the clock for the delayed steps: a screenshot at 500 ms and the editor at 1000 ms.
 * Further tests cover a destroyed screen running neither step, retaking one cell through the
 * camera, and the share and back buttons.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.frames.FrameStore;
import base.SelectionHolder;
import helpers.BitmapHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import tool.video.zoomcamera.magic.CameraActivity;
import tool.video.zoomcamera.ui.PhotoEditorFragment;
import tool.video.zoomcamera.ui.ProEditFragment;
import tool.video.zoomcamera.ui.SubActivity;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * Opaque pure colours, so each channel is either 0 or 255 and the small shifts JPEG brings
     * still pass near().
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
    private Intent intent;
    private ActivityController<SubActivity> controller;
    private SubActivity activity;
    private File outDir;

    /** Opens the collage as the camera does after two shots, with layout 3 (two cells side by side). */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shots = TestSupport.pictures("Shots");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                TestSupport.writeImage(shots, "a.jpg", 60, 80, RED).getPath(),
                TestSupport.writeImage(shots, "b.jpg", 60, 80, GREEN).getPath()));
        // Screenshots land in this folder; screenshot() expects exactly one .jpg in it.
        outDir = BitmapHelper.getInstance().getOutputDir(app);
        FrameStore.getInstance().loadCatalog(app);
        SelectionHolder.selectedImages = paths;
        intent = new Intent(app, SubActivity.class).setAction(PhotoEditorFragment.class.getName())
                .putExtra("id", 3).putStringArrayListExtra("selected_images", paths);
        controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        activity = controller.get();
        // Decoding is not finished when setup returns; a cell reads 0 until its bitmap arrives, so
        // this waits for both.
        TestSupport.waitUntil(() -> cells().size() == 2 && color(cells().get(0)) != 0 && color(cells().get(1)) != 0);
    }

    /** The cells' image views: grid container > cell frame > rounded frame > image. */
    private List<ImageView> cells() {
        List<ImageView> cells = new ArrayList<>();
        ViewGroup frame = activity.findViewById(R.id.frame);
        // Before the layout is added the frame has no child and the list stays empty, which the
        // wait in setUp relies on.
        if (frame.getChildCount() > 0) {
            ViewGroup grid = (ViewGroup) frame.getChildAt(0);
            for (int i = 0; i < grid.getChildCount(); i++) {
                cells.add((ImageView) ((ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getChildAt(0));
            }
        }
        return cells;
    }

    /** The colour in the middle of the bitmap the view shows, 0 while it shows none. */
    private static int color(ImageView view) {
        Drawable d = view.getDrawable();
        // Anything but a BitmapDrawable, including no drawable, counts as 0; a loaded JPEG's
        // centre is opaque, so its colour is never 0.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha, allowing each to
        // differ by up to 40; e.g. 0xFFF00A05 is near RED, since the gaps are 15, 10 and 5.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }

    private File screenshot() {
        File[] files = outDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one .jpg must be there, so a second screenshot from any screen fails the test.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void theLayoutIsFilledThenAScreenshotIsSavedAndTheEditorOpens() {
        List<ImageView> cells = cells();
        assertTrue(near(RED, color(cells.get(0))));
        assertTrue(near(GREEN, color(cells.get(1))));
        ViewGroup second = (ViewGroup) cells.get(1).getParent().getParent();
        // Layout 3 puts the cells side by side: the second starts to the right of the first, on
        // the same top edge.
        assertTrue(second.getX() > 0);
        assertEquals(0f, second.getY(), 0f);

        // The screenshot is written by 500 ms; the left and right quarters of its middle row must
        // carry red and green, matching the cells, while the screen is still open.
        TestSupport.advance(500);
        File shot = screenshot();
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        int y = saved.getHeight() / 2;
        assertTrue(near(RED, saved.getPixel(saved.getWidth() / 4, y)));
        assertTrue(near(GREEN, saved.getPixel(saved.getWidth() * 3 / 4, y)));
        assertFalse(activity.isFinishing());

        // By 1000 ms the editor opens on the screenshot alone, its path stored in both the intent
        // and SelectionHolder, and the collage finishes.
        TestSupport.advance(500);
        Intent editor = TestSupport.nextStarted(activity, SubActivity.class);
        assertEquals(ProEditFragment.class.getName(), editor.getAction());
        assertEquals(Arrays.asList(shot.getPath()), editor.getStringArrayListExtra("selected_images"));
        assertEquals(Arrays.asList(shot.getPath()), SelectionHolder.selectedImages);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedScreenRunsNoDelayedTaskAndTheEditImageOpensTheEditorOnce() throws Exception {
        // Destroying the screen before 500 ms must cancel both delayed steps: after a full second
        // nothing has started.
        controller.pause().stop().destroy();
        TestSupport.advance(1000);
        assertNull(TestSupport.nextStarted(activity, SubActivity.class));

        activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> cells().size() == 2 && color(cells().get(0)) != 0 && color(cells().get(1)) != 0);
        // The edit button opens the editor at once; the later timed open must not start it a
        // second time.
        activity.findViewById(R.id.editpage).performClick();
        assertNotNull(TestSupport.nextStarted(activity, SubActivity.class));
        TestSupport.advance(1000);
        assertNull(TestSupport.nextStarted(activity, SubActivity.class));
        // Only the open screen's screenshot was taken.
        screenshot();
    }

    @Test
    public void tappingACellRetakesItsPhotoWithTheCamera() throws Exception {
        cells().get(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.retakeForThisGrid), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera is started for a result under code 103 with PROVIDE_RESULT, the mode in which
        // it returns a single photo path.
        assertEquals(103, camera.requestCode);
        assertTrue(camera.intent.getBooleanExtra("PROVIDE_RESULT", false));

        File retaken = TestSupport.writeImage(TestSupport.pictures("Shots"), "c.jpg", 60, 80, BLUE);
        // The camera's answer is faked with a blue image; only the tapped cell changes, and the
        // other stays green.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_IMAGE_PATH", retaken.getPath()));
        TestSupport.idle();
        assertTrue(near(BLUE, color(cells().get(0))));
        assertTrue(near(GREEN, color(cells().get(1))));
    }

    @Test
    public void shareButtonsSendTheScreenshotAndBackReturnsToTheCamera() {
        // The screenshot must exist before sharing, since every share sends its file Uri.
        TestSupport.advance(500);
        Uri shot = Uri.fromFile(screenshot());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button wraps an ACTION_SEND in a chooser; the three app buttons each send one
        // directly, addressed to the package at the same index of apps.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shot, send.getParcelableExtra(Intent.EXTRA_STREAM));

        int[] buttons = {R.id.shareFacebook, R.id.shareInsta, R.id.sharewhatsapp};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i], send.getPackage());
            assertEquals(shot, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // Back, by button or by the system key, starts the camera again and finishes the collage.
        activity.findViewById(R.id.back).performClick();
        assertNotNull(TestSupport.nextStarted(activity, CameraActivity.class));
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        assertNotNull(TestSupport.nextStarted(activity, CameraActivity.class));
    }
}
