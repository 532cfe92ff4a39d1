// Stand-in for AndroidX's RecyclerView (not served here): a small working replacement on android.* classes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows one item view per adapter position (no recycling), in lines along the layout manager's
 * orientation, one item per line for a list and span items per line for a grid. Scrolls along
 * the orientation by scrollBy or a drag.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private int scrollOffset;
    private float lastTouch;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Drops the old adapter's items and shows the new adapter's. */
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.detach(this);
        }
        this.adapter = adapter;
        scrollOffset = 0;
        if (adapter != null) {
            adapter.attach(this);
        }
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null manager throws here, and a manager already held by another list is taken over
        // without a check; AndroidX's RecyclerView accepts null and throws
        // IllegalArgumentException for a layout manager already attached to another RecyclerView.
        layoutManager.recyclerView = this;
        scrollOffset = 0;
        requestLayout();
    }

    private boolean isVertical() {
        // With no layout manager this stub measures and lays out the items as a vertical list;
        // AndroidX's RecyclerView skips layout and shows no items until a layout manager is set.
        return layoutManager == null || layoutManager.orientation == VERTICAL;
    }

    private int spans() {
        return layoutManager == null ? 1 : layoutManager.spanCount;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int cellSpec = crossMode == MeasureSpec.UNSPECIFIED ? crossSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans(), crossMode);
        int maxCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int childCross = getChildMeasureSpec(cellSpec, crossMargins, vertical ? lp.width : lp.height);
            int childMain = mainChildSpec(mainSpec, mainPadding + mainMargins, vertical ? lp.height : lp.width);
            child.measure(vertical ? childCross : childMain, vertical ? childMain : childCross);
            maxCross = Math.max(maxCross, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins);
        }
        int main = resolveSize(contentLength() + mainPadding, mainSpec);
        int cross = resolveSize(maxCross * spans() + crossPadding, crossSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    /** Scrolling-axis spec: a fixed size is exact, MATCH_PARENT takes the list's size, else unbounded. */
    private static int mainChildSpec(int parentSpec, int padding, int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        int mode = MeasureSpec.getMode(parentSpec);
        if (size == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /** Length along the orientation of the line starting at child first: its longest item with margins. */
    private int lineLength(int first) {
        int length = 0;
        for (int i = first; i < Math.min(first + spans(), getChildCount()); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            length = Math.max(length, isVertical() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        return length;
    }

    private int contentLength() {
        int length = 0;
        for (int first = 0; first < getChildCount(); first += spans()) {
            length += lineLength(first);
        }
        return length;
    }

    /** The offset kept between 0 and the content's overflow of the list. */
    private int clampOffset(int offset) {
        int viewport = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, Math.min(offset, contentLength() - viewport));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = spans();
        scrollOffset = clampOffset(scrollOffset);
        int cell = (vertical ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom()) / spans;
        int main = (vertical ? getPaddingTop() : getPaddingLeft()) - scrollOffset;
        for (int first = 0; first < getChildCount(); first += spans) {
            for (int i = first; i < Math.min(first + spans, getChildCount()); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cross = (vertical ? getPaddingLeft() : getPaddingTop()) + (i - first) * cell;
                int left = (vertical ? cross : main) + lp.leftMargin;
                int top = (vertical ? main : cross) + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            main += lineLength(first);
        }
    }

    /** Scrolls along the orientation only, within the content. */
    @Override
    public void scrollBy(int x, int y) {
        int delta = clampOffset(scrollOffset + (isVertical() ? y : x)) - scrollOffset;
        scrollOffset += delta;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVertical()) {
                getChildAt(i).offsetTopAndBottom(-delta);
            } else {
                getChildAt(i).offsetLeftAndRight(-delta);
            }
        }
        invalidate();
    }

    /** Takes the touch from the items once it moves past the touch slop along the orientation. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float position = isVertical() ? event.getY() : event.getX();
        boolean drag = event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(position - lastTouch) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (drag || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = position;
        }
        return drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = isVertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int delta = Math.round(lastTouch - position);
            scrollBy(delta, delta);
            lastTouch -= delta;
        } else {
            lastTouch = position;
        }
        return true;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Item layout params: size and margins. */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Says how items line up: orientation and items per line. */
    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        int spanCount = 1;
        RecyclerView recyclerView;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        /**
         * A null itemView is accepted in this stub, unlike AndroidX, whose ViewHolder constructor
         * throws IllegalArgumentException for it.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Makes and binds one holder per position; the holders' item views are the list's children. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<VH> holders = new ArrayList<>();
        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onViewRecycled(VH holder) {
        }

        /** notifyDataSetChanged: rebinds every position, making or dropping holders to match the count. */
        public final void c() {
            if (recyclerView == null) {
                return;
            }
            int count = getItemCount();
            while (holders.size() > count) {
                drop();
            }
            for (int i = 0; i < count; i++) {
                if (i == holders.size()) {
                    VH holder = onCreateViewHolder(recyclerView, 0);
                    holders.add(holder);
                    recyclerView.addView(holder.itemView);
                }
                onBindViewHolder(holders.get(i), i);
            }
            recyclerView.requestLayout();
        }

        void attach(RecyclerView view) {
            // An adapter here serves one list at a time, so attaching it to a new list first
            // removes its item views from the old one; an AndroidX adapter can be set on several
            // RecyclerViews at once.
            if (recyclerView != null) {
                detach(recyclerView);
            }
            recyclerView = view;
            c();
        }

        void detach(RecyclerView view) {
            if (recyclerView != view) {
                return;
            }
            while (!holders.isEmpty()) {
                drop();
            }
            recyclerView = null;
        }

        private void drop() {
            VH holder = holders.remove(holders.size() - 1);
            recyclerView.removeView(holder.itemView);
            onViewRecycled(holder);
        }
    }
}
