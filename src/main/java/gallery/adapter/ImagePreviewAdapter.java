/*
 * Shows square thumbnails of image items in a RecyclerView, sized so that about four and a half
 * fit across the screen. The constructor computes the cell size once, and each holder applies it
 * when created. Binding loads the item's path through ImageLoader with a black placeholder and
 * tags the frame with the item. Each thumbnail shows its close button, and a tap on the frame
 * shows a short toast.
 */
package gallery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import options.ImageOptions;

import java.util.ArrayList;

import tool.video.zoomcamera.R;

import request.ImageRequestOptions;

import loader.ImageLoader;

import util.DisplayHelper;

import model.ImageItem;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.PreviewViewHolder> {

    public ArrayList<ImageItem> items;
    protected Context context;
    protected int imageSize;
    private int spacing;
    private DisplayHelper dh;

    public ImagePreviewAdapter(Context context, ArrayList<ImageItem> items, ItemMarker itemMarker) {
        this.context = context;

        dh = DisplayHelper.getInstance();
        DisplayMetrics dm = dh.getDisplayMetrics(context);
        spacing = dh.dpToPx(this.context, 5.0F);

        // Uses float division, then truncates. For example, 1080 / 4.5 = 240; minus 2 × spacing
        // (say 10 px) that gives 220 px per side.
        imageSize = (int) (dm.widthPixels / 4.5f);
        imageSize -= spacing * 2;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder viewHolder, int i) {
        ImageItem item = items.get(i);

        ImageLoader.with(context)
                .load(item.path)
                .apply(new ImageRequestOptions().placeholder(R.color.black).options(ImageOptions.DEFAULT))
                .into(viewHolder.imageView);

        viewHolder.frame.setTag(item);

        viewHolder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "onClick", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PreviewViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.row_image, viewGroup, false));
    }

    public interface ItemMarker {


    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private FrameLayout frame;
        private ImageView imageView;
        private View closeButton;

        PreviewViewHolder(View root) {
            super(root);
            this.rootView = root;
            frame = (FrameLayout) root.findViewById(R.id.frame);
            imageView = (ImageView) root.findViewById(R.id.image_view_image_select);
            closeButton = root.findViewById(R.id.btnClose);

            frame.getLayoutParams().height = imageSize;
            frame.getLayoutParams().width = imageSize;
            // The image gets the same square as the frame and is center-cropped, so any aspect
            // ratio fills it without distortion.
            imageView.getLayoutParams().height = imageSize;
            imageView.getLayoutParams().width = imageSize;

            closeButton.setVisibility(View.VISIBLE);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Here the frame's params are cast to RecyclerView.LayoutParams, which holds when the
            // frame is the row root. No right margin is set, so each neighbour is separated by a
            // single left margin.
            RecyclerView.LayoutParams par = (RecyclerView.LayoutParams) frame.getLayoutParams();
            par.setMargins(spacing, spacing, 0, spacing);

        }

    }

}
