/*
 * Shows a four-column grid of selectable image thumbnails and tracks which ones the user picks.
 * Selection state lives on each ImageItem's selected flag and is mirrored into the lazily created
 * selectedItems list. Binding re-reads the flag to show or hide the overlay, because holders are
 * reused across items. The holder handles clicks: in multi-select mode a tap toggles selection up
 * to the GalleryActivity limit, and every tap is then reported to the listener. When the animate
 * flag is true, the entrance slide is off.
 */
package gallery.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gallery.ui.GalleryActivity;

import options.ImageOptions;

import java.util.ArrayList;

import tool.video.zoomcamera.R;

import request.ImageRequestOptions;

import loader.ImageLoader;

import util.DisplayHelper;

import model.ImageItem;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageViewHolder> {

    /**
     * Created on the first toggle, so it stays null until then. It holds items in the order they
     * were selected.
     */
    public ArrayList<ImageItem> selectedItems;
    public ArrayList<ImageItem> items;
    public boolean animate;
    protected Context context;
    protected int imageSize;
    OnItemSelectedListener listener;
    private int spacing;
    private boolean multiSelect;
    private DisplayHelper dh;
    private int lastAnimatedPosition = -1;

    public ImageSelectAdapter(Context context, ArrayList<ImageItem> items, OnItemSelectedListener listener, boolean multiSelect) {
        this.context = context;
        this.listener = listener;
        this.multiSelect = multiSelect;

        dh = DisplayHelper.getInstance();
        DisplayMetrics dm = dh.getDisplayMetrics(context);
        spacing = dh.dpToPx(this.context, 2.0F);

        // A quarter of the width minus margins on both sides. For example, 1080 / 4 = 270, and
        // with a spacing of 4 px, 270 - 8 = 262 px.
        imageSize = dm.widthPixels / 4;
        imageSize -= spacing * 2;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int i) {
        ImageItem item = items.get(i);
        if (!animate) {
            animateEntrance(viewHolder, i);
        }

        ImageLoader.with(context)
                .load(item.path)
                .apply(new ImageRequestOptions().placeholder(R.color.black).options(ImageOptions.DEFAULT))
                .into(viewHolder.imageView);

        viewHolder.frame.setTag(item);
        // Re-applied on every bind so a recycled holder never keeps the overlay of its previous
        // item.
        setItemVisibility(item, viewHolder.alphaView);
    }

    @Override
    public void onViewRecycled(ImageViewHolder holder) {
        // Cancels any running slide so the view reused for another item starts at rest.
        holder.clearAnimations();
    }

    private void setItemVisibility(ImageItem item, View overlay) {
        if (item.selected) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the overlay's layout slot.
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    // Slides in rows that have not been shown before.
    private void animateEntrance(RecyclerView.ViewHolder holder, int position) {
        if (position > lastAnimatedPosition) {
            View view = holder.itemView;
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
        // Whenever position 2 is bound (or 0 when there are at most two items), the marker is set
        // back to it. After scrolling away and back, rows past 2 therefore slide in again.
        if (position == (items.size() > 2 ? 2 : 0)) {
            lastAnimatedPosition = position;
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.row_image_select, viewGroup, false));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ImageItem item);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private View frame;
        private ImageView imageView;
        private View alphaView;

        ImageViewHolder(View root) {
            super(root);
            this.rootView = root;
            frame = root.findViewById(R.id.frame);
            imageView = (ImageView) root.findViewById(R.id.image_view_image_select);
            alphaView = root.findViewById(R.id.view_alpha);

            frame.getLayoutParams().height = imageSize;
            frame.getLayoutParams().width = imageSize;

            if (Build.VERSION.SDK_INT >= 21) {
                FrameLayout.LayoutParams par = (FrameLayout.LayoutParams) frame.getLayoutParams();
                par.setMargins(spacing, spacing, spacing, spacing);
            }

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing, not even toggling selection.
                    if (listener == null) {
                        return;
                    }
                    ImageItem item = (ImageItem) v.getTag();
                    // In single-select mode nothing changes here; the tap is only reported.
                    if (multiSelect) {
                        // Refuse a new selection once the activity's limit is reached
                        if (selectedItems != null && selectedItems.size() == ((GalleryActivity) context).maxSelectImages && !item.selected) {

                            // The limit is formatted into the message and the selection is left
                            // unchanged. The listener below is still called.
                            dh.showMessage(frame, String.format(context.getString(R.string.you_cannot_select_more_than_this), ((GalleryActivity) context).maxSelectImages));

                        } else {
                            if (item.selected) {
                                item.selected = false;
                            } else {
                                item.selected = true;
                            }
                            setItemVisibility(item, alphaView);

                            if (selectedItems == null) {
                                selectedItems = new ArrayList<>();
                            }
                            if (item.selected) {
                                selectedItems.add(item);
                            } else {
                                selectedItems.remove(item);
                            }
                        }
                    }

                    // Called for every tap when a listener exists, whether the selection changed,
                    // was refused, or multi-select is off.
                    listener.onItemSelected(item);
                }
            });
        }

        void clearAnimations() {
            rootView.clearAnimation();
        }

    }
}
