// Stand-in for AndroidX's FragmentActivity (not served here): a small working replacement on android.* classes.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

/**
 * An activity that hosts fragments: they follow its start, resume, stop and destroy, and get its
 * activity results.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    boolean started;
    boolean resumed;

    /** The fragment manager. */
    public FragmentManager o() {
        return fragmentManager;
    }

    /** finish(). */
    public void q() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        fragmentManager.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        fragmentManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatchDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragmentManager.addedFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Pops the last back-stack transaction if there is one, else the usual back. */
    @Override
    public void onBackPressed() {
        if (!fragmentManager.popBackStack()) {
            super.onBackPressed();
        }
    }
}
