// Stand-in for AndroidX's ActionBar (not served here): a small working replacement on android.* classes.
package androidx.appcompat.app;

/**
 * Hands on to the activity's framework action bar.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setTitle(resId). */
    public void a(int resId) {
        bar.setTitle(resId);
    }

    /** setTitle(title). */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void d(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** show. */
    public void l() {
        bar.show();
    }
}
