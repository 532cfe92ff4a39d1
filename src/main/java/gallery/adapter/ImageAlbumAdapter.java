/*
 * Shows a grid of album cards in a RecyclerView, each with a cover image, a name and an item
 * count, sized so that two fit across the screen. The constructor computes the cell size once from
 * the display width. View holders read that size when they are created, so it is set before any
 * holder exists. Binding loads the cover through ImageLoader, tags the card with its Album and
 * sends clicks to the listener with that tag. Rows slide in when first shown, tracked by
 * lastAnimatedPosition.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import options.ImageOptions;

import java.util.ArrayList;

import tool.video.zoomcamera.R;

import request.ImageRequestOptions;

import loader.ImageLoader;

import util.DisplayHelper;

import model.Album;

public class ImageAlbumAdapter extends RecyclerView.Adapter<ImageAlbumAdapter.AlbumViewHolder> {

    public ArrayList<Album> albums;
    protected Context context;
    protected int imageSize;
    OnAlbumClickListener listener;
    private int spacing;
    private DisplayHelper dh;
    /**
     * Highest position that has played the entrance slide. It starts at -1 so that position 0
     * animates on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public ImageAlbumAdapter(Context context, ArrayList<Album> albums, OnAlbumClickListener listener) {
        this.context = context;
        this.listener = listener;

        dh = DisplayHelper.getInstance();
        DisplayMetrics dm = dh.getDisplayMetrics(context);
        spacing = dh.dpToPx(this.context, 5.0F);

        // Half the screen width minus a margin on each side. For example, 1080 px wide with a
        // spacing of 10 px gives 540 - 20 = 520 px.
        imageSize = dm.widthPixels / 2;
        imageSize -= spacing * 2;
        this.albums = albums;

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder viewHolder, int i) {
        Album album = albums.get(i);

        animateEntrance(viewHolder, i);

        ImageLoader.with(context)
                .load(album.coverPath)
                .apply(new ImageRequestOptions().placeholder(R.color.black).options(ImageOptions.DEFAULT))
                .into(viewHolder.imageView);

        viewHolder.nameText.setText(album.name);
        viewHolder.countText.setText(" (" + album.count + ")");

        // The click handler reads the album back from the view tag, so it reports whichever album
        // was bound last to this reused holder.
        viewHolder.frame.setTag(album);

        viewHolder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbumClick((Album) v.getTag());
            }
        });
    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        // Stops any slide still running, so a reused view does not show it when bound to another
        // position.
        if (holder instanceof AlbumViewHolder) {
            holder.clearAnimations();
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
        // Whenever position 1 is bound (or 0 for a single album), the marker is set back to it,
        // which can lower it. After scrolling to 8 and back, binding 1 resets the marker to 1, so
        // rows 2 onward slide in again.
        if (position == (albums.size() > 1 ? 1 : 0)) {
            lastAnimatedPosition = position;
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent so it gets the right layout params, but not attached;
        // RecyclerView adds the view itself.
        return new AlbumViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.row_image_select, viewGroup, false));
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout nameContainer;
        private TextView nameText;
        private TextView countText;
        private View rootView;
        private View frame;
        private ImageView imageView;
        private View rippleView;

        AlbumViewHolder(View root) {
            super(root);
            this.rootView = root;
            frame = root.findViewById(R.id.frame);
            imageView = (ImageView) root.findViewById(R.id.image_view_image_select);
            rippleView = root.findViewById(R.id.rippleView);
            nameContainer = (LinearLayout) root.findViewById(R.id.nameCont);
            nameText = (TextView) root.findViewById(R.id.text);
            countText = (TextView) root.findViewById(R.id.textCount);

            frame.getLayoutParams().height = imageSize;
            frame.getLayoutParams().width = imageSize;
            // The ripple covers the cell plus its margins, which is the full half-width share: 520
            // + 20 = 540 px in the example above.
            rippleView.getLayoutParams().height = imageSize + spacing * 2;
            rippleView.getLayoutParams().width = imageSize + spacing * 2;

            nameContainer.setVisibility(View.VISIBLE);


            // Margins are set only on API 21 and up. The cast assumes the frame's parent is a
            // FrameLayout.
            if (Build.VERSION.SDK_INT >= 21) {
                FrameLayout.LayoutParams par = (FrameLayout.LayoutParams) frame.getLayoutParams();
                par.setMargins(spacing, spacing, spacing, spacing);
            }

        }

        void clearAnimations() {
            rootView.clearAnimation();
        }

    }
}
