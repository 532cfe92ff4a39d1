/*
 * Shows one "Abc" sample per asset font path, in rows built in code and given their typeface on
 * bind. The same path string goes to Typeface.createFromAsset and, on a tap, to the
 * ItemClickListener passed to the constructor. The listener therefore receives exactly the asset
 * path whose font the row displays.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tool.video.zoomcamera.nnn.ItemClickListener;

/**
 * List of fonts, each row a sample text in that asset font; tapping a row passes its asset path
 * to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final Context context;
    private final ArrayList<String> fontPaths;
    /**
     * Fixed at construction and called with no null check, so it must not be null.
     */
    private final ItemClickListener listener;

    public FontAdapter(Context context, ArrayList<String> fontPaths, ItemClickListener listener) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes in dp are turned into pixels by the screen density, e.g. at density 2.0 the row is
        // 144 by 80 pixels.
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (72 * density), (int) (40 * density)));
        view.setGravity(Gravity.CENTER);
        // With one argument setTextSize takes scaled pixels, so the sample follows the user's font
        // scale.
        view.setTextSize(18);
        view.setTextColor(Color.WHITE);
        view.setText("Abc");
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        // Final so the click listener below can capture it. Each bind builds a new Typeface from
        // the asset.
        final String path = fontPaths.get(position);
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(path);
            }
        });
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        FontHolder(View itemView) {
            super(itemView);
        }
    }
}
