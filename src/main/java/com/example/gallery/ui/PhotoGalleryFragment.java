/*
 * Lists device images as album folders and lets the user pick from them, returning the pick to the
 * hosting GalleryActivity as a result. On the base class's load thread, loadMedia queries
 * MediaStore, drops gifs, missing files and empty files, and groups the rest into albums with
 * buildAlbums. updateAdapter then shows the albums in a two-column grid. Tapping an album swaps in
 * a four-column grid of its images through one reused ImageSelectAdapter, whose selectedItems list
 * feeds the preview strip, the title count and the result. navigateBack and finishSelection are
 * driven by the activity's back and Done handling.
 */
package com.example.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import gallery.adapter.ImageAlbumAdapter;
import gallery.adapter.ImagePreviewAdapter;
import gallery.adapter.ImageSelectAdapter;
import base.SelectionHolder;
import model.Album;
import model.ImageItem;
import tool.video.zoomcamera.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoGalleryFragment extends BaseGalleryFragment {
    private GridLayoutManager photoLayoutManager;
    private GridLayoutManager albumLayoutManager;
    private ImageSelectAdapter selectionAdapter;
    private ImagePreviewAdapter selectedAdapter;

    private ArrayList<Album> albums;
    public ArrayList<ImageItem> images;

    /**
     * loadMedia reads each column by its index in this array, so reordering it changes which value
     * lands in which ImageItem argument.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.BUCKET_ID,
    };

    /**
     * Copied from GalleryActivity in c, so later changes to the activity's fields aren't seen
     * here.
     */
    private boolean multiSelect;
    private int maxSelectImages;

    /**
     * Matches by path and returns 0 when nothing matches, which can't be told apart from a match
     * on the first item.
     */
    private int indexOfImage(ArrayList<ImageItem> images, ImageItem image) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).path.equals(image.path))
                return i;
        }
        return 0;
    }

    private void showImages(final ArrayList<ImageItem> images) {
        if (images != null && images.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(photoLayoutManager);

            // The adapter and its listener are created once and reused for every album; only its
            // items are swapped.
            if (selectionAdapter == null) {
                selectionAdapter = new ImageSelectAdapter(n(), images, new ImageSelectAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final ImageItem image) {
                        updateSelectedPreview();
                        // The title shows the gallery name when nothing is selected, and otherwise
                        // the selected_count text formatted with the count.
                        if (selectionAdapter.selectedItems == null || selectionAdapter.selectedItems.size() == 0)
                            ((GalleryActivity) n()).t().a(R.string.gallery);
                        else
                            ((GalleryActivity) n()).t().a(String.format(a(R.string.selected_count), selectionAdapter.selectedItems.size()));

                        // There are three outcomes. Single select returns right away. Multi-select
                        // with a limit of one finishes on this tap, since no Done item is shown
                        // then. Larger limits only keep collecting until Done.
                        if (!multiSelect) {
                            // The tapped position and the album shown go back to the caller. The
                            // adapter outlives each album, so that album is its items.
                            Bundle extras = new Bundle();
                            extras.putInt("pos", indexOfImage(selectionAdapter.items, image));
                            extras.putParcelableArrayList("list", selectionAdapter.items);
                            n().setResult(Activity.RESULT_OK, new Intent().putExtras(extras));
                            n().q();
                        } else if (maxSelectImages == 1)
                            finishSelection();
                    }
                }, multiSelect);
            } else {
                selectionAdapter.items = images;
            }
            selectionAdapter.animate = false;
            recyclerView.setAdapter(selectionAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    private void updateSelectedPreview() {
        // The strip is used only when the Done item is visible, that is, multi-select with a limit
        // above one.
        if (!multiSelect || maxSelectImages == 1)
            return;

        final ArrayList<ImageItem> selectedItems =  selectionAdapter.selectedItems;
        selectedRecyclerView.setVisibility(selectedItems == null || selectedItems.size() == 0 ? View.GONE : View.VISIBLE);

        if (selectedItems == null)
            return;

        if (selectedAdapter == null) {
            // Created on first use. Later calls refresh it by assigning the current selection to
            // its items and calling c().
            selectedAdapter = new ImagePreviewAdapter(n(), selectedItems, new ImagePreviewAdapter.ItemMarker() {
            });
            selectedRecyclerView.setAdapter(selectedAdapter);
        } else {
            selectedAdapter.items = selectedItems;
            selectedAdapter.c();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((androidx.appcompat.app.AppCompatActivity) n()).t().l();
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(View v, Bundle savedInstanceState) {
        super.a(v, savedInstanceState);
        albumLayoutManager =  new GridLayoutManager(n(), 2);
        photoLayoutManager =  new GridLayoutManager(n(), 4);
        // The strip's height is the screen width divided by 4.5, truncated to whole pixels: a
        // 1080-pixel-wide display gives 1080 / 4.5 = 240.
        selectedRecyclerView.getLayoutParams().height = (int) ((uiHelper.getDisplayMetrics(n()).widthPixels) / 4.5f);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(n(), LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setVisibility(View.GONE);

        // Adapters kept from an earlier view are attached to the new one.
        if (albumAdapter != null)
            recyclerView.setAdapter(albumAdapter);
        if (selectedAdapter != null)
            selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Groups runs of consecutive items that share a bucketName, so it relies on same-bucket images
     * being adjacent, which loadMedia gets by sorting the query by BUCKET_ID. For names A, A, B
     * the result is album A with 2 images and album B with 1, each created from its bucket name
     * and its first image's path. An empty input leaves albums empty.
     */
    public void buildAlbums(ArrayList<ImageItem> imageArray) {
        if (albums == null)
            albums = new ArrayList<>();
        else
            albums.clear();

        Album album = null;
        String prevBucket = "";
        int count = 0;
        ArrayList<ImageItem> dataList = null;
        for (int i=0; i<imageArray.size(); i++) {
            String bucket = imageArray.get(i).bucketName;

            if (!TextUtils.equals(prevBucket, bucket)) { // new album
                // The album being closed gets its collected images and count only now, when the
                // next bucket begins. The last album is closed after the loop.
                if (album != null) {
                    album.images = dataList;
                    album.count = count;
                }
                count = 0;
                prevBucket = bucket;
                album = new Album(bucket, imageArray.get(i).path);
                albums.add(album);
                dataList = new ArrayList<>();
            }
            count++;
            dataList.add(imageArray.get(i));
        }
        if (album != null) {
            album.images = dataList;
            album.count = count;
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // The cast requires the host to be GalleryActivity.
        multiSelect = ((GalleryActivity) n()).multiSelect;
        maxSelectImages = ((GalleryActivity) n()).maxSelectImages;
    }

    @Override
    protected void updateAdapter() {
        // Emptiness is judged on images, from which albums was built in the same load.
        if (images != null && images.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Switches the grid back to two columns, which also serves navigateBack's return from
            // an album.
            recyclerView.setLayoutManager(albumLayoutManager);

            if (albumAdapter == null) {
                albumAdapter = new ImageAlbumAdapter(n(), albums, new ImageAlbumAdapter.OnAlbumClickListener() {
                    @Override
                    public void onAlbumClick(Album album) {
                        showImages(album.images);
                    }
                });
            } else {
                albumAdapter.albums = albums;
            }
            recyclerView.setAdapter(albumAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadMedia() {
        ArrayList<ImageItem> thumbs = null;
        // Sorting by BUCKET_ID puts each bucket's images next to each other, which buildAlbums
        // needs.
        Cursor imagesCursor = n().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.BUCKET_ID);
        if (imagesCursor != null) {
            thumbs = new ArrayList<>(imagesCursor.getCount());
            while (imagesCursor.moveToNext()) {
                long id = imagesCursor.getLong(imagesCursor.getColumnIndex(projection[0]));
                String name = imagesCursor.getString(imagesCursor.getColumnIndex(projection[1]));
                long dateTaken = imagesCursor.getLong(imagesCursor.getColumnIndex(projection[2]));
                String path = imagesCursor.getString(imagesCursor.getColumnIndex(projection[3]));
                String bucket = imagesCursor.getString(imagesCursor.getColumnIndex(projection[4]));
                long size = imagesCursor.getLong(imagesCursor.getColumnIndex(projection[5]));

                int width = imagesCursor.getInt(imagesCursor.getColumnIndex(projection[6]));
                int height = imagesCursor.getInt(imagesCursor.getColumnIndex(projection[7]));
                int bucketId = imagesCursor.getInt(imagesCursor.getColumnIndex(projection[8]));

                // A row with no path has no file, so it is left out below.
                File f = new File(path == null ? "" : path);

                // gifs are left out
                boolean notGif = true;
                // The extension is the text after the last dot, compared case-insensitively:
                // /a/b.GIF gives GIF and is skipped. A null path throws here and is caught,
                // leaving notGif true, but its empty File then fails exists() below.
                try {
                    notGif = !path.substring(path.lastIndexOf(".") + 1, path.length()).equalsIgnoreCase("gif");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (notGif && f.exists() && size != 0)
                    thumbs.add(new ImageItem("TYPE_PHOTO", id, name, dateTaken, path, bucket, 0, size, width, height, bucketId));
            }
            imagesCursor.close();
            // images is refilled in place rather than replaced, and albums is rebuilt from it. A
            // null cursor leaves both as they were.
            if (images == null)
                images = new ArrayList<>();
            images.clear();
            images.addAll(thumbs);
            buildAlbums(images);
        }
    }

    public void navigateBack() {
        // There are three cases. From an album's images, go back to the album list. From the album
        // list with a selection, clear the selection and stay. Otherwise call n().q().
        if (recyclerView.getAdapter() == selectionAdapter) { // back from the image grid to the album list
            updateAdapter();
        } else {
            if (recyclerView.getAdapter() == albumAdapter && selectionAdapter != null && selectionAdapter.selectedItems != null && selectionAdapter.selectedItems.size() > 0) { // clear the current selection first
                // Each item's selected flag is reset before the list is cleared. The same
                // ImageItem objects stay in the album lists and would otherwise still carry the
                // flag.
                for (int c = 0; c < selectionAdapter.selectedItems.size(); c++) {
                    selectionAdapter.selectedItems.get(c).selected = false;
                }
                selectionAdapter.selectedItems.clear();
                updateSelectedPreview();
                ((GalleryActivity) n()).t().a(R.string.gallery);
                return;
            }
            // nothing selected, close this screen
            n().q();
        }
    }
    public void finishSelection() {
        // Nothing happens in single-select mode, where the tap itself sets the result.
        if (!multiSelect)
            return;

        if (selectionAdapter == null || selectionAdapter.selectedItems == null || selectionAdapter.selectedItems.size() == 0) {
            uiHelper.showMessage(recyclerView, a(R.string.select_images));
        } else {
            // exactSelectCount acts as a minimum here. With 3 required and 2 selected, the
            // select_count_images message shows 3 and the screen stays.
            if (selectionAdapter == null || selectionAdapter.selectedItems == null || selectionAdapter.selectedItems.size() < ((GalleryActivity) n()).exactSelectCount) {
                uiHelper.showMessage(recyclerView, String.format(a(R.string.select_count_images), ((GalleryActivity) n()).exactSelectCount));
            } else {
                Intent intent = new Intent();
                Bundle data = new Bundle();
                ArrayList<String> selectedImages = new ArrayList<>();
                for (int c = 0; c < selectionAdapter.selectedItems.size(); c++) {
                    selectedImages.add(selectionAdapter.selectedItems.get(c).path);
                }
                // Paths go both into the result extras under selected_images and into the static
                // SelectionHolder.selectedImages.
                data.putStringArrayList("selected_images", selectedImages);
                SelectionHolder.selectedImages = selectedImages;
                intent.putExtras(data);
                n().setResult(Activity.RESULT_OK, intent);
                n().q();
            }
        }
    }
}
