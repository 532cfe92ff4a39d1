// Stand-in for AndroidX's GridLayoutManager (not served here): a small working replacement on android.* classes.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * A grid: spanCount items per line (columns of a vertical grid, rows of a horizontal one).
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }
}
