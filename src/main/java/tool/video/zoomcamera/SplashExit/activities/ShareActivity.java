package tool.video.zoomcamera.SplashExit.activities;

import android.os.Bundle;

import tool.video.zoomcamera.ui.DoneFragment;
import tool.video.zoomcamera.ui.SubActivity;

/**
 * The share screen for a saved image (extra "path"): SubActivity hosting DoneFragment, which
 * reads the path from its "frameLayout" argument.
 */
public class ShareActivity extends SubActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SubActivity shows the fragment named by the action, with the extras as its arguments.
        getIntent().setAction(DoneFragment.class.getName());
        getIntent().putExtra("frameLayout", getIntent().getStringExtra("path"));
        super.onCreate(savedInstanceState);
    }
}
