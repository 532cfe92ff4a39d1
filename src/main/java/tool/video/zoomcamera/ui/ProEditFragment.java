/*
 * Hosts a single-image editor that offers filter, beauty, frame and sticker tools over one decoded
 * photo. Several bitmap fields divide the work: editState.bitmap holds the committed image,
 * baseBitmap the input of the current tool, resultBitmap that tool's pending output, and
 * previewBitmap whatever mainImageView shows. The beauty, filter and stickers tools each open a
 * panel and hide bottomLayout. handleBack and saveOrShare then test the panels in the same order
 * (beauty, filters, frame list, frames container) and either discard the pending result or commit
 * it into editState. With no panel open, back leaves for CameraActivity and save writes
 * editState.bitmap out and opens ShareActivity.
 */
package tool.video.zoomcamera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.frames.EditState;
import app.frames.FrameStore;
import helpers.AppHelper;
import helpers.BitmapHelper;
import base.BaseActivity;
import base.SelectionHolder;
import effects.Effect;
import adapters.FrameAdapter;
import adapters.ThumbnailAdapter;
import adapters.FileAdapter;
import effectlist.EffectAdapter;
import effectutil.EffectUtils;
import tool.video.zoomcamera.R;
import tool.video.zoomcamera.SplashExit.activities.ShareActivity;
import tool.video.zoomcamera.component.SwipeGestureListener;
import tool.video.zoomcamera.component.StickerView;
import tool.video.zoomcamera.magic.CameraActivity;
import tool.video.zoomcamera.nnn.CameraRenderer;
import tool.video.zoomcamera.nnn.MagicFilterHolder;
import tool.video.zoomcamera.nnn.MagicImageView;

public class ProEditFragment extends Fragment implements OnClickListener, FrameAdapter.Listener {
    /**
     * Package-private, like the other unmarked fields, because FilterChangeListener and its
     * callbacks read and write these fields directly.
     */
    MagicImageView magicImageView;
    /**
     * Position in filters of the filter last shown; swipes step it and wrap around at both ends.
     */
    int selectedFilterIndex = 0;
    int selectedFrameIndex = 0;
    /**
     * Unedited decode of the source that is shown while the compare button is held; it is decoded
     * on the first press and then reused.
     */
    private Bitmap compareBitmap;
    private View rootView;
    private TextView filterButton;
    private TextView beautyButton;
    private TextView stickersButton;
    private ImageView serverFramesButton;
    protected RecyclerView framesRecycler;
    protected RecyclerView framesCategoryRecycler;

    /**
     * Its visibility marks filter mode, and handleBack and saveOrShare use it to pick their filter
     * branch.
     */
    RecyclerView filterRecycler;

    /**
     * Its visibility selects the frame branch in handleBack and saveOrShare.
     */
    private RecyclerView frameRecycler;

    private FrameAdapter frameAdapter;

    TextView filterNameLabel;
    TextView beautyTab1;
    TextView beautyTab2;
    TextView beautyTab3;
    TextView beautyTab4;
    TextView beautyTab5;
    TextView beautyTab0;
    EffectAdapter filterAdapter;

    private RelativeLayout stickerTextLayout;
    /**
     * Visible only in beauty mode, and it is the first panel that handleBack and saveOrShare test.
     */
    LinearLayout beautySeekbarLayout;
    RelativeLayout stickerListLayout;
    private ImageView saveButton;
    /**
     * Holds the committed image, source path, decode target size and edited flag; commits write
     * into it, and cancels redisplay its bitmap.
     */
    EditState editState;
    /**
     * Set when the text editor is opened and cleared in d0, so repeated taps open the editor once.
     */
    private boolean isNavigating;

    /**
     * Screen size in pixels, read in onCreate and also used as the decode target.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * The bitmap last passed to showBitmap; releasing the compare button restores it.
     */
    private Bitmap previewBitmap;

    BitmapHelper imageProcessor;
    /**
     * Input of the current filter or frame step before that step is applied.
     */
    Bitmap baseBitmap;
    /**
     * Pending output of the current tool; saveOrShare copies it into editState.bitmap when the
     * filter list or frame list is open.
     */
    Bitmap resultBitmap;

    View compareView;

    private ImageView mainImageView;
    private RelativeLayout mainLayout;
    /**
     * Visible while the stickers tool is open.
     */
    protected RelativeLayout framesContainer;
    /**
     * Main toolbar, made invisible by the beauty, filter and stickers tools and shown again when
     * they close.
     */
    private LinearLayout bottomLayout;
    private String imagePath;
    private String lastSourcePath;


