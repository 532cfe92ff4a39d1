/*
 * Robolectric tests of ShareActivity, which is opened with an image file's path in its "path"
 * extra. Each test first writes a solid-colour JPEG under the phone's pictures folder. The first
 * test waits for the activity to show that image, then clicks every share button and checks the
 * send intent it starts. The second checks the done button, the back button and system back.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tool.video.zoomcamera.SplashExit.activities.ShareActivity;
import tool.video.zoomcamera.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static ShareActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", path);
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up on return.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageAndItsPathAndSendsItToEachApp() throws Exception {
        String path = TestSupport.writeImage(TestSupport.pictures("share"), "s.jpg", 60, 40, 0xFFFF0000).getPath();
        ShareActivity activity = open(path);
        ImageView image = activity.findViewById(R.id.imageView);
        // The picture loads off the main thread, so waitUntil runs the main looper and sleeps in
        // turns until a BitmapDrawable is set; it fails the test after ten seconds.
        TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // The width 60 ties the shown bitmap to the 60x40 file written above.
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(((TextView) activity.findViewById(R.id.pathimage)).getText().toString().contains(path));

        // Each row holds the button id, the package the send intent must name (null for none, sent
        // through a chooser) and the MIME type; only mail uses message/rfc822.
        Object[][] targets = {{R.id.share, null, "image/*"}, {R.id.shareFacebook, "com.facebook.katana", "image/*"},
                {R.id.shareInsta, "com.instagram.android", "image/*"}, {R.id.shareMail, null, "message/rfc822"},
                {R.id.shareTwitter, "com.twitter.android", "image/*"}, {R.id.shareallo, "com.google.android.apps.fireball", "image/*"},
                {R.id.sharemessanger, "com.facebook.orca", "image/*"}, {R.id.sharewhatsapp, "com.whatsapp", "image/*"}};
        for (Object[] target : targets) {
            activity.findViewById((Integer) target[0]).performClick();
            // Each click's intent is taken before the next click, so rows and intents stay paired.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            if (target[1] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                // A chooser carries the real send intent in EXTRA_INTENT, which is unwrapped so
                // the same checks below apply.
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(target[1], sent.getPackage());
            assertEquals(target[2], sent.getType());
            assertEquals(path, ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        }
    }

    @Test
    public void doneGoesHomeAndBothBacksCloseTheScreen() throws Exception {
        String path = TestSupport.writeImage(TestSupport.pictures("share"), "d.jpg", 60, 40, 0xFF0000FF).getPath();
        ShareActivity activity = open(path);
        activity.findViewById(R.id.btnDone).performClick();
        // nextStarted skips intents started for other classes, such as permission dialogs, until
        // it finds one for MainActivity.
        Intent home = TestSupport.nextStarted(activity, MainActivity.class);
        // Compared with assertEquals, so CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is opened because the first is already finishing.
        activity = open(path);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
