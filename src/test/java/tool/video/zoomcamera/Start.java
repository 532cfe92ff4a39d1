package tool.video.zoomcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.video.zoomcamera.ui.MainActivity;

/**
 * Starts the app as the phone would and writes a picture of its window. Run by the README's start
 * command; surefire's default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TestSupport.grantPermissions();
        TestSupport.registerMediaStore();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        System.out.println(screenshot(activity, "main").getAbsolutePath());
    }

    /**
     * Draws the activity's window into target/screens/NAME.png.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