    /**
     * Shared by the effect adapter and the swipe handlers, so both paths apply a filter the same
     * way.
     */
    private EffectAdapter.FilterSelectListener filterListener = new FilterChangeListener(this);

    /**
     * Thumbnails for the frame list; frameBigIds holds the full-size frames at the same positions,
     * so one list position indexes both arrays of ten.
     */
    private Integer[] frameLowIds = {
            R.drawable.frame_low1,
            R.drawable.frame_low2,
            R.drawable.frame_low3,
            R.drawable.frame_low4,
            R.drawable.frame_low5,
            R.drawable.frame_low6,
            R.drawable.frame_low7,
            R.drawable.frame_low8,
            R.drawable.frame_low9,
            R.drawable.frame_low10
    };
    private Integer[] frameBigIds = {
            R.drawable.frame_big1,
            R.drawable.frame_big2,
            R.drawable.frame_big3,
            R.drawable.frame_big4,
            R.drawable.frame_big5,
            R.drawable.frame_big6,
            R.drawable.frame_big7,
            R.drawable.frame_big8,
            R.drawable.frame_big9,
            R.drawable.frame_big10
    };

    /**
     * Fixed-size list view over frameLowIds, built in onCreate and handed to the frame adapter.
     */
    private List<Integer> frameIds;

    /**
     * Set to EffectUtils.effects in onCreateView, the same array the effect adapter gets, so
     * adapter positions index it directly.
     */
    public Effect[] filters;
    /**
     * Stickers added to stickerTextLayout; a delete removes one from both the list and the layout,
     * and onTop moves one to the end of the list.
     */
    private ArrayList<View> stickerViews;
    /**
     * Sticker currently in edit mode; it is set on every add, so it is non-null once stickerViews
     * has held an entry, which the size checks before setInEdit(false) rely on.
     */
    private StickerView activeSticker;

    /**
     * Position in SubActivity.thumbnails of the opened category, also used as the asset folder
     * prefix of its files.
     */
    int selectedFrameCategory = 0;

    /**
     * Recycles the three working bitmaps, each one only if present and not yet recycled. When
     * fields share one bitmap, as they do after a decode or a commit, only the first field
     * recycles it and is nulled; the others skip it because isRecycled is then true. compareBitmap
     * and previewBitmap are left alone.
     */
    private void releaseBitmaps() {
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (editState.bitmap != null && !editState.bitmap.isRecycled()) {
            editState.bitmap.recycle();
            editState.bitmap = null;
        }
    }

    /**
     * Filter that was active when filter mode opened; back restores it, and FilterChangeListener
     * shows baseBitmap unrendered when the pick equals it.
     */
    Effect currentFilter;

