/*
 * Lists the effects array as text rows labelled by EffectUtils.getName and tracks one selected
 * index. A tap first records the index through setSelectedPosition, which then calls c(). Only
 * after that does it report the Effect and its index to the FilterSelectListener, if one is set.
 * Callers can also set the selection directly with setSelectedPosition, which does not notify the
 * listener.
 */
package effectlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import effects.Effect;
import effectutil.EffectUtils;

/**
 * Horizontal list of effect names. The selected one is shown white on dark; tapping an effect
 * selects it and tells the listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface FilterSelectListener {
        void onFilterSelected(Effect effect, int position);
    }

    private final Context context;
    private final Effect[] effects;
    private FilterSelectListener listener;
    /**
     * Starts at 0, so the first effect is marked before any tap. An index outside 0 to length
     * minus 1 matches no row, so no row is marked.
     */
    private int selectedPosition;

    public EffectAdapter(Context context, Effect[] effects) {
        this.context = context;
        this.effects = effects;
    }

    public void setFilterSelectListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        c();
    }

    @Override
    public int getItemCount() {
        return effects.length;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        // The width wraps the name and the height is 40 dp. The 12 dp side padding keeps
        // neighbouring names apart.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40 * density)));
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, final int position) {
        TextView view = (TextView) holder.itemView;
        // Both the selected and unselected colours are set on every bind, because reused holders
        // would otherwise keep a previous row's look.
        boolean selected = position == selectedPosition;
        view.setText(EffectUtils.getName(effects[position]));
        view.setSelected(selected);
        view.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        view.setBackgroundColor(selected ? Color.DKGRAY : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes before the listener runs, so the listener finds the
                // adapter already on the new position.
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onFilterSelected(effects[position], position);
                }
            }
        });
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        EffectHolder(View itemView) {
            super(itemView);
        }
    }
}
