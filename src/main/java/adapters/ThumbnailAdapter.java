/*
 * Shows a list of ready-made Drawables, one per row, in square thumbnail views. newThumbnail is
 * package-private and also builds the item views of FileAdapter and FrameAdapter, so a change to
 * its size or padding changes all three rows. Taps go to the Listener from setListener, which is
 * checked for null when the tap happens.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Row of sticker category icons; tapping one reports its holder and position.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    public interface Listener {
        void onItemClick(ThumbnailHolder holder, int position);
    }

    private final Context context;
    /**
     * Shown as given: the same Drawable instance is set on a view each time its row binds.
     */
    private final ArrayList<Drawable> thumbnails;
    private Listener listener;

    public ThumbnailAdapter(Context context, ArrayList<Drawable> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The square 64 dp item view that this package's image lists share.
     */
    static ImageView newThumbnail(Context context) {
        // 64 dp in pixels, truncated, e.g. 176 at density 2.75.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // A sixteenth of the side on every edge, e.g. 11 px when the side is 176. That leaves a
        // 154 px square for the image.
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        // FIT_CENTER keeps the drawable's aspect ratio inside the padded square.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(newThumbnail(context));
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageDrawable(thumbnails.get(position));
        // The holder and position are captured at bind time and passed unchanged to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, position);
                }
            }
        });
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ThumbnailHolder(View itemView) {
            super(itemView);
        }
    }
}
