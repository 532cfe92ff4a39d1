package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, saves and captures bitmaps. Photos go to Pictures/PhotoCamera, temporary ones to its
 * ".temp" folder.
 */
public class BitmapHelper {
    private static BitmapHelper instance;

    public static BitmapHelper getInstance() {
        if (instance == null) {
            instance = new BitmapHelper();
        }
        return instance;
    }

    /**
     * The output folder, created if missing. The context is not needed for the public folder.
     */
    public File getOutputDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCamera");
        dir.mkdirs();
        return dir;
    }

    public File getTempFolder() {
        return new File(getOutputDir(null), ".temp");
    }

    /**
     * A new photo file in the output folder.
     */
    public File createFile(Context context) {
        return newFile(getOutputDir(context));
    }

    /**
     * A new photo file in the temp folder.
     */
    public File createAltFile(Context context) {
        return newFile(getTempFolder());
    }

    /**
     * Decodes the file to fit within width x height, keeping its aspect ratio. It is first
     * sampled down by a power of two while staying at least that size, then scaled. Null when the
     * file can't be decoded.
     */
    public Bitmap decodeBitmap(String path, int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the bitmap as a JPEG into dir (the output folder when null). Returns its path, or
     * null when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap, String dir) {
        File file = newFile(dir == null ? getOutputDir(null) : new File(dir));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tells the media store about a new image so the gallery lists it.
     */
    public void addToGallery(Context context, String path) {
        // Save may have failed; callers pass its result unchecked.
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    /**
     * The view as drawn, in a bitmap of its size; null while it has no size.
     */
    public Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes on a new thread and hands the bitmap (or null) to the callback on the UI thread.
     */
    public Thread loadBitmapAsync(final ResultCallback callback, final String path, final int width, final int height) {
        Thread thread = new Thread(() -> {
            Bitmap bitmap = decodeBitmap(path, width, height);
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(bitmap));
        });
        thread.start();
        return thread;
    }

    /**
     * A file named IMG_<time>.jpg in dir that does not exist yet; dir is created if missing.
     */
    private File newFile(File dir) {
        dir.mkdirs();
        long time = System.currentTimeMillis();
        File file = new File(dir, "IMG_" + time + ".jpg");
        while (file.exists()) {
            file = new File(dir, "IMG_" + (++time) + ".jpg");
        }
        return file;
    }
}
