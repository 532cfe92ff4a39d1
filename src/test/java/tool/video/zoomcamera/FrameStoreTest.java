/*
 * Checks FrameStore's catalog handling against the app's private FramesList file: loadCatalog
 * builds or merges the default Grid group and writes it back, and loadFilteredCatalog returns the
 * items of one cell count without changing the stored file. describe() turns a catalog into a
 * comparable string and also checks each item's type against its cell count, and stored()
 * deserializes the file to see what was written.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.frames.EffectItem;
import app.frames.FrameCatalog;
import app.frames.FrameStore;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameStoreTest {
    /**
     * Every default item as id:type in catalog order, making up the whole Grid group.
     */
    private static final String ALL = "[0:1, 1:1, 4:4, 2:2, 3:2, 5:9, 6:3, 7:6, 8:6, 9:5, 10:4]";
    private final Context app = RuntimeEnvironment.getApplication();
    private final FrameStore store = FrameStore.getInstance();

    /** The catalog's groups as "name [id:cells, ...]"; each item's type must equal its cell count. */
    private static String describe(FrameCatalog catalog) {
        List<String> groups = new ArrayList<>();
        catalog.groups.forEach(group -> {
            List<String> items = new ArrayList<>();
            for (EffectItem item : group.effects) {
                assertEquals(item.type, item.cells.size());
                items.add(item.id + ":" + item.type);
            }
            groups.add(group.name + " " + items);
        });
        return String.join("; ", groups);
    }

    /**
     * Reads the file with Java serialization, so it fails if the stored object is not a
     * FrameCatalog.
     */
    private FrameCatalog stored() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("FramesList"))) {
            return (FrameCatalog) in.readObject();
        }
    }

    @Test
    public void catalogIsBuiltSavedMergedAndFilteredByCellCount() throws Exception {
        // First run: no file yet, so the defaults are written and returned.
        assertEquals("Grid " + ALL, describe(store.loadCatalog(app)));
        assertEquals("Grid " + ALL, describe(stored()));
        // The saved catalog is merged with the defaults: still the same items, none twice.
        assertEquals("Grid " + ALL, describe(store.loadCatalog(app)));
        assertEquals("Grid " + ALL, describe(stored()));

        // Type 2 keeps only the two two-cell items, 2 and 3.
        assertEquals("Grid [2:2, 3:2]", describe(store.loadFilteredCatalog(app, 2)));

        // A file that cannot be read any more is replaced by the defaults.
        try (OutputStream out = app.openFileOutput("FramesList", Context.MODE_PRIVATE)) {
            out.write("not a catalog".getBytes());
        }
        assertEquals("Grid " + ALL, describe(store.loadCatalog(app)));
        assertEquals("Grid " + ALL, describe(stored()));
    }

    @Test
    public void filteringKeepsTheStoredCatalogWholeAndIgnoresOutOfRangeTypes() throws Exception {
        store.loadCatalog(app);
        assertEquals("Grid [5:9]", describe(store.loadFilteredCatalog(app, 9)));
        assertEquals("Grid " + ALL, describe(stored()));
        // No item has 7 cells, and the result then holds no group at all, so describe gives an
        // empty string rather than "Grid []".
        assertEquals("", describe(store.loadFilteredCatalog(app, 7)));
        // Zero, a negative type and 10 are not filtered on and give the whole catalog.
        for (int type : new int[]{0, -1, 10}) {
            assertEquals("Grid " + ALL, describe(store.loadFilteredCatalog(app, type)));
        }
        assertEquals("Grid " + ALL, describe(stored()));
    }
}
