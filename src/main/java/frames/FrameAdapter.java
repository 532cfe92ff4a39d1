/*
 * Shows each EffectItem's preview icon in a square row, reading item.path as an integer resource
 * id. selectedPosition starts at 0, so the first row has the SELECTED_COLOR background before any
 * tap. A tap stores the new index, calls c(), and then hands the EffectItem itself to the Listener
 * given at construction.
 */
package frames;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.frames.EffectItem;

/**
 * Row of layout previews for the camera. An item's path is its preview's mipmap id as text.
 * Tapping one marks it and reports it; the first item starts marked.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ItemHolder> {

    public interface Listener {
        void onItemChanged(EffectItem item);
    }

    /**
     * An ARGB colour: alpha 0x80, 128 of 255 and so about half opaque, over white.
     */
    private static final int SELECTED_COLOR = 0x80FFFFFF;

    private final Context context;
    private final ArrayList<EffectItem> items;
    /**
     * Required, because onClick calls it with no null check.
     */
    private final Listener listener;
    private int selectedPosition;

    public FrameAdapter(Context context, ArrayList<EffectItem> items, Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp in pixels, truncated, e.g. 154 at density 2.75.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // An eighth of the side on each edge, e.g. 19 px of 154, leaving a 116 px square for the
        // icon.
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        final EffectItem item = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        // path must hold a decimal integer resource id. Anything else makes parseInt throw
        // NumberFormatException during binding.
        view.setImageResource(Integer.parseInt(item.path));
        view.setSelected(position == selectedPosition);
        // Every bind sets one of the two colours, so a reused holder loses any old highlight.
        view.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item and position captured at this bind are what the tap reports, whichever
                // row the holder shows later.
                selectedPosition = position;
                c();
                listener.onItemChanged(item);
            }
        });
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
