// Stand-in for AndroidX's FragmentTransaction (not served here): a small working replacement on android.* classes.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Removals and replacements run in order, at once, when the transaction is committed.
 */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** remove. */
    public FragmentTransaction a(Fragment fragment) {
        ops.add(new Op(-1, fragment, null));
        return this;
    }

    /** replace: the container's fragments go, this one comes in under the tag. */
    public FragmentTransaction b(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(containerId, fragment, tag));
        return this;
    }

    /** addToBackStack: back pops this transaction. */
    public FragmentTransaction a(String name) {
        addToBackStack = true;
        return this;
    }

    /** commit. */
    public void a() {
        for (Op op : ops) {
            if (op.containerId == -1) {
                manager.remove(op.fragment);
            } else {
                manager.replace(op.containerId, op.fragment, op.tag);
            }
        }
        if (addToBackStack) {
            manager.addToBackStack(this);
        }
    }

    /** commitAllowingStateLoss: the same as a(). */
    public void b() {
        a();
    }

    /** Back-stack pop: removes the fragments this transaction added. */
    void reverse() {
        for (Op op : ops) {
            if (op.containerId != -1) {
                manager.remove(op.fragment);
            }
        }
    }

    private static class Op {
        final int containerId;
        final Fragment fragment;
        final String tag;

        Op(int containerId, Fragment fragment, String tag) {
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }
}
