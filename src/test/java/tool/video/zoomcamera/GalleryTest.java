/*
 * Exercises the gallery picker under Robolectric on image files written into picture folders:
 * setUp grants permissions, clears the shared selection and writes three Holiday images, and
 * open() starts GalleryActivity with key/value extras and waits for the first cells. The tap and
 * selectedNames helpers work on the list's current adapter, which shows albums first and an
 * album's images after a tap, and tests read what the activity returns through its result intent
 * and SelectionHolder.selectedImages. Covered are album building, the multi, exact and single
 * select modes, back navigation and a refused storage permission.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gallery.ui.GalleryActivity;
import com.example.gallery.ui.PhotoGalleryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import base.SelectionHolder;
import gallery.adapter.ImageAlbumAdapter;
import gallery.adapter.ImageSelectAdapter;
import mediastore.MediaStoreProvider;
import model.Album;
import model.ImageItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private GalleryActivity activity;
    private RecyclerView list;

    /** The phone's media store, still listing a photo whose file has been deleted since. */
    public static class StaleMediaStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor gone = new MatrixCursor(columns);
            // The added row points at a file in a Gone folder that is never written, so the album
            // list must not show a Gone album.
            gone.addRow(new Object[]{99, "gone.jpg", 0, new File(TestSupport.pictures("Gone"), "gone.jpg").getPath(), "Gone", 5000, 10, 10, 7});
            // The real provider's rows come first and the stale row is appended through
            // MergeCursor, both using the caller's column list.
            return new MergeCursor(new Cursor[]{super.query(uri, columns, selection, args, sort), gone});
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.grantPermissions();
        // Reset because the selection is static and would otherwise carry over from an earlier
        // test.
        SelectionHolder.selectedImages = null;
        File holiday = TestSupport.pictures("Holiday");
        for (String name : new String[]{"h1.jpg", "h2.png", "h3.jpg"}) {
            TestSupport.writeImage(holiday, name, 40, 30, 0xFF3366CC);
        }
    }

    /**
     * Extras come as name, value pairs; a Boolean goes in as boolean and anything else is cast to
     * Integer, so other value types throw ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private void open(Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            }
        }
        activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Waiting for at least one child keeps the later taps from searching a list that has not
        // been filled yet.
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
    }

    /** Taps the album or image cell showing the given album name or file name. */
    private void tap(String key) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each cell's frame view carries an Album or ImageItem tag, and only cells currently
            // attached to the list are searched.
            View frame = list.getChildAt(i).findViewById(R.id.frame);
            Object tag = frame.getTag();
            String k = tag instanceof Album ? ((Album) tag).name : new File(((ImageItem) tag).path).getName();
            if (k.equals(key)) {
                frame.performClick();
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no cell " + key);
    }

    private ArrayList<String> selectedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ImageItem item : ((ImageSelectAdapter) list.getAdapter()).selectedItems) {
            names.add(new File(item.path).getName());
        }
        return names;
    }

    private String title() {
        return activity.getActionBar().getTitle().toString();
    }

    @Test
    public void albumsLeaveOutGifsEmptyAndMissingFilesAndGroupConsecutiveBuckets() throws Exception {
        File holiday = TestSupport.pictures("Holiday");
        // Holiday then holds six files, but only h1, h2 and h3 may count: both GIF spellings and
        // the zero-length empty.jpg are expected to be left out, giving " (3)".
        TestSupport.writeImage(holiday, "anim.GIF", 10, 10, 0xFF000000);
        TestSupport.writeImage(holiday, "anim.gif", 10, 10, 0xFF000000);
        new File(holiday, "empty.jpg").createNewFile();
        TestSupport.writeImage(TestSupport.pictures("Work"), "w1.jpg", 10, 10, 0xFFFF0000);
        Robolectric.setupContentProvider(StaleMediaStore.class, "media");
        open();

        // Album titles map to their count text; a HashMap makes the check independent of row
        // order.
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.put(((TextView) row.findViewById(R.id.text)).getText().toString(),
                    ((TextView) row.findViewById(R.id.textCount)).getText().toString());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Holiday", " (3)");
        expected.put("Work", " (1)");
        assertEquals(expected, shown);

        tap("Holiday");
        assertEquals(3, list.getChildCount());
        assertTrue(list.getAdapter() instanceof ImageSelectAdapter);

        // A bucket that comes back after another starts a new album: A, A, B, A -> A(2), B(1), A(1).
        PhotoGalleryFragment fragment = (PhotoGalleryFragment) activity.o().a(PhotoGalleryFragment.class.getName());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String s : new String[]{"A/1", "A/2", "B/3", "A/4"}) {
            // Each item's bucket is the first letter of its name and its path is /p/ plus the
            // name, so the first path of each run is the expected cover.
            items.add(new ImageItem("TYPE_PHOTO", 0, s, 0, "/p/" + s, s.substring(0, 1), 0, 1, 1, 1, 0));
        }
        // After going back, the album adapter is expected to hold the albums built from these four
        // items.
        fragment.buildAlbums(items);
        fragment.navigateBack();
        ArrayList<Album> albums = ((ImageAlbumAdapter) list.getAdapter()).albums;
        assertEquals(3, albums.size());
        String[][] want = {{"A", "2", "/p/A/1"}, {"B", "1", "/p/B/3"}, {"A", "1", "/p/A/4"}};
        for (int i = 0; i < 3; i++) {
            Album a = albums.get(i);
            assertEquals(Arrays.asList(want[i]), Arrays.asList(a.name, "" + a.count, a.coverPath));
            // Each album's count must match the images it actually holds.
            assertEquals(a.count, a.images.size());
        }
    }

    @Test
    public void multiSelectStopsAtTheLimitAndDoneReturnsThePicks() throws Exception {
        TestSupport.registerMediaStore();
        open("is_multi_select", true, "max_select_images", 2);
        tap("Holiday");
        tap("h1.jpg");
        tap("h2.png");
        // The action bar title counts the picks.
        assertEquals("2 selected", title());

        // A third pick over the limit of 2 is refused with a toast and leaves the selection
        // unchanged.
        tap("h3.jpg");
        assertEquals("You cannot select more than 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("h1.jpg", "h2.png"), selectedNames());

        // Unticking h2 frees a slot for h3; the selection keeps pick order.
        tap("h2.png");
        tap("h3.jpg");
        assertEquals(Arrays.asList("h1.jpg", "h3.jpg"), selectedNames());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done returns full file paths under selected_images and also stores an equal list in
        // SelectionHolder.
        ArrayList<String> paths = shadowOf(activity).getResultIntent().getStringArrayListExtra("selected_images");
        File holiday = TestSupport.pictures("Holiday");
        assertEquals(Arrays.asList(new File(holiday, "h1.jpg").getPath(), new File(holiday, "h3.jpg").getPath()), paths);
        assertEquals(paths, SelectionHolder.selectedImages);
    }

    @Test
    public void exactCountWantsThatManyAndTheCameraPickReturnsAtOnce() throws Exception {
        TestSupport.registerMediaStore();
        open("is_multi_select", true, "max_select_images", 3, "exact_select_images", 3);
        tap("Holiday");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // With exact_select_images 3, Done is refused with one message for no picks and another
        // naming the count for too few, and nothing is returned or stored.
        assertEquals("Please select images", ShadowToast.getTextOfLatestToast());
        tap("h1.jpg");
        tap("h2.png");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Please select 3 images", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertNull(SelectionHolder.selectedImages);

        // The camera's gallery button: exactly one image, taken on the first tap.
        open("is_multi_select", true, "exact_select_images", 1, "max_select_images", 1);
        tap("Holiday");
        tap("h2.png");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(new File(TestSupport.pictures("Holiday"), "h2.png").getPath()), SelectionHolder.selectedImages);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleSelectReturnsTheTappedImageOfTheAlbumShown() throws Exception {
        TestSupport.writeImage(TestSupport.pictures("Work"), "w1.jpg", 10, 10, 0xFFFF0000);
        TestSupport.registerMediaStore();
        open();
        tap("Work");
        // Visiting Work first and going back checks that the result comes from the album shown at
        // the time of the tap.
        activity.onBackPressed();
        TestSupport.idle();
        tap("Holiday");
        tap("h2.png");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Single select returns the whole album as parcelable ImageItems plus the tapped index
        // under pos; the -1 default would make get() throw if pos were missing.
        ArrayList<ImageItem> album = result.getParcelableArrayListExtra("list");
        assertEquals(3, album.size());
        assertEquals("h2.png", new File(album.get(result.getIntExtra("pos", -1)).path).getName());
    }

    @Test
    public void backReturnsToAlbumsThenClearsTheSelectionThenCloses() throws Exception {
        TestSupport.registerMediaStore();
        open("is_multi_select", true, "max_select_images", 3);
        tap("Holiday");
        tap("h1.jpg");
        ImageSelectAdapter images = (ImageSelectAdapter) list.getAdapter();
        ImageItem picked = images.selectedItems.get(0);

        // Back from the images returns to the albums but keeps the pick, as the title shows.
        activity.onBackPressed();
        assertTrue(list.getAdapter() instanceof ImageAlbumAdapter);
        assertEquals("1 selected", title());

        // The second back clears both the adapter's list and the item's selected flag and restores
        // the plain title without finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(images.selectedItems.isEmpty());
        assertFalse(picked.selected);
        assertEquals("Gallery", title());

        // Only the third back finishes, and no result intent is set.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void deniedStoragePermissionCancels() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // With the permission denied the activity requests it with code 101 and has no gallery
        // fragment yet.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.o().a(PhotoGalleryFragment.class.getName()));

        // Delivering the refusal must lead to RESULT_CANCELED, a toast and finishing.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}