    /**
     * Starts beauty setup on a background thread so the click handler returns at once; no code
     * here waits for it to finish.
     */
    private void startBeautyProcessing() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                CameraRenderer.getInstance().initBeauty();
            }
        }).start();
    }

    /**
     * Binds a new CameraRenderer builder to magicImageView; d0 calls this each time it runs.
     */
    private void attachMagicImageView() {
        CameraRenderer.Builder builder = new CameraRenderer.Builder();
        builder.build(magicImageView);
    }

    /**
     * Fills framesCategoryRecycler with category thumbnails and keeps the file list hidden.
     * Picking a category swaps in framesRecycler with that category's files from
     * SubActivity.folderLists. Picking a file adds it as a sticker from the asset path
     * category/file, so category 3 and file a.png give 3/a.png.
     */
    private void showFrameCategories() {
        final ThumbnailAdapter adapter = new ThumbnailAdapter(n(), SubActivity.thumbnails);
        adapter.setListener(new ThumbnailAdapter.Listener() {
            @Override
            public void onItemClick(ThumbnailAdapter.ThumbnailHolder holder, int position) {
                selectedFrameCategory = position;

                stickerListLayout.setVisibility(View.VISIBLE);
                framesRecycler.setVisibility(View.VISIBLE);
                framesCategoryRecycler.setVisibility(View.GONE);


                FileAdapter fileAdapter = new FileAdapter(n(), SubActivity.folderLists.get(selectedFrameCategory), "" + selectedFrameCategory);
                fileAdapter.setListener(new FileAdapter.Listener() {
                    @Override
                    public void onItemClick(FileAdapter.FileHolder holder, int position) {

                        selectedFrameIndex = position;
                        addStickerFromAsset(selectedFrameCategory + "/" + SubActivity.folderLists.get(selectedFrameCategory).get(selectedFrameIndex));
                    }
                });
                framesRecycler.setAdapter(fileAdapter);

            }
        });
        framesCategoryRecycler.setVisibility(View.VISIBLE);

        framesCategoryRecycler.setAdapter(adapter);

        stickerListLayout.setVisibility(View.GONE);
    }

    /**
     * Calls super.Y first, then releases the renderer and recycles the working bitmaps, which
     * cannot be drawn after that.
     */
    @Override
    public void Y() {
        super.Y();
        cancelPendingWork();
        releaseBitmaps();
    }


    /**
     * Inflates the layout, wires every control and then decodes the source image. onCreate must
     * have run first, because it sets imagePath, frameIds and the screen-sized decode target used
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pro_edit, container, false);
        rootView.findViewById(R.id.backk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        saveButton = rootView.findViewById(R.id.save);
        saveButton.setImageResource(R.drawable.selector_ic_download);
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                saveOrShare();
            }
        });

        filterRecycler = rootView.findViewById(R.id.rvFilters);
        filterNameLabel = rootView.findViewById(R.id.textnew);

        magicImageView = rootView.findViewById(R.id.magicImageView);
        stickerListLayout = rootView.findViewById(R.id.liststicker);
        compareView = rootView.findViewById(R.id.imgCompare);
        mainLayout = rootView.findViewById(R.id.mainlayout);
        bottomLayout = rootView.findViewById(R.id.bottomlayout);
        mainImageView = rootView.findViewById(R.id.mainimageview);
        stickerTextLayout = rootView.findViewById(R.id.stickertext);
        framesContainer = rootView.findViewById(R.id.rvFramesCont);
        serverFramesButton = rootView.findViewById(R.id.btnServerFrames);
        framesRecycler = rootView.findViewById(R.id.rvFrames);
        framesCategoryRecycler = rootView.findViewById(R.id.rvFramesCategory);

        filterButton = rootView.findViewById(R.id.filter);
        beautyButton = rootView.findViewById(R.id.beauty);
        stickersButton = rootView.findViewById(R.id.stickers);
        frameRecycler = rootView.findViewById(R.id.framelayout);
        beautySeekbarLayout = rootView.findViewById(R.id.fragment_beauty_skin_seekbar);

        beautyTab1 = rootView.findViewById(R.id.beauty1);
        beautyTab2 = rootView.findViewById(R.id.beauty2);
        beautyTab3 = rootView.findViewById(R.id.beauty3);
        beautyTab4 = rootView.findViewById(R.id.beauty4);
        beautyTab5 = rootView.findViewById(R.id.beauty5);
        beautyTab0 = rootView.findViewById(R.id.beauty0);

        // Tab 5 starts highlighted; each tab's click highlights only itself and applies its own
        // level, from 0 to 5.
        beautyTab0.setBackgroundResource(R.mipmap.circle1);
        beautyTab1.setBackgroundResource(R.mipmap.circle1);
        beautyTab2.setBackgroundResource(R.mipmap.circle1);
        beautyTab3.setBackgroundResource(R.mipmap.circle1);
        beautyTab4.setBackgroundResource(R.mipmap.circle1);
        beautyTab5.setBackgroundResource(R.mipmap.circle2);

        beautyTab0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyTab0.setBackgroundResource(R.mipmap.circle2);
                beautyTab1.setBackgroundResource(R.mipmap.circle1);
                beautyTab2.setBackgroundResource(R.mipmap.circle1);
                beautyTab3.setBackgroundResource(R.mipmap.circle1);
                beautyTab4.setBackgroundResource(R.mipmap.circle1);
                beautyTab5.setBackgroundResource(R.mipmap.circle1);
                applyFilter(0);
            }
        });

        beautyTab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyTab0.setBackgroundResource(R.mipmap.circle1);
                beautyTab1.setBackgroundResource(R.mipmap.circle2);
                beautyTab2.setBackgroundResource(R.mipmap.circle1);
                beautyTab3.setBackgroundResource(R.mipmap.circle1);
                beautyTab4.setBackgroundResource(R.mipmap.circle1);
                beautyTab5.setBackgroundResource(R.mipmap.circle1);
                applyFilter(1);
            }
        });

        beautyTab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyTab0.setBackgroundResource(R.mipmap.circle1);
                beautyTab1.setBackgroundResource(R.mipmap.circle1);
                beautyTab2.setBackgroundResource(R.mipmap.circle2);
                beautyTab3.setBackgroundResource(R.mipmap.circle1);
                beautyTab4.setBackgroundResource(R.mipmap.circle1);
                beautyTab5.setBackgroundResource(R.mipmap.circle1);
                applyFilter(2);
            }
        });

        beautyTab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyTab0.setBackgroundResource(R.mipmap.circle1);
                beautyTab1.setBackgroundResource(R.mipmap.circle1);
                beautyTab2.setBackgroundResource(R.mipmap.circle1);
                beautyTab3.setBackgroundResource(R.mipmap.circle2);
                beautyTab4.setBackgroundResource(R.mipmap.circle1);
                beautyTab5.setBackgroundResource(R.mipmap.circle1);
                applyFilter(3);
            }
        });

        beautyTab4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyTab0.setBackgroundResource(R.mipmap.circle1);
                beautyTab1.setBackgroundResource(R.mipmap.circle1);
                beautyTab2.setBackgroundResource(R.mipmap.circle1);
                beautyTab3.setBackgroundResource(R.mipmap.circle1);
                beautyTab4.setBackgroundResource(R.mipmap.circle2);
                beautyTab5.setBackgroundResource(R.mipmap.circle1);
                applyFilter(4);
            }
        });

        beautyTab5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyTab0.setBackgroundResource(R.mipmap.circle1);
                beautyTab1.setBackgroundResource(R.mipmap.circle1);
                beautyTab2.setBackgroundResource(R.mipmap.circle1);
                beautyTab3.setBackgroundResource(R.mipmap.circle1);
                beautyTab4.setBackgroundResource(R.mipmap.circle1);
                beautyTab5.setBackgroundResource(R.mipmap.circle2);
                applyFilter(5);
            }
        });
        // This manager goes to frameRecycler; the other lists each get their own.
        LinearLayoutManager manager = new LinearLayoutManager(n(), LinearLayoutManager.HORIZONTAL, false);

        filters = EffectUtils.effects;


        framesCategoryRecycler.setLayoutManager(new LinearLayoutManager(n(), RecyclerView.HORIZONTAL, false));

        framesRecycler.setLayoutManager(new LinearLayoutManager(n(), RecyclerView.HORIZONTAL, false));

        // frameIds comes from onCreate, so the frame list shows the ten low-resolution thumbnails.
        frameAdapter = new FrameAdapter(n(), frameIds);

        frameAdapter.setListener(this);

        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.setLayoutManager(manager);


        filterButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        stickersButton.setOnClickListener(this);
        rootView.findViewById(R.id.text).setOnClickListener(this);
        rootView.findViewById(R.id.reset).setOnClickListener(v -> onResetClicked());
        serverFramesButton.setOnClickListener(this);
        // The state is bound to the path before decoding, and the decode uses the screen-sized
        // target set in onCreate. resultBitmap, baseBitmap and editState.bitmap start as the same
        // bitmap, so saving with the frames strip open and no frame picked keeps the image.
        editState.attach(imagePath, mainImageView);
        resultBitmap = baseBitmap = editState.bitmap = BitmapHelper.getInstance().decodeBitmap(imagePath, editState.targetWidth, editState.targetHeight);
        // Sizes mainLayout and the image view from editState.bitmap, so it must run after the
        // decode.
        updateImageLayout();
        showBitmap(this.editState.bitmap);
        mainImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the image ends editing of the active sticker
                if (!(stickerViews == null || stickerViews.size() <= 0)) {
                    activeSticker.setInEdit(false);
                }
                return false;
            }
        });
        return this.rootView;
    }


    public void applyEditedBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        this.baseBitmap = bitmap;
        this.editState.bitmap = bitmap;
        this.editState.edited = true;
        updateImageLayout();
        showBitmap(this.editState.bitmap);
    }

    /**
     * Binds the filter list to filterListener and sets up the compare button, after onCreateView
     * has found the views.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        MagicFilterHolder.reset();
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(n(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built over EffectUtils.effects, so its positions match indexes into
        // filters.
        this.filterAdapter = new EffectAdapter(n(), EffectUtils.effects);
        this.filterRecycler.setAdapter(this.filterAdapter);
        this.filterAdapter.setFilterSelectListener(this.filterListener);
        // Shows the original image while pressed and the edited one on release
        this.compareView.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The original is decoded once and cached in compareBitmap until it is recycled.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    compareView.setActivated(true);
                    if (compareBitmap == null || compareBitmap.isRecycled()) {
                        compareBitmap = imageProcessor.decodeBitmap(editState.imagePath, editState.targetWidth, editState.targetHeight);
                    }
                    editState.imageView.setImageBitmap(compareBitmap);
                    return true;
                } else if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    // Moves between press and release keep the original on screen; returning true
                    // keeps the gesture coming to this listener.
                    return true;
                } else {
                    compareView.setActivated(false);
                    // Restores what showBitmap last displayed, which can be a pending filter or
                    // frame result rather than the committed image.
                    if ((previewBitmap != null && !previewBitmap.isRecycled())) {
                        editState.imageView.setImageBitmap(previewBitmap);
                    }
                    return true;
                }

            }


        });

    }

    /**
     * Draws the frame at position over the committed image and shows the result, which stays
     * pending in resultBitmap until saveOrShare commits it. Each tap starts again from
     * editState.bitmap, so a new frame replaces the previous one instead of stacking on it.
     */
    @Override
    public void onFrameClick(FrameAdapter.FrameHolder holder, int position) {
        this.baseBitmap = this.editState.bitmap;

        this.resultBitmap = overlayBitmaps(this.baseBitmap, BitmapFactory.decodeResource(getResources(), frameBigIds[position]));
        showBitmap(this.resultBitmap);
    }



    /**
     * Reads the screen size, resolves the image path and builds editState before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = AppHelper.getInstance().getDisplayMetrics(n());
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;

        frameIds = Arrays.asList(frameLowIds);


        this.imageProcessor = BitmapHelper.getInstance();
        if (s() != null && s().containsKey("selected_images")) {
            this.imagePath = s().getStringArrayList("selected_images").get(0);
        }
        this.imagePath = SelectionHolder.selectedImages.get(0);
        ArrayList<app.frames.EffectItem> frames = FrameStore.getInstance().loadCatalog(n()).groups.get(0).effects;

        this.editState = new EditState(0.0f, 0.0f, screenWidth, screenHeight, false, null);
        // The target is the full screen size in pixels, and every decode of the source path in
        // this class uses it.
        this.editState.targetWidth = this.screenWidth;
        this.editState.targetHeight = this.screenHeight;
        stickerViews = new ArrayList<>();

    }

    /**
     * Loads the asset into a new StickerView, adds it over the whole sticker layer and hands it
     * edit mode from the previous active sticker.
     */
    public void addStickerView(String fileName) {
        final StickerView sticker = new StickerView(n());

        InputStream inputStream = null;
        try {
            inputStream = n().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sticker.setImageDrawable(Drawable.createFromStream(inputStream, null));
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                stickerTextLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView view) {
                activeSticker.setInEdit(false);
                activeSticker = view;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                // Moves the sticker to the end of the list
                int position = stickerViews.indexOf(view);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView tempSticker = (StickerView) stickerViews.remove(position);
                // Adding at size() appends; only the list order changes here.
                stickerViews.add(stickerViews.size(), tempSticker);
            }
        });
        // Every sticker covers the whole sticker layer.
        this.stickerTextLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Clears isNavigating so openStickerPicker works again, rebuilds the frame categories and the
     * renderer binding, and reapplies currentFilter if one was saved, all before super.d0.
     */
    @Override
    public void d0() {
        this.isNavigating = false;
        // Tells SubActivity.onBackPressed to route back presses to handleBack, also after returning.
        SelectionHolder.currentScreen = 0;

        showFrameCategories();
        attachMagicImageView();
        if (currentFilter != null) {
            MagicFilterHolder.setFilter(currentFilter);
        }
        lastSourcePath = null;
        super.d0();
    }


    /**
     * Opens a tool. Every tool case except the server frames button first calls onToolOpened. The
     * beauty, filter and stickers cases then hide bottomLayout and show their panel, which
     * handleBack or saveOrShare closes later.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // Goes from a category's file list back to the category list inside the frames
            // container.
            case R.id.btnServerFrames:
                stickerListLayout.setVisibility(View.GONE);
                framesCategoryRecycler.setVisibility(View.VISIBLE);
                break;


            case R.id.text:
                ((BaseActivity) n()).onToolOpened();
                openStickerPicker();
                break;

            case R.id.stickers:
                ((BaseActivity) n()).onToolOpened();
                // The save button shows a done icon while the frames container is open;
                // saveOrShare and handleBack set the download icon back.
                this.saveButton.setImageResource(R.drawable.selector_ic_done);
                frameRecycler.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.framesContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.beauty:
                ((BaseActivity) n()).onToolOpened();
                // The renderer gets the committed edit if there is one, otherwise a fresh decode
                // of the source.
                this.magicImageView.prepare();
                if (this.editState.edited && this.editState.bitmap != null) {
                    this.magicImageView.setImageBitmap(this.editState.bitmap);
                } else {
                    this.magicImageView.setImageBitmap(this.imageProcessor.decodeBitmap(this.editState.imagePath, this.editState.targetWidth, this.editState.targetHeight));
                }
                startBeautyProcessing();
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.beautySeekbarLayout.setVisibility(View.VISIBLE);
                // saveOrShare commits magicImageView's bitmap in beauty mode, not this field.
                this.resultBitmap = this.editState.bitmap;
                return;
            case R.id.filter:
                ((BaseActivity) n()).onToolOpened();
                // Saved so that back can restore the filter that was active before this session.
                this.currentFilter = MagicFilterHolder.getFilter();
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.filterRecycler.setVisibility(View.VISIBLE);
                // If no filter is picked, saving commits the committed image unchanged.
                this.resultBitmap = this.editState.bitmap;


                // Gestures on the image cycle through the filters
                mainLayout.setOnTouchListener(new SwipeGestureListener(n()) {
                    @Override
                    public void onSwipeLeft() {
                        // Steps forward and wraps, so with 12 filters index 11 goes to 0; filters
                        // and EffectUtils.effects are the same array, so the bound matches the
                        // array indexed.
                        if (selectedFilterIndex >= EffectUtils.effects.length - 1) {
                            selectedFilterIndex = 0;
                            filterAdapter.setSelectedPosition(selectedFilterIndex);
                            filterListener.onFilterSelected(filters[selectedFilterIndex], selectedFilterIndex);
                            return;
                        }
                        selectedFilterIndex = selectedFilterIndex + 1;
                        filterAdapter.setSelectedPosition(selectedFilterIndex);
                        filterListener.onFilterSelected(filters[selectedFilterIndex], selectedFilterIndex);
                    }

                    @Override
                    public void onSwipeRight() {
                        // Steps backward and wraps, so with 12 filters index 0 goes to 11.
                        if (selectedFilterIndex <= 0) {
                            selectedFilterIndex = EffectUtils.effects.length - 1;
                            filterAdapter.setSelectedPosition(selectedFilterIndex);
                            filterListener.onFilterSelected(filters[selectedFilterIndex], selectedFilterIndex);
                            return;
                        }
                        selectedFilterIndex = selectedFilterIndex - 1;
                        filterAdapter.setSelectedPosition(selectedFilterIndex);
                        filterListener.onFilterSelected(filters[selectedFilterIndex], selectedFilterIndex);
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Publishes editState through BaseActivity.currentImage, then opens TextEditorFragment with
     * 101; isNavigating blocks a second open until d0 clears it.
     */
    public void openStickerPicker() {
        if (!this.isNavigating) {
            this.isNavigating = true;
            BaseActivity.currentImage = this.editState;
            ((BaseActivity) n()).openFragment(TextEditorFragment.class.getName(), null, 101);
        }
    }

    /**
     * The result takes base's size and config. overlay is stretched to exactly that size without
     * keeping its aspect ratio. For example, a 500x500 frame over a 1080x1920 image is drawn at
     * 1080x1920.
     * Neither input is recycled.
     */
    private Bitmap overlayBitmaps(Bitmap base, Bitmap overlay) {
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, base.getWidth(), base.getHeight(), true), new Matrix(), null);
        return bitmap;
    }

    /**
     * Fits the image to the screen width, then shrinks it to the available height if needed,
     * keeping the aspect ratio. The available height is the screen height minus three status bar
     * heights and BaseActivity.bottomBarHeight. On a 1080x2340 screen with an 80 px status bar and
     * a 200 px bottom bar, the limit is 2340-240-200 = 1900. A 3000x4000 image gives 1080x1440,
     * which fits. A 1000x3000 image gives a height of 3240, so the height becomes 1900 and the
     * width 1900*0.333 = 633.
     */
    public Point calculateFitSize(Context context, float imageWidth, float imageHeight) {
        AppHelper appHelper = AppHelper.getInstance();
        DisplayMetrics displayMetrics = appHelper.getDisplayMetrics(context);
        int statusBarHeight = appHelper.getStatusBarHeight(context);
        float aspect = imageWidth / imageHeight;
        float optimalWidth = displayMetrics.widthPixels;
        float optimalHeight = optimalWidth / aspect;
        int measuredHeight = displayMetrics.heightPixels - (statusBarHeight * 3);
        if (optimalHeight > measuredHeight - BaseActivity.bottomBarHeight) {
            optimalHeight = displayMetrics.heightPixels - (statusBarHeight * 3);
            optimalHeight -= BaseActivity.bottomBarHeight;
            optimalWidth = optimalHeight * aspect;
        }
        // The casts truncate toward zero, so the result can be up to one pixel smaller than the
        // exact fit.
        return new Point((int) optimalWidth, (int) optimalHeight);
    }

    /**
     * Shows the filter's name and hides it 200 ms later through a Handler bound to the calling
     * thread's looper; ApplyFilterRunnable calls it on the UI thread.
     */
    void flashFilterName(int filterIndex) {
        this.filterNameLabel.setText(EffectUtils.getName(this.filters[filterIndex]));
        this.filterNameLabel.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filterNameLabel.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Updating previewBitmap together with the view keeps the compare button's release showing the
     * latest image.
     */
    void showBitmap(Bitmap bitmap) {
        this.mainImageView.setImageBitmap(bitmap);
        this.previewBitmap = bitmap;
    }

    /**
     * Sets the beauty level on a worker thread, then shows magicImageView's bitmap on the UI
     * thread; level comes from the beauty tabs, 0 to 5.
     */
    private void applyFilter(final int level) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraRenderer.getInstance().setBeautyLevel(level);
                n().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBitmap(magicImageView.getBitmap());
                    }
                });
            }
        }).start();
    }

    private void addStickerFromAsset(String fileName) {
        addStickerView(fileName);
    }

    /**
     * Releases the shared renderer; Y calls this before recycling the bitmaps.
     */
    private void cancelPendingWork() {
        CameraRenderer.getInstance().release();

    }

    /**
     * Keeps one sticker in edit mode by switching the previous one off before switching the new
     * one on.
     */
    private void setActiveSticker(StickerView targetSticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = targetSticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Sizes mainLayout and mainImageView to the fit size of editState.bitmap and centers both
     * horizontally; editState.bitmap must be non-null. The size of mainLayout is also the size of
     * the bitmap saveOrShare renders stickers into.
     */
    private void updateImageLayout() {
        Point imageSize = calculateFitSize(n(), editState.bitmap.getWidth(), editState.bitmap.getHeight());
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutParams.height = imageSize.y;
        mainLayoutParams.width = imageSize.x;
        mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) mainImageView.getLayoutParams();
        imageLayoutParams.height = imageSize.y;
        imageLayoutParams.width = imageSize.x;
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainImageView.setLayoutParams(imageLayoutParams);
    }

    /**
     * Closes the first open panel it finds, in the order beauty, filters, frame list, frames
     * container, and discards its pending result by showing editState.bitmap again. The beauty and
     * frame branches fall through to show bottomLayout at the end; the filter and container
     * branches do that themselves before returning. With nothing open it calls q and starts
     * CameraActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @SuppressLint("WrongConstant")
    public void handleBack() {
        if (this.beautySeekbarLayout.getVisibility() == View.VISIBLE) {
            showBitmap(this.editState.bitmap);
            this.beautySeekbarLayout.setVisibility(View.GONE);
        } else if (this.filterRecycler.getVisibility() == View.VISIBLE) {
            // Puts back the pre-session filter and selects its list position; if it is not found
            // in EffectUtils.effects, position 0 is selected.
            MagicFilterHolder.setFilter(this.currentFilter);
            int p = 0;
            for (int i = 0; i < EffectUtils.effects.length; i++) {
                if (this.currentFilter == EffectUtils.effects[i]) {
                    p = i;
                    break;
                }
            }
            ((EffectAdapter) this.filterRecycler.getAdapter()).setSelectedPosition(p);
            showBitmap(this.editState.bitmap);
            this.filterRecycler.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            // Removes the swipe handler so gestures stop changing filters outside filter mode.
            mainLayout.setOnTouchListener(null);
            return;
        } else if (this.frameRecycler.getVisibility() == View.VISIBLE) {
            showBitmap(this.editState.bitmap);
            this.frameRecycler.setVisibility(View.GONE);
        } else if (this.framesContainer.getVisibility() == View.VISIBLE) {
            // Inside the container, a back from a file list first returns to the category list; a
            // second back closes the container and drops every sticker.
            if (this.stickerListLayout.getVisibility() == View.VISIBLE) {
                stickerListLayout.setVisibility(View.GONE);
                framesCategoryRecycler.setVisibility(View.VISIBLE);
                return;
            }
            stickerTextLayout.removeAllViews();
            showBitmap(this.editState.bitmap);
            this.framesContainer.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.saveButton.setImageResource(R.drawable.selector_ic_download);
            return;
        } else {
            this.n().q();
            Intent intent = new Intent(n(), CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same panel order as handleBack but commits: the first open panel writes its
     * result into editState.bitmap and sets edited. With no panel open it saves editState.bitmap,
     * adds it to the gallery and opens ShareActivity.
     */
    public void saveOrShare() {
        this.saveButton.setImageResource(R.drawable.selector_ic_download);
        if (this.beautySeekbarLayout.getVisibility() == View.VISIBLE) {
            // In beauty mode the committed image is the renderer's current bitmap, not
            // resultBitmap.
            this.editState.bitmap = this.magicImageView.getBitmap();
            this.editState.edited = true;
            showBitmap(this.editState.bitmap);
            this.beautySeekbarLayout.setVisibility(View.GONE);
        } else if (this.filterRecycler.getVisibility() == View.VISIBLE) {
            // resultBitmap equals the committed image unless a filter pick replaced it since
            // filter mode opened.
            this.editState.bitmap = this.resultBitmap;
            this.editState.edited = true;
            showBitmap(this.editState.bitmap);
            this.filterRecycler.setVisibility(View.GONE);
            this.framesContainer.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.frameRecycler.setVisibility(View.GONE);
            mainLayout.setOnTouchListener(null);
            return;
        } else if (this.frameRecycler.getVisibility() == View.VISIBLE) {
            // Commits the framed image from onFrameClick, or the unchanged base if no frame was
            // tapped.
            this.editState.bitmap = this.resultBitmap;
            this.editState.edited = true;
            showBitmap(this.editState.bitmap);
        } else if (this.framesContainer.getVisibility() == View.VISIBLE) {

            // Editing is switched off first, so the rendered bitmap should not include the
            // sticker's edit decorations.
            if (stickerViews.size() > 0) {
                activeSticker.setInEdit(false);
            }
            // Renders the image together with its stickers into one bitmap
            // The output has the laid-out size of mainLayout, which updateImageLayout sets. The
            // stickers are then removed because they are now part of the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(this.mainLayout.getWidth(), this.mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
            this.mainLayout.draw(new Canvas(bitmap));
            this.stickerTextLayout.removeAllViews();
            this.resultBitmap = bitmap;
            this.editState.bitmap = this.resultBitmap;
            this.editState.edited = true;
            showBitmap(this.editState.bitmap);

        } else {
            if (stickerViews.size() > 0) {
                activeSticker.setInEdit(false);
            }
            String path = this.imageProcessor.saveBitmap(this.editState.bitmap, null);
            this.imageProcessor.addToGallery(n(), path);
            // Only a save that returned a path opens the share screen, which gets that path as the
            // path extra.
            if (path != null) {
                Intent intent = new Intent(n(), ShareActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
                return;
            }
            return;
        }
        this.framesContainer.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.frameRecycler.setVisibility(View.GONE);
    }

    public void onResetClicked() {
        showResetDialog();
    }

    /**
     * Asks before discarding all edits. Confirming resets the filter holder and list selection,
     * recycles the working bitmaps and decodes the source again into all three fields. It then
     * shows the new bitmap in both views and runs handleBack.
     */
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(n());
        builder.setTitle(a(R.string.do_you_want_to_reset_all_changes));
        builder.setMessage(a(R.string.all_changes_will_be_deleted));
        builder.setNegativeButton(a(R.string.cancel), null);
        builder.setPositiveButton(a(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MagicFilterHolder.reset();
                ((EffectAdapter) filterRecycler.getAdapter()).setSelectedPosition(0);
                // The three fields and both views point to the new decode right after this,
                // replacing the recycled bitmaps.
                releaseBitmaps();
                Bitmap bitmap = imageProcessor.decodeBitmap(editState.imagePath, editState.targetWidth, editState.targetHeight);
                editState.bitmap = bitmap;
                baseBitmap = bitmap;
                resultBitmap = bitmap;
                showBitmap(editState.bitmap);
                magicImageView.setImageBitmap(editState.bitmap);
                // Closes whichever panel is open; with none open, handleBack leaves for
                // CameraActivity.
                handleBack();
            }
        });

        builder.show();
    }

}
