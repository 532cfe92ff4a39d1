// Stand-in for AndroidX's AppCompatActivity (not served here): a small working replacement on android.* classes.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * A FragmentActivity whose action bar is a Toolbar of its layout (the theme has no window action
 * bar).
 */
public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar: null when there is no action bar. */
    public ActionBar t() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
