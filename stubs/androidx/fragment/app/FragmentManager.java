// Stand-in for AndroidX's FragmentManager (not served here): a small working replacement on android.* classes.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps an activity's added fragments, puts their views in their containers and brings each to
 * the activity's lifecycle state.
 */
public class FragmentManager {
    private final FragmentActivity activity;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** findFragmentByTag among the added fragments. */
    public Fragment a(String tag) {
        for (Fragment fragment : added) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** beginTransaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(this);
    }

    ArrayList<Fragment> addedFragments() {
        return new ArrayList<>(added);
    }

    /** Removes the fragments in the container, then adds the fragment there. */
    void replace(int containerId, Fragment fragment, String tag) {
        for (Fragment old : addedFragments()) {
            if (old.containerId == containerId) {
                remove(old);
            }
        }
        fragment.activity = activity;
        fragment.containerId = containerId;
        fragment.tag = tag;
        added.add(fragment);
        fragment.c(null);
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        fragment.view = fragment.a(activity.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
            fragment.a(fragment.view, null);
        }
        if (activity.started) {
            start(fragment);
        }
        if (activity.resumed) {
            fragment.d0();
        }
    }

    /** Stops the fragment if started, destroys its view and itself, and detaches it. */
    void remove(Fragment fragment) {
        if (!added.remove(fragment)) {
            return;
        }
        if (fragment.started) {
            fragment.started = false;
            fragment.f0();
        }
        fragment.a0();
        if (fragment.view != null && fragment.view.getParent() != null) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.view = null;
        fragment.Y();
        fragment.activity = null;
    }

    void addToBackStack(FragmentTransaction transaction) {
        backStack.add(transaction);
    }

    /** Undoes the last back-stack transaction; false when there is none. */
    boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).reverse();
        return true;
    }

    private void start(Fragment fragment) {
        if (!fragment.started) {
            fragment.started = true;
            fragment.e0();
        }
    }

    void dispatchStart() {
        for (Fragment fragment : addedFragments()) {
            start(fragment);
        }
    }

    void dispatchResume() {
        for (Fragment fragment : addedFragments()) {
            fragment.d0();
        }
    }

    void dispatchStop() {
        for (Fragment fragment : addedFragments()) {
            if (fragment.started) {
                fragment.started = false;
                fragment.f0();
            }
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : addedFragments()) {
            remove(fragment);
        }
        backStack.clear();
    }
}
