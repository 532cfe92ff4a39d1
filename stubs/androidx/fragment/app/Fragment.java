// Stand-in for AndroidX's Fragment (not served here): a small working replacement on android.* classes.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a screen hosted by a FragmentActivity. Its FragmentManager drives the lifecycle
 * steps below; each step that has two names runs the second from the first's default.
 */
public class Fragment {
    FragmentActivity activity;
    Bundle arguments;
    String tag;
    int containerId;
    View view;
    boolean started;

    /** Makes the fragment named by className with the given arguments (may be null). */
    public static Fragment instantiate(Context context, String className, Bundle args) {
        try {
            Fragment fragment = (Fragment) Class.forName(className, true, context.getClassLoader()).getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(fragment.getClass().getClassLoader());
            }
            fragment.arguments = args;
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    /** The hosting activity, or null when not added. */
    public final FragmentActivity n() {
        return activity;
    }

    /** The arguments given to instantiate. */
    public final Bundle s() {
        return arguments;
    }

    /** The context: the hosting activity. */
    public Context G() {
        return activity;
    }

    public final Resources getResources() {
        return activity.getResources();
    }

    /** getString(resId). */
    public final String a(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    /** startActivity(intent). */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** setHasOptionsMenu: no fragment here adds menu items, so there is nothing to build. */
    public void h(boolean hasMenu) {
    }

    /** isVisible: added, its view in the screen and shown. */
    public final boolean W() {
        return activity != null && view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    /** Create step: calls onCreate. */
    public void c(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Create-view step: returns onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** View-created step: calls onViewCreated. */
    public void a(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** Started. */
    public void e0() {
    }

    /** Resumed. */
    public void d0() {
    }

    /** Stopped. */
    public void f0() {
    }

    /** View destroyed. */
    public void a0() {
    }

    /** Destroyed. */
    public void Y() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
