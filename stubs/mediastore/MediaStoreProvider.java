// Stand-in for the phone's media store provider (none answers under Robolectric): serves image rows for the files in the Pictures folder.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers queries of MediaStore.Images.Media.EXTERNAL_CONTENT_URI (authority "media") with a row
 * per image file (jpg, jpeg, png, gif, webp, bmp) found in the public Pictures folder and below,
 * read afresh on every query. Selection is not supported (ignored); the only sort order honoured
 * is bucket_id, otherwise rows come by path. Nothing can be written through it.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] ALL_COLUMNS = {
            ImageColumns._ID, ImageColumns.DISPLAY_NAME, ImageColumns.DATE_TAKEN, ImageColumns.DATA,
            ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.SIZE, ImageColumns.WIDTH, ImageColumns.HEIGHT,
            ImageColumns.BUCKET_ID};
    private static final List<String> EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        files.sort(Comparator.comparing(File::getAbsolutePath));
        // Ids follow the path order; the rows may then be reordered by bucket.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            order.add(i);
        }
        if (sortOrder != null && sortOrder.trim().equalsIgnoreCase(ImageColumns.BUCKET_ID)) {
            order.sort(Comparator.comparingInt(i -> bucketId(files.get(i))));
        }
        String[] columns = projection == null ? ALL_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns, files.size());
        for (int i : order) {
            File file = files.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], i + 1, file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            // Hidden files and folders (such as the app's .temp) are not media, as on the phone.
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                out.add(child);
            }
        }
    }

    /** As Android makes it: the hash of the lower-cased parent folder path. */
    private static int bucketId(File file) {
        return file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
    }

    private static Object value(String column, long id, File file) {
        switch (column) {
            case ImageColumns._ID:
                return id;
            case ImageColumns.DISPLAY_NAME:
                return file.getName();
            case ImageColumns.DATE_TAKEN:
                return file.lastModified();
            case ImageColumns.DATA:
                return file.getAbsolutePath();
            case ImageColumns.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case ImageColumns.SIZE:
                return file.length();
            case ImageColumns.WIDTH:
            case ImageColumns.HEIGHT:
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                return Math.max(0, column.equals(ImageColumns.WIDTH) ? bounds.outWidth : bounds.outHeight);
            case ImageColumns.BUCKET_ID:
                return bucketId(file);
            default:
                throw new IllegalArgumentException("Unknown column: " + column);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Nothing is stored here: images appear by being written into the Pictures folder. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
