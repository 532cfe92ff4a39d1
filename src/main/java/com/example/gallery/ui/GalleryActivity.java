/*
 * Hosts the photo picker. It reads the selection settings from the launching Intent, asks for
 * storage permission, and shows PhotoGalleryFragment in R.id.content_main once permission is held.
 * Back presses and the Done menu item are forwarded to that fragment, which reads multiSelect,
 * maxSelectImages and exactSelectCount from this activity and sets the result. A denied permission
 * sets RESULT_CANCELED and calls q().
 */
package com.example.gallery.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

import tool.video.zoomcamera.R;

public class GalleryActivity extends AppCompatActivity {
    /**
     * Request code for the storage permission. onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final static int RC_STORAGE = 101;
    private Toolbar toolbar;
    protected MenuItem doneMenuItem;

    public boolean multiSelect;
    /**
     * The default of 1 stays unless the Intent carries max_select_images, and with 1 no Done item
     * is shown.
     */
    public int maxSelectImages = 1;
    /**
     * Stays 0 unless given, which lets any non-empty selection pass the count check in
     * PhotoGalleryFragment.finishSelection.
     */
    public int exactSelectCount;

    /**
     * Below API 23 permissions are granted at install, so the check always passes there.
     */
    private boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * className is passed to Fragment.instantiate and as the third argument of b. PhotoGalleryFragment is
     * later looked up by its class name through o().a, in onBackPressed and the Done action.
     */
    public void showFragment(String className, String backStackName, Bundle extras) {
        // A fragment already found for className goes through its own transaction first. Only then
        // is the new instance created, with extras as its arguments.
        Fragment existing = o().a(className);
        if (existing != null) {
            FragmentTransaction transaction = o().a();
            transaction.a(existing);
            transaction.a();
        }
        Fragment fragment = Fragment.instantiate(this, className, extras);
        // Only a non-null backStackName is passed to transaction.a; otherwise both branches build
        // the same transaction.
        if (backStackName != null) {
            FragmentTransaction transaction = o().a();
            transaction.b(R.id.content_main, fragment, className);
            transaction.a(backStackName);
            transaction.b();
        } else {
            FragmentTransaction transaction = o().a();
            transaction.b(R.id.content_main, fragment, className);
            transaction.b();
        }
    }
    public void setDoneVisible(boolean visible) {
        if (doneMenuItem != null)
            doneMenuItem.setVisible(visible);
    }

    public boolean checkStoragePermission(Context context) {
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The cast means context must be an AppCompatActivity. RC_STORAGE is the code onRequestPermissionsResult
        // checks.
        androidx.core.app.ActivityCompat.requestPermissions((AppCompatActivity) context, permissions, RC_STORAGE);
        // False means the request is still pending, so onCreate leaves showing the fragment to
        // onRequestPermissionsResult.
        return false;
    }

    @Override
    public void onBackPressed() {
        PhotoGalleryFragment photoGalleryFragment = (PhotoGalleryFragment) o().a(PhotoGalleryFragment.class.getName());
        // W() must hold before the fragment handles back; otherwise the default back handling
        // runs.
        if (photoGalleryFragment != null && photoGalleryFragment.W()) {
            photoGalleryFragment.navigateBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        t().a(R.string.gallery);
        t().d(true);
        styleTitleView();

        // Each setting keeps its field default when its extra is absent: single select, one image,
        // no exact count.
        if (getIntent() != null && getIntent().hasExtra("is_multi_select"))
            multiSelect = getIntent().getBooleanExtra("is_multi_select", false);
        if (getIntent() != null && getIntent().hasExtra("max_select_images"))
            maxSelectImages = getIntent().getIntExtra("max_select_images", 1);
        if (getIntent() != null && getIntent().hasExtra("exact_select_images"))
            exactSelectCount = getIntent().getIntExtra("exact_select_images", 0);

        // With permission already held the fragment is shown now; otherwise it waits for the
        // permission result.
        if (checkStoragePermission(this)) {
            showFragment(PhotoGalleryFragment.class.getName(), null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        doneMenuItem = menu.findItem(R.id.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_done) {
            PhotoGalleryFragment fragment = (PhotoGalleryFragment) o().a(PhotoGalleryFragment.class.getName());
            // Done acts only while W() holds, but the item is consumed either way.
            if (fragment != null && fragment.W()) {
                fragment.finishSelection();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Done appears only for multi-select with more than one image allowed. For example,
        // max_select_images 1 hides it, and the fragment finishes on the single tap instead.
        setDoneVisible(multiSelect && maxSelectImages > 1);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_STORAGE) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showFragment(PhotoGalleryFragment.class.getName(), null, null);
            else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED, new Intent());
                q();
            }
        }
    }

    protected TextView styleTitleView() {
        TextView toolbarTitle = null;
        try {
            // getDeclaredField looks only at the toolbar's exact runtime class, so a subclass or a
            // missing field throws and is caught, and null is returned. A null field value fails
            // at setTypeface and is caught the same way.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            toolbarTitle = (TextView) titleField.get(toolbar);
            toolbarTitle.setTypeface(Typeface.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toolbarTitle;
    }
}
