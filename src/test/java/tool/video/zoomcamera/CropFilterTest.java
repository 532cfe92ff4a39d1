/*
 * Tests the two edit screens reached through SubActivity: cropping and filtering. Each screen is
 * opened with its fragment's class name as the intent action and reads its image from the static
 * BaseActivity.currentImage, which it replaces with the result when done. Tests set that field
 * before opening and read it back afterwards. Images are built from four coloured quarters or from
 * one solid colour, so the pixel at one corner shows how a crop, rotation, flip or filter moved
 * the content.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.frames.EditState;
import base.BaseActivity;
import com.isseiaoki.simplecropview.CropImageView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tool.video.zoomcamera.nnn.CameraRenderer;
import tool.video.zoomcamera.nnn.MagicFilterHolder;
import tool.video.zoomcamera.nnn.MagicImageView;
import tool.video.zoomcamera.ui.EditFragment;
import tool.video.zoomcamera.ui.FilterFragment;
import tool.video.zoomcamera.ui.SubActivity;

@RunWith(RobolectricTestRunner.class)
public class CropFilterTest {
    private static final int TL = 0xFFFF0000, TR = 0xFF00FF00, BL = 0xFF0000FF, BR = 0xFFFFFFFF;

    /** A w x h image with a different colour in each quarter. */
    private static Bitmap quarters(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The split is at w / 2 and h / 2 with integer division: in quarters(300, 200),
                // pixel (149, 99) is TL and (150, 100) is BR, and in quarters(2, 2) each pixel is
                // its own quarter.
                b.setPixel(x, y, y < h / 2 ? (x < w / 2 ? TL : TR) : (x < w / 2 ? BL : BR));
            }
        }
        return b;
    }

    private static SubActivity open(Class<?> screen, EditState image) {
        // The screens read their input from this static field, so it must be set before setup()
        // runs.
        BaseActivity.currentImage = image;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(screen.getName());
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    private static SubActivity openCrop(Bitmap bitmap) {
        EditState image = new EditState(0, 0, 300, 200, 0);
        image.bitmap = bitmap;
        return open(EditFragment.class, image);
    }

    private static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void cropScreenCropsToEachModeRotatesFlipsAndLoadsPickedImages() throws Exception {
        // Expected sizes from a 300 x 200 image: each fixed ratio takes the largest box that fits,
        // rounded. For example, 16:9 gives 300 x 168.75, so 169, and 9:16 gives 112.5, so 113 x
        // 200. Free keeps the whole image.
        int[][] modes = {{R.id.button1_1, 200, 200}, {R.id.button16_9, 300, 169}, {R.id.button9_16, 113, 200},
                {R.id.button4_3, 267, 200}, {R.id.button3_4, 150, 200}, {R.id.buttonCustom, 280, 200}, {R.id.buttonFree, 300, 200}};
        for (int[] mode : modes) {
            // Each mode gets a fresh screen, and every run presses 1:1 first, so each mode is
            // tested after the same prior selection.
            SubActivity activity = openCrop(quarters(300, 200));
            activity.findViewById(R.id.button1_1).performClick();
            activity.findViewById(mode[0]).performClick();
            activity.findViewById(R.id.buttonDone).performClick();
            // -1 is Activity.RESULT_OK; Done stores the cropped bitmap in currentImage before
            // finishing.
            assertEquals(-1, shadowOf(activity).getResultCode());
            assertSize(mode[1], mode[2], BaseActivity.currentImage.bitmap);
            assertTrue(activity.isFinishing());
        }

        SubActivity activity = openCrop(quarters(300, 200));
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        // Rotating right turns 300 x 200 into 200 x 300 and brings the bottom-left quarter to (0,
        // 0); rotating left undoes it.
        activity.findViewById(R.id.buttonRotateRight).performClick();
        assertSize(200, 300, crop.getImageBitmap());
        assertEquals(BL, crop.getImageBitmap().getPixel(0, 0));
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(TL, crop.getImageBitmap().getPixel(0, 0));
        // Each flip applied twice returns to the start: hflip puts TR at (0, 0), and vflip puts BL
        // there.
        activity.findViewById(R.id.hflip).performClick();
        assertEquals(TR, crop.getImageBitmap().getPixel(0, 0));
        activity.findViewById(R.id.hflip).performClick();
        assertEquals(TL, crop.getImageBitmap().getPixel(0, 0));
        activity.findViewById(R.id.vflip).performClick();
        assertEquals(BL, crop.getImageBitmap().getPixel(0, 0));
        activity.findViewById(R.id.vflip).performClick();
        assertEquals(TL, crop.getImageBitmap().getPixel(0, 0));

        File dir = TestSupport.pictures("picked");
        activity.findViewById(R.id.vflip).performClick();
        File picked = new File(dir, "a.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            quarters(120, 90).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Result 10011 delivers the image as the intent's data Uri, and 10012 below delivers it as
        // clip data; either one replaces the crop image at the image's own size.
        activity.onActivityResult(10011, -1, new Intent().setData(Uri.fromFile(picked)));
        assertSize(120, 90, crop.getImageBitmap());
        // The flips now start from the picked image, and the first one flips it.
        activity.findViewById(R.id.hflip).performClick();
        assertSize(120, 90, crop.getImageBitmap());
        assertEquals(TR, crop.getImageBitmap().getPixel(0, 0));
        Intent clip = new Intent();
        clip.setClipData(ClipData.newRawUri("", Uri.fromFile(TestSupport.writeImage(dir, "b.png", 60, 40, BR))));
        activity.onActivityResult(10012, -1, clip);
        assertSize(60, 40, crop.getImageBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        activity.findViewById(R.id.buttonDone).performClick();
        assertEquals(BR, BaseActivity.currentImage.bitmap.getPixel(0, 0));
    }

    @Test
    public void flipBitmapFlipsByTypeAndDirection() {
        Bitmap source = quarters(2, 2);
        // Rows are {type, direction, expected pixel at (0, 0)}: (1, 1) swaps rows and (2, 1) swaps
        // columns, while direction 2 leaves the top-left as it was for both types.
        int[][] cases = {{1, 1, BL}, {1, 2, TL}, {2, 1, TR}, {2, 2, TL}};
        for (int[] c : cases) {
            Bitmap flipped = EditFragment.flipBitmap(source, c[0], c[1]);
            // In every case a new bitmap of the same size comes back, not the source.
            assertNotSame(source, flipped);
            assertSize(2, 2, flipped);
            assertEquals(c[2], flipped.getPixel(0, 0));
        }
        assertEquals(BR, EditFragment.flipBitmap(source, 1, 1).getPixel(1, 0));
        // An unknown type, here 3 or 0, yields null rather than a copy.
        assertNull(EditFragment.flipBitmap(source, 3, 1));
        assertNull(EditFragment.flipBitmap(source, 0, 2));
    }

    @Test
    public void filterScreenAppliesTheTappedEffectAndReturnsTheFilteredImage() throws Exception {
        MagicFilterHolder.reset();
        CameraRenderer.getInstance().setBeautyLevel(0);
        EditState image = new EditState(0, 0, 40, 30, 0);
        image.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.bitmap.eraseColor(0xFF3366CC);
        // edited makes the screen work from this bitmap; the unedited test below has it decode
        // imagePath instead.
        image.edited = true;
        SubActivity activity = open(FilterFragment.class, image);
        MagicImageView view = activity.findViewById(R.id.magicImageView);
        ViewGroup list = activity.findViewById(R.id.rvFilters);
        assertEquals(12, list.getChildCount());
        assertEquals(0xFF3366CC, view.getBitmap().getPixel(5, 5));

        list.getChildAt(6).performClick(); // Invert
        // Invert takes each channel to 255 minus itself: 0x33 becomes 0xCC, 0x66 becomes 0x99 and
        // 0xCC becomes 0x33.
        assertEquals(0xFFCC9933, view.getBitmap().getPixel(5, 5));
        // Leaving with back drops the chosen filter, so currentImage keeps the original colour.
        activity.onBackPressed();
        // Reopened, the screen starts at "none" again.
        activity = open(FilterFragment.class, image);
        view = activity.findViewById(R.id.magicImageView);
        assertEquals(0xFF3366CC, view.getBitmap().getPixel(5, 5));
        ((ViewGroup) activity.findViewById(R.id.rvFilters)).getChildAt(6).performClick();
        activity.findViewById(R.id.save).performClick();
        // Save does not finish the screen at once, so the test waits for isFinishing before
        // reading the result.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertSize(40, 30, BaseActivity.currentImage.bitmap);
        assertEquals(0xFFCC9933, BaseActivity.currentImage.bitmap.getPixel(5, 5));
    }

    @Test
    public void filterScreenDecodesAnUneditedImageWithinItsTargetSize() throws Exception {
        MagicFilterHolder.reset();
        EditState image = new EditState(0, 0, 400, 300, 0);
        image.imagePath = TestSupport.writeImage(TestSupport.pictures("src"), "s.jpg", 400, 300, 0xFF3366CC).getPath();
        image.targetWidth = 100;
        image.targetHeight = 100;
        SubActivity activity = open(FilterFragment.class, image);
        // The 400 x 300 file is decoded to fit 100 x 100 with its ratio kept: the scale is
        // min(100/400, 100/300) = 0.25, giving 100 x 75.
        assertSize(100, 75, ((MagicImageView) activity.findViewById(R.id.magicImageView)).getBitmap());
    }
}
