/*
 * Drives MainActivity through Robolectric to check what the user meets first: the start-up screen,
 * and the chain of permissions behind the camera button. Each test builds a fresh activity with
 * setup(), which runs it to the resumed state, so clicks and view lookups act on a live layout.
 * Permission answers are fed back by calling onRequestPermissionsResult directly. Before that
 * call, the same permission is granted on the shadow application, so the retried action finds it
 * granted when it checks again.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

import helpers.BitmapHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tool.video.zoomcamera.magic.CameraActivity;
import tool.video.zoomcamera.ui.HomeFragment;
import tool.video.zoomcamera.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Test
    public void startShowsToolbarAndHomeAndClearsTheTempFolder() throws Exception {
        // The temp folder and a stray image are made before launch, so the last two assertions
        // show that starting MainActivity deletes the file inside and then the folder itself.
        File temp = BitmapHelper.getInstance().getTempFolder();
        temp.mkdirs();
        File left = TestSupport.writeImage(temp, "left.jpg", 10, 10, 0xFF00FF00);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertTrue(activity.o().a(HomeFragment.class.getName()).W());
        assertFalse(left.exists());
        assertFalse(temp.exists());
    }

    @Test
    public void cameraButtonAsksCameraThenStorageAndOpensTheCameraOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.camera).performClick();
        // Only the camera is asked for first, under code 101; storage is not requested in the same
        // call, and no camera screen starts while a permission is missing.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(TestSupport.nextStarted(activity, CameraActivity.class));

        // The user grants the camera: the pending tool is retried and asks for storage next.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadow.getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertNull(TestSupport.nextStarted(activity, CameraActivity.class));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only once both permissions are granted does the camera screen open; nextStarted
        // returning non-null is the proof.
        assertNotNull(TestSupport.nextStarted(activity, CameraActivity.class));
    }

    @Test
    public void aDeniedPermissionOpensNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.camera).performClick();
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(TestSupport.nextStarted(activity, CameraActivity.class));
        // The last request is still the camera one: a denial drops the pending action instead of
        // moving on to ask for storage.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
