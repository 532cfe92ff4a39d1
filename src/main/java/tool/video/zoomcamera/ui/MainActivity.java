/*
 * Hosts the home screen and starts the tools. openTool stores the requested action in the static
 * pendingAction, checks permissions through PermissionChecker and opens CameraActivity for
 * "CAMERA". A grant for request 101 or 102 runs openTool again with the stored action. A result
 * for request 501 shows ProEditFragment when the action is "EDIT". The BitmapHelper temp folder is
 * emptied on create, and again on a pause while the activity is finishing.
 */
package tool.video.zoomcamera.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import base.BaseActivity;
import base.SelectionHolder;
import helpers.BitmapHelper;
import helper.PermissionChecker;
import tool.video.zoomcamera.R;
import tool.video.zoomcamera.magic.CameraActivity;

public class MainActivity extends BaseActivity {

    /**
     * Read again by onRequestPermissionsResult and onActivityResult after openTool has returned.
     */
    public static String pendingAction;
    private Fragment currentFragment;
    /**
     * The class name is also the tag given to the new instance, so lookups such as onBackPressed's
     * find the fragment by that name. A non-null stack name adds one more call, a(stack), to the
     * same transaction.
     */
    public void showFragment(String fragment,String stack,Bundle bundle) {
        currentFragment = o().a(fragment);
        if (currentFragment != null) {
            FragmentTransaction transaction = o().a();
            transaction.a(this.currentFragment);
            transaction.a();
        }
        currentFragment = Fragment.instantiate(this, fragment, bundle);
        if (stack != null) {
            FragmentTransaction transaction = o().a();
            transaction.b(R.id.content_main, this.currentFragment, fragment);
            transaction.a(stack);
            transaction.b();
        } else {
            FragmentTransaction transaction = o().a();
            transaction.b(R.id.content_main, this.currentFragment, fragment);
            transaction.b();
        }
    }
    /**
     * Deletes each entry directly inside the temp folder and then the folder itself. Nested
     * folders are not descended into. Any exception is printed rather than thrown.
     */
    private void clearCache() {
        try {
            File file = BitmapHelper.getInstance().getTempFolder();
            if (file.exists()) {
                if (file.isDirectory()) {
                    for (File f : file.listFiles()) {
                        f.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public void openTool(String action) {
        pendingAction = action;
        // Actions other than "CAMERA" and "EDIT" only set pendingAction. For "EDIT" only the
        // storage check runs here, and nothing else is started by this method.
        if (!action.equals("CAMERA")) {
            if (action.equals("EDIT")) {
                PermissionChecker.getInstance().checkStoragePermission(this);
            }
        } else if (PermissionChecker.getInstance().checkCameraPermission(this) && PermissionChecker.getInstance().checkStoragePermission(this)) {
            startActivity(new Intent(this, CameraActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared SelectionHolder.selectedImages must also hold at least one entry.
        if (resultCode == RESULT_OK && requestCode == 501 && data != null && data.getExtras() != null && data.getExtras().containsKey("selected_images") && SelectionHolder.selectedImages != null && SelectionHolder.selectedImages.size() > 0) {
            Bundle bundle = data.getExtras();
            if (pendingAction.equals("EDIT")) {
                showFragment(ProEditFragment.class.getName(), bundle);
            }
        }
    }

    @Override
    public void onBackPressed() {
        ProEditFragment editFragment = (ProEditFragment) o().a(ProEditFragment.class.getName());
        if (editFragment == null || !editFragment.W()) {
            super.onBackPressed();
        } else {
            editFragment.handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.greynew));
        // Home is shown with a null stack, so it gets no back stack entry.
        showFragment(HomeFragment.class.getName(), null, null);
        clearCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Cleared only when finishing, so a plain pause keeps the temp files for the return.
            clearCache();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 || requestCode == 102) {
            // Only the first result is checked, and the pending tool is then retried.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openTool(pendingAction);
            }
        }
    }
}
