/*
 * Binds each drawable resource id in drawableIds to a thumbnail view from
 * ThumbnailAdapter.newThumbnail, so frames look like the other image rows. Taps go to the Listener
 * from setListener, read when the tap happens and skipped while null. The receiver maps the
 * position back to drawableIds itself.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row of frame thumbnails from drawable ids; tapping one reports its holder and position.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

    public interface Listener {
        void onFrameClick(FrameHolder holder, int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied, so the caller's later edits show up when rows rebind.
     */
    private final List<Integer> drawableIds;
    private Listener listener;

    public FrameAdapter(Context context, List<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(ThumbnailAdapter.newThumbnail(context));
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageResource(drawableIds.get(position));
        // Each bind sets a new click listener, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFrameClick(holder, position);
                }
            }
        });
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {
        FrameHolder(View itemView) {
            super(itemView);
        }
    }
}
