/*
 * Hosts the fragment whose class name arrives as the starting intent's action, with the intent
 * extras as its arguments. Before that, onCreate lists asset folders "0" to "8" into static lists
 * and decodes drawables from folder "8" into thumbnails. It also resets
 * SelectionHolder.currentScreen. Back presses follow currentScreen: 0 goes to
 * ProEditFragment.handleBack, 1 to DoneFragment.goBack, 2 to PhotoEditorFragment.returnToCamera,
 * and anything else to the default handling with a slide animation. Results with code 103 pass a
 * path to PhotoEditorFragment, and results with code 101 hand BaseActivity.currentImage.bitmap to
 * ProEditFragment.
 */
package tool.video.zoomcamera.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import base.BaseActivity;
import base.SelectionHolder;
import tool.video.zoomcamera.R;

public class SubActivity extends BaseActivity {
    /**
     * Static lists that each onCreate reassigns from the asset listing of the folder with the same
     * digit.
     */
    public static ArrayList<String> folder0Files;
    public static ArrayList<String> folder1Files;
    public static ArrayList<String> folder2Files;
    public static ArrayList<String> folder3Files;
    public static ArrayList<String> folder4Files;
    public static ArrayList<String> folder5Files;
    public static ArrayList<String> folder6Files;
    public static ArrayList<String> folder7Files;
    public static ArrayList<String> folder8Files;
    /**
     * Holds the nine lists in folder order, with index 0 for folder "0". Each onCreate starts it
     * empty, and an IOException during listing leaves it without entries.
     */
    static ArrayList<ArrayList<String>> folderLists;
    /**
     * Filled from previewDrawables in slot order, and only after all eight streams have been
     * closed.
     */
    static ArrayList<Drawable> thumbnails;
    private String action;
    private Fragment currentFragment;
    /**
     * Slot i holds the drawable decoded from the i-th name listed for folder "8".
     */
    Drawable[] previewDrawables = new Drawable[8];
    protected Toolbar toolbar;

    public void setToolbarVisible(boolean isVisible) {
    }

    /**
     * Same steps as MainActivity.showFragment. The tag is the fragment's class name, which is what
     * onActivityResult and onBackPressed look up.
     */
    public void showFragment(String fragment, String stack, Bundle bundle) {
        currentFragment = o().a(fragment);
        if (currentFragment != null) {
            FragmentTransaction transaction = o().a();
            transaction.a(this.currentFragment);
            transaction.a();
        }
        currentFragment = Fragment.instantiate(this, fragment, bundle);
        if (stack != null) {
            FragmentTransaction transaction = o().a();
            transaction.b(R.id.content_main, this.currentFragment, fragment);
            transaction.a(stack);
            transaction.b();
        } else {
            FragmentTransaction transaction = o().a();
            transaction.b(R.id.content_main, this.currentFragment, fragment);
            transaction.b();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 103 returns early after passing the RESULT_IMAGE_PATH extra, so it never reaches
        // the 101 branch.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            PhotoEditorFragment photoEditorFragment = (PhotoEditorFragment) o().a(PhotoEditorFragment.class.getName());
            if (photoEditorFragment != null) {
                photoEditorFragment.setCellPath(data.getStringExtra("RESULT_IMAGE_PATH"));
            }
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 101) {
            ProEditFragment editFragment = (ProEditFragment) o().a(ProEditFragment.class.getName());
            if (editFragment != null) {
                // The bitmap is handed over before currentImage is set to null. The clearing
                // happens only when ProEditFragment is found.
                editFragment.applyEditedBitmap(BaseActivity.currentImage.bitmap);
                BaseActivity.currentImage = null;
            }
        }
    }

