/*
 * Supplies the frame catalog: a group of grid layouts, each a canvas split into cells, plus a
 * sticker group, kept in a private app file named FramesList. loadCatalog reads that file with
 * Java serialization, merges what it holds into a freshly built default catalog, writes the result
 * back and returns it; loadFilteredCatalog can then narrow the layouts to one type. Callers reach
 * the store through the lazily created single instance, and saveCatalog shares its lock with
 * loadCatalog. Font paths are kept here as a lazily built list.
 */
package app.frames;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import tool.video.zoomcamera.R;

public class FrameStore {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static FrameStore instance = null;
    /**
     * Null until getFontPaths first runs; after that the same list object is returned each time.
     */
    private ArrayList<String> fontPaths;
    private FrameStore() {

    }
    public static FrameStore getInstance() {
        if (instance == null) {
            instance = new FrameStore();
        }
        return instance;
    }

    /**
     * Appends eleven preset layouts to effects, then wraps that list in one group named Grid and
     * adds it to result. In every layout, the first four EditState numbers, read as x, y, width
     * and height, tile the EffectItem canvas exactly. For example, layout4 splits 450 by 450 into
     * four 225 squares, and layout9 is one 300 square plus five 150 squares: 90000 + 5 × 22500 =
     * 202500 = 450².
     */
    private void buildLayouts(ArrayList<EffectItem> effects, ArrayList<LayoutGroup> result) {
        EffectItem pre;
        String prePath;
        ArrayList<EditState> cells;

        // The preview reference is the mipmap resource id turned into a decimal string, not a file
        // path. Single-cell layouts pass 0 as the last EditState argument where the others pass a
        // per-cell preview resource.
        prePath = String.valueOf(R.mipmap.layout2);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 450, 600, 0));
        // The last argument equals the cell count in every layout here. The first argument is a
        // distinct number from 0 to 10 and does not follow list order.
        pre = new EffectItem(0, cells, null, prePath, 450, 600, 1);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout1);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 450, 450, 0));
        pre = new EffectItem(1, cells, null, prePath, 450, 450, 1);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout4);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 225, 225, R.mipmap.pre_layout4_1));
        cells.add(new EditState(225, 0, 225, 225, R.mipmap.pre_layout4_2));
        cells.add(new EditState(0, 225, 225, 225, R.mipmap.pre_layout4_3));
        cells.add(new EditState(225, 225, 225, 225, R.mipmap.pre_layout4_4));
        pre = new EffectItem(4, cells, null, prePath, 450, 450, 4);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout5);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 450, 300, R.mipmap.pre_layout5_1));
        cells.add(new EditState(0, 300, 450, 300, R.mipmap.pre_layout5_2));
        pre = new EffectItem(2, cells, null, prePath, 450, 600, 2);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout6);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 300, 450, R.mipmap.pre_layout6_1));
        cells.add(new EditState(300, 0, 300, 450, R.mipmap.pre_layout6_2));
        pre = new EffectItem(3, cells, null, prePath, 600, 450, 2);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout7);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 150, 150, R.mipmap.pre_layout7_1));
        cells.add(new EditState(150, 0, 150, 150, R.mipmap.pre_layout7_2));
        cells.add(new EditState(300, 0, 150, 150, R.mipmap.pre_layout7_3));
        cells.add(new EditState(0, 150, 150, 150, R.mipmap.pre_layout7_4));
        cells.add(new EditState(150, 150, 150, 150, R.mipmap.pre_layout7_5));
        cells.add(new EditState(300, 150, 150, 150, R.mipmap.pre_layout7_6));
        cells.add(new EditState(0, 300, 150, 150, R.mipmap.pre_layout7_7));
        cells.add(new EditState(150, 300, 150, 150, R.mipmap.pre_layout7_8));
        cells.add(new EditState(300, 300, 150, 150, R.mipmap.pre_layout7_9));
        pre = new EffectItem(5, cells, null, prePath, 450, 450, 9);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout8);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 150, 450, R.mipmap.pre_layout8_1));
        cells.add(new EditState(150, 0, 150, 450, R.mipmap.pre_layout8_2));
        cells.add(new EditState(300, 0, 150, 450, R.mipmap.pre_layout8_3));
        pre = new EffectItem(6, cells, null, prePath, 450, 450, 3);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout9);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 300, 300, R.mipmap.pre_layout9_1));
        cells.add(new EditState(300, 0, 150, 150, R.mipmap.pre_layout9_2));
        cells.add(new EditState(300, 150, 150, 150, R.mipmap.pre_layout9_3));
        cells.add(new EditState(300, 300, 150, 150, R.mipmap.pre_layout9_4));
        cells.add(new EditState(150, 300, 150, 150, R.mipmap.pre_layout9_5));
        cells.add(new EditState(0, 300, 150, 150, R.mipmap.pre_layout9_6));
        pre = new EffectItem(7, cells, null, prePath, 450, 450, 6);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout10);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 225, 150, R.mipmap.pre_layout10_1));
        cells.add(new EditState(0, 150, 225, 150, R.mipmap.pre_layout10_2));
        cells.add(new EditState(0, 300, 225, 150, R.mipmap.pre_layout10_3));
        cells.add(new EditState(0, 450, 225, 150, R.mipmap.pre_layout10_4));
        cells.add(new EditState(225, 0, 225, 300, R.mipmap.pre_layout10_5));
        cells.add(new EditState(225, 300, 225, 300, R.mipmap.pre_layout10_6));
        pre = new EffectItem(8, cells, null, prePath, 450, 600, 6);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout11);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 300, 150, R.mipmap.pre_layout11_1));
        cells.add(new EditState(300, 0, 150, 300, R.mipmap.pre_layout11_2));
        // Layout11 is a pinwheel: four bars of 300 by 150 or 150 by 300 wrap the central 150
        // square at (150, 150).
        cells.add(new EditState(150, 300, 300, 150, R.mipmap.pre_layout11_3));
        cells.add(new EditState(0, 150, 150, 300, R.mipmap.pre_layout11_4));
        cells.add(new EditState(150, 150, 150, 150, R.mipmap.pre_layout11_5));
        pre = new EffectItem(9, cells, null, prePath, 450, 450, 5);
        effects.add(pre);

        prePath = String.valueOf(R.mipmap.layout12);
        cells = new ArrayList<>();
        cells.add(new EditState(0, 0, 150, 150, R.mipmap.pre_layout12_1));
        cells.add(new EditState(150, 0, 150, 150, R.mipmap.pre_layout12_2));
        cells.add(new EditState(300, 0, 150, 450, R.mipmap.pre_layout12_3));
        cells.add(new EditState(0, 150, 300, 300, R.mipmap.pre_layout12_4));
        pre = new EffectItem(10, cells, null, prePath, 450, 450, 4);
        effects.add(pre);


        LayoutGroup layoutsGroup = new LayoutGroup("Grid",effects);
        result.add(layoutsGroup);
    }

    /**
     * Keeps only the items in each group whose type equals the given value and drops any group
     * left empty. The catalog and its groups are changed in place, not copied. For a type that
     * matches no item, groups ends up as an empty list.
     */
    private void filterByType(FrameCatalog result, int type) {
        ArrayList<LayoutGroup> lgs = new ArrayList<>();
        for (int i = 0; i < result.groups.size(); i++) {
            LayoutGroup grp = result.groups.get(i);
            ArrayList<EffectItem> groupItems = grp.effects;
            ArrayList<EffectItem> finalItems = new ArrayList<>();
            for (int j = 0; j < groupItems.size(); j++) {
                EffectItem item = groupItems.get(j);
                if (item.type == type) {
                    finalItems.add(item);
                }
            }
            grp.effects = finalItems;
            if (grp.effects.size() > 0) {
                lgs.add(grp);
            }
        }
        result.groups = lgs;
    }

    /**
     * Builds a fresh default catalog on each call: the Grid layouts and one sticker group with an
     * empty item list.
     */
    private FrameCatalog defaultCatalog(Context context) {
        ArrayList<LayoutGroup> result = new ArrayList<>();
        ArrayList<EffectItem> effects = new ArrayList<>();

        buildLayouts(effects,result);

        ArrayList<StickerGroup> stickers = new ArrayList<>();

        StickerGroup sg = new StickerGroup(1, "smiley sticker", new ArrayList<Object>());
        stickers.add(sg);

        FrameCatalog catalog = new FrameCatalog(result, stickers);

        return catalog;
    }

    /**
     * Starts from a fresh default catalog. For each saved group, it adds the group's items to a
     * working list, removes those whose path passes the startsWith check, and inserts the working
     * list at the front of the default group with the same name. A saved group whose name matches
     * no default group adds nothing to the result.
     */
    private FrameCatalog mergeWithDefaults(Context context, FrameCatalog saved) {

        FrameCatalog result= defaultCatalog(context);

        ArrayList<LayoutGroup> savedGroups=saved.groups;
        ArrayList<EffectItem> tmpEffects= new ArrayList<>() ;
        ArrayList<EffectItem> savedEffects=null;

        for (int i=0; i< savedGroups.size(); i++){
            LayoutGroup group=savedGroups.get(i);
            savedEffects= group.effects;
            tmpEffects.addAll(savedEffects);
            for (int j=0; j< savedEffects.size();j++){
                EffectItem item= savedEffects.get(j);
                if (item.path.startsWith("")){
                    tmpEffects.remove(item);
                }
            }

            // prepend the remaining saved items to the matching default group
            for(int k=0; k<result.groups.size();k++){
                LayoutGroup resultGroup=result.groups.get(k);
                if (resultGroup.name.equals(savedGroups.get(i).name)){
                    // Index 0 puts the saved items ahead of the preset layouts, and break stops at
                    // the first group with that name.
                    resultGroup.effects.addAll(0,tmpEffects);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the shared list, so any additions a caller makes persist for later callers. The
     * order added here is the order callers see.
     */
    public ArrayList<String> getFontPaths() {
        if (fontPaths == null) {
            fontPaths = new ArrayList<String>();
            fontPaths.add("fonts/Abel-Regular.ttf");
            fontPaths.add("fonts/ComicSansMS3.TTF");
            fontPaths.add("fonts/Constantia Bold Italic.TTF");
            fontPaths.add("fonts/CooperHewitt-Book.otf");
            fontPaths.add("fonts/DancingScript-Regular.TTF");
            fontPaths.add("fonts/Monotype Corsiva.TTF");
            fontPaths.add("fonts/GreatVibes-Regular.ttf");
            fontPaths.add("fonts/BebasNeue Regular.otf");
            fontPaths.add("fonts/Lobster_1.3.otf");
            fontPaths.add("fonts/Lucian Schoenschrift CAT.ttf");
            fontPaths.add("fonts/PoetsenOne-Regular.otf");
            fontPaths.add("fonts/Courgette-Regular.TTF");
        }
        return fontPaths;
    }


    /**
     * Synchronized with saveCatalog on this instance so a read never overlaps a write from this
     * store. The catalog read is merged with defaults; with no file yet, or one that cannot be
     * read, the defaults are used. Either way the result is written back.
     */
    public synchronized FrameCatalog loadCatalog(Context context) {
        FrameCatalog result = null;
        try (FileInputStream fis = context.openFileInput("FramesList");
             ObjectInputStream is = new ObjectInputStream(fis)) {
            result = (FrameCatalog) is.readObject();

            saveCatalog(context, result);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (result == null) {

            result = defaultCatalog(context);
        } else {
            result = mergeWithDefaults(context, result);
        }
        saveCatalog(context, result);

        return result;
    }

    public FrameCatalog loadFilteredCatalog(Context context, int type) {
        FrameCatalog catalog = loadCatalog(context);
        // Only types 1 through 9 filter; 0, negatives and 10 or more return the full merged
        // catalog. This method is not synchronized itself and relies on loadCatalog's lock for the
        // read.
        if (type > 0 && type < 10) {
            filterByType(catalog, type);
        }
        return catalog;
    }

    /**
     * Replaces the whole FramesList file in private mode. Write errors are only printed, so
     * callers are not told when the catalog was not stored.
     */
    public synchronized void saveCatalog(Context context, FrameCatalog result) {
        try (FileOutputStream fos = context.openFileOutput("FramesList", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(result);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
