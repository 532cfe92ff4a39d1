/*
 * Feeds a RecyclerView with images decoded from asset files, one row per entry of fileNames, each
 * read from the folder given at construction. Item views come from ThumbnailAdapter.newThumbnail,
 * so these rows match the other image rows in size and padding. Each bind opens and decodes its
 * asset again. Taps go to the Listener set last, or nowhere while none is set.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Row of the image files of one assets folder; tapping one reports its holder and position.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    /**
     * The holder comes along with the position, so the receiver can reach the tapped view itself.
     */
    public interface Listener {
        void onItemClick(FileHolder holder, int position);
    }

    private final Context context;
    private final ArrayList<String> fileNames;
    private final String folder;
    /**
     * Set after construction through setListener and null until then.
     */
    private Listener listener;

    public FileAdapter(Context context, ArrayList<String> fileNames, String folder) {
        this.context = context;
        this.fileNames = fileNames;
        this.folder = folder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(ThumbnailAdapter.newThumbnail(context));
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, final int position) {
        Drawable drawable = null;
        // The asset path is folder, a slash, then the name, e.g. folder "stickers" and name
        // "a.png" give "stickers/a.png". Try-with-resources closes the stream whether decoding
        // succeeds or not.
        try (InputStream in = context.getAssets().open(folder + "/" + fileNames.get(position))) {
            drawable = Drawable.createFromStream(in, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((ImageView) holder.itemView).setImageDrawable(drawable);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, position);
                }
            }
        });
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        FileHolder(View itemView) {
            super(itemView);
        }
    }
}