    @Override 
    public void onBackPressed() {
        ProEditFragment editFragment = (ProEditFragment) o().a(ProEditFragment.class.getName());
        DoneFragment doneFragment = (DoneFragment) o().a(DoneFragment.class.getName());
        PhotoEditorFragment photoEditorFragment = (PhotoEditorFragment) o().a(PhotoEditorFragment.class.getName());
        // All three lookups by class name run before this branch, and only the fragment matching
        // currentScreen is called.
        if (SelectionHolder.currentScreen == 0) {
            editFragment.handleBack();
        } else if (SelectionHolder.currentScreen == 1) {
            doneFragment.goBack();
        } else if (SelectionHolder.currentScreen == 2) {
            photoEditorFragment.returnToCamera();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both lists are made new on each create, so a second create does not append to the first
        // one's contents.
        folderLists = new ArrayList<>();
        thumbnails = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // File names of the asset folders "0" to "8"
        try {
            String[] folder0Names = getAssets().list("0");
            String[] folder1Names = getAssets().list("1");
            String[] folder2Names = getAssets().list("2");
            String[] folder3Names = getAssets().list("3");
            String[] folder4Names = getAssets().list("4");
            String[] folder5Names = getAssets().list("5");
            String[] folder6Names = getAssets().list("6");
            String[] folder7Names = getAssets().list("7");
            String[] folder8Names = getAssets().list("8");
            // Copying into ArrayList gives resizable lists, while Arrays.asList alone gives
            // fixed-size views of the arrays.
            folder0Files = new ArrayList<>(Arrays.asList(folder0Names));
            folder1Files = new ArrayList<>(Arrays.asList(folder1Names));
            folder2Files = new ArrayList<>(Arrays.asList(folder2Names));
            folder3Files = new ArrayList<>(Arrays.asList(folder3Names));
            folder4Files = new ArrayList<>(Arrays.asList(folder4Names));
            folder5Files = new ArrayList<>(Arrays.asList(folder5Names));
            folder6Files = new ArrayList<>(Arrays.asList(folder6Names));
            folder7Files = new ArrayList<>(Arrays.asList(folder7Names));
            folder8Files = new ArrayList<>(Arrays.asList(folder8Names));
            folderLists.add(folder0Files);
            folderLists.add(folder1Files);
            folderLists.add(folder2Files);
            folderLists.add(folder3Files);
            folderLists.add(folder4Files);
            folderLists.add(folder5Files);
            folderLists.add(folder6Files);
            folderLists.add(folder7Files);
            folderLists.add(folder8Files);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Drawables of the first eight files in asset folder "8"
        try {
            // Only the first eight names of folder "8" are opened, one per slot of
            // previewDrawables.
            InputStream stream0 = getAssets().open("8/" + folder8Files.get(0));
            InputStream stream1 = getAssets().open("8/" + folder8Files.get(1));
            InputStream stream2 = getAssets().open("8/" + folder8Files.get(2));
            InputStream stream3 = getAssets().open("8/" + folder8Files.get(3));
            InputStream stream4 = getAssets().open("8/" + folder8Files.get(4));
            InputStream stream5 = getAssets().open("8/" + folder8Files.get(5));
            InputStream stream6 = getAssets().open("8/" + folder8Files.get(6));
            InputStream stream7 = getAssets().open("8/" + folder8Files.get(7));
            // All eight streams stay open until every drawable is created, and then the loop
            // closes them together.
            previewDrawables[0] = Drawable.createFromStream(stream0, null);
            previewDrawables[1] = Drawable.createFromStream(stream1, null);
            previewDrawables[2] = Drawable.createFromStream(stream2, null);
            previewDrawables[3] = Drawable.createFromStream(stream3, null);
            previewDrawables[4] = Drawable.createFromStream(stream4, null);
            previewDrawables[5] = Drawable.createFromStream(stream5, null);
            previewDrawables[6] = Drawable.createFromStream(stream6, null);
            previewDrawables[7] = Drawable.createFromStream(stream7, null);
            for (InputStream stream : new InputStream[]{stream0, stream1, stream2, stream3, stream4, stream5, stream6, stream7}) {
                stream.close();
            }
            // An IOException from any open or close skips this loop, so thumbnails stays empty
            // rather than half filled.
            for (int i = 0; i < 8; i++) {
                thumbnails.add(previewDrawables[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        // The action must be a fragment class name, because showFragment passes it to
        // Fragment.instantiate and uses it as the tag.
        this.action = getIntent().getAction();
        // A screen with no back branch keeps -1; the fragments that have one set theirs as they show.
        SelectionHolder.currentScreen = -1;
        showFragment(this.action, null, getIntent().getExtras());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the options menu displayed after the superclass has prepared it.
        return true;
    }
}
