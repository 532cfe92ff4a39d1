package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import helpers.BitmapHelper;
import options.ImageOptions;
import request.ImageRequestOptions;

/**
 * Loads an image file into an ImageView: with(context).load(path).apply(options).into(view).
 * The file is decoded off the UI thread and set on it.
 */
public class ImageLoader {
    /**
     * Bitmaps loaded with ImageOptions.DEFAULT, keyed by path and size, up to 16 MB.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Context context;
    private String path;
    private ImageRequestOptions options = new ImageRequestOptions();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader apply(ImageRequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Shows the placeholder at once, then the image decoded at the options' size, else the
     * view's size, its layout size or the screen size. The view's tag names the latest request,
     * so a view reused for another image meanwhile keeps the newer one.
     */
    public void into(final ImageView view) {
        if (options.placeholderId != 0) {
            view.setImageDrawable(context.getDrawable(options.placeholderId));
        }
        int width = options.width;
        int height = options.height;
        if (width <= 0 || height <= 0) {
            width = view.getWidth();
            height = view.getHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if ((width <= 0 || height <= 0) && params != null) {
            width = params.width;
            height = params.height;
        }
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        final String key = path + "@" + width + "x" + height;
        final boolean cached = options.cacheOption == ImageOptions.DEFAULT;
        view.setTag(key);
        Bitmap hit = cached ? cache.get(key) : null;
        if (hit != null) {
            view.setImageBitmap(hit);
            return;
        }
        final int w = width;
        final int h = height;
        new Thread(() -> {
            Bitmap bitmap = BitmapHelper.getInstance().decodeBitmap(path, w, h);
            if (bitmap == null) {
                return;
            }
            if (cached) {
                cache.put(key, bitmap);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        }).start();
    }
}
