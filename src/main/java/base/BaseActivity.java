package base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.frames.EditState;
import tool.video.zoomcamera.ui.SubActivity;

/**
 * Base of the app's activities: holds the image being edited and opens screens in SubActivity.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The image handed between screens; the screen that returns a result updates its bitmap.
     */
    public static EditState currentImage;
    /**
     * There is no ad banner here, so neither bar takes any room.
     */
    public static int bannerHeight = 0;
    public static int bottomBarHeight = 0;

    /**
     * Opens the fragment named by fragmentClass in a new SubActivity, args as its arguments.
     */
    public void showFragment(String fragmentClass, Bundle args) {
        // A negative request code asks for no result, as startActivity does.
        openFragment(fragmentClass, args, -1);
    }

    /**
     * Like showFragment, with the result delivered to onActivityResult under requestCode.
     */
    public void openFragment(String fragmentClass, Bundle args, int requestCode) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(fragmentClass);
        if (args != null) {
            intent.putExtras(args);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Ad hook called when a tool opens. There are no ads here, so nothing is shown.
     */
    public void onToolOpened() {
    }

    public void finishActivity() {
        finish();
    }
}
