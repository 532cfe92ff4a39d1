/*
 * Builds a photo collage preview and hands it on to the editor. When frameContainer is first laid
 * out, the fragment records the preview size and applies a grid (currentGrid if set, otherwise the
 * defaultGrid chosen in c()), creating one view per cell from selectedImages. Half a second after
 * onViewCreated it captures previewLayout to a file, adds the file to the gallery and keeps its
 * path in currentImagePath. One second after onCreateView it opens ProEditFragment with that path,
 * and the share buttons send the same path. Tapping a non-fixed cell offers a camera retake, and
 * setCellPath or setCellBitmap then update the selected cell.
 */
package tool.video.zoomcamera.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import base.BaseActivity;
import base.SelectionHolder;

import app.frames.EditState;
import app.frames.EffectItem;
import app.frames.FrameStore;

import helpers.ResultCallback;

import options.ImageOptions;
import loader.ImageLoader;
import request.ImageRequestOptions;

import java.util.ArrayList;

import tool.video.zoomcamera.R;
import tool.video.zoomcamera.component.BitmapDecorator;
import tool.video.zoomcamera.component.RoundedFrameLayout;
import tool.video.zoomcamera.magic.CameraActivity;

public class PhotoEditorFragment extends Fragment {
    /**
     * Width and height available for the collage, set on the first layout of frameContainer to its
     * size less the navigation bar height; applyGrid reads it through computeLayoutParams, so it
     * must be set before a grid is applied.
     */
    protected Point previewSize;
    /**
     * Image paths taken from SelectionHolder in c(); cell i uses entry i, and cells past the end
     * of the list reuse entry 0.
     */
    protected ArrayList<String> selectedImages;
    FrameLayout previewLayout;
    /**
     * Grid whose cells are currently built; setGridMargin and setCornerRadius iterate its cells,
     * so it must be non-null when they run.
     */
    protected EffectItem currentGrid;
    protected FrameLayout frameContainer;
    protected FrameLayout gridContainer;
    ImageView editImage;
    protected helpers.AppHelper appHelper;
    protected helpers.BitmapHelper bitmapHelper;
    /**
     * Margin and corner radius are stored so that applyGrid can reapply them to each newly built
     * grid.
     */
    private int gridMargin = 3;
    private int cornerRadius = 0;
    /**
     * Pixels per grid unit along the width, set in applyGrid; loadCellImage multiplies cell sizes
     * by it to get decode sizes.
     */
    private float scaleFactor = 1.0F;
    private String currentImagePath;
    /**
     * Created in c(); onCreateView and onViewCreated post to it, so c() must have run before them,
     * and a0() removes every pending task.
     */
    private Handler handler;
    /**
     * Set to 0 in c(); when non-zero, addCellView hides the images of fixed cells.
     */
    private int gridHidden;
    /**
     * Cell the user last tapped; setCellPath and setCellBitmap act on it and do nothing while it
     * is null.
     */
    private EditState selectedCell;
    private String pendingAction;
    private EffectItem defaultGrid;
    /**
     * Posted 500 ms after onViewCreated, so the capture runs before the 1000 ms editor task from
     * onCreateView reads currentImagePath.
     */
    private Runnable saveTask = new Runnable() {
        public void run() {
            PhotoEditorFragment.this.saveScreenshot();
        }
    };

    /**
     * Shows the cell's cached bitmap if it exists and is not recycled. Otherwise it shows the
     * image through ImageLoader at the scaled size and also decodes a bitmap of the same size into
     * cell.bitmap, so a later call can reuse it. Example: a 200 by 150 cell with scaleFactor 2.5
     * loads at 500 by 375.
     */
    private void loadCellImage(final EditState cell) {
        if (cell.bitmap != null && !cell.bitmap.isRecycled()) {
            cell.imageView.setImageBitmap(cell.bitmap);
        } else {
            cell.targetWidth = (int) (cell.width * this.scaleFactor);
            cell.targetHeight = (int) (cell.height * this.scaleFactor);
            ImageLoader.with(n()).load(cell.imagePath).apply(new ImageRequestOptions().placeholder(R.color.black_alpha).options(ImageOptions.DEFAULT).size(cell.targetWidth, cell.targetHeight)).into(cell.imageView);
            cell.loadTask = this.bitmapHelper.loadBitmapAsync(new ResultCallback() {
                @Override
                public void onResult(final Object obj) {
                    // The decoded bitmap is kept only when it is non-null and n() is non-null.
                    if (obj != null && PhotoEditorFragment.this.n() != null) {
                        cell.bitmap = (Bitmap)obj;
                    }
                }
            }, cell.imagePath, cell.targetWidth, cell.targetHeight);
        }
    }

    /**
     * Wraps a cell in a FrameLayout positioned and sized by the grid scales, with a
     * RoundedFrameLayout inside that later takes the margins and corner radius, and puts the image
     * view in that. Fixed cells get a pre-composed bitmap and no click handling; other cells load
     * through loadCellImage and open the retake dialog on tap.
     */
    private void addCellView(final EditState cell, float scaleX, float scaleY, String picturePath, FrameLayout parentContainer) {
        // Converts grid units to pixels: a cell 100 units wide with scaleX 3.6 gets a 360 pixel
        // frame, and x and y are scaled the same way.
        FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams((int)(cell.width.floatValue() * scaleX), (int)(cell.height.floatValue() * scaleY));
        FrameLayout parentFrame = new FrameLayout(n());
        parentFrame.setX(cell.x * scaleX);
        parentFrame.setY(cell.y * scaleY);
        parentFrame.setLayoutParams(cellParams);
        FrameLayout.LayoutParams fullCellParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RoundedFrameLayout roundedFrame = new RoundedFrameLayout(cell, n());
        roundedFrame.setLayoutParams(fullCellParams);
        ImageView cellImageView;
        if (cell.isFixed) {
            cellImageView = new ImageView(n());
            Bitmap orgBitmap = BitmapDecorator.decorate(n(), bitmapHelper.decodeBitmap(picturePath, cellParams.width, cellParams.height));
            float ratio = (float)orgBitmap.getWidth() / (float)orgBitmap.getHeight();
            float targetWidth, targetHeight;

            // Fit the picture so that it covers the whole cell
            if (orgBitmap.getWidth() > orgBitmap.getHeight()) {
                targetHeight = cellParams.height;
                targetWidth = targetHeight * ratio;
                if (targetWidth < cellParams.width) {
                    targetWidth = cellParams.width;
                    targetHeight = targetWidth / ratio;
                }
            } else {
                targetWidth = cellParams.width;
                targetHeight = targetWidth / ratio;
                if (targetHeight < cellParams.height) {
                    targetHeight = cellParams.height;
                    targetWidth = targetHeight * ratio;
                }
            }
            // The covering size is enlarged by 20 percent and centred, so the negative offsets
            // crop the edges evenly: 300 by 225 becomes 360 by 270, drawn at x -30 and y -35 in
            // the 300 by 200 cell.
            float scaledWidth = targetWidth * 1.2F;
            float scaledHeight = targetHeight * 1.2F;
            float xOffset = (cellParams.width - scaledWidth) / 2.0F;
            float yOffset = (cellParams.height - scaledHeight) / 2.0F;

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(orgBitmap, (int)scaledWidth, (int)scaledHeight, true);

            // The mask is opaque white. With SRC_IN the picture is drawn only
            // where this mask has alpha, so the result is the picture clipped to the cell bounds.
            Bitmap framedBitmap = Bitmap.createBitmap((int)scaledWidth, (int)scaledHeight, Bitmap.Config.ARGB_8888);
            framedBitmap.eraseColor(Color.WHITE);
            // Scaling the mask to the cell's pixel size makes compositeBitmap exactly cell-sized,
            // so any part of the enlarged picture outside the cell is cut off.
            Bitmap enlargedFrame = Bitmap.createScaledBitmap(framedBitmap, cellParams.width, cellParams.height, true);

            // A mutable copy is needed because a Canvas can draw only into a mutable bitmap.
            Bitmap compositeBitmap = enlargedFrame.copy(enlargedFrame.getConfig(), true);
            Canvas composeCanvas = new Canvas(compositeBitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            composeCanvas.drawBitmap(scaledBitmap, xOffset, yOffset, maskPaint);
            // scaledBitmap is no longer needed once drawn; compositeBitmap is kept as cell.bitmap.
            scaledBitmap.recycle();
            cellImageView.setImageBitmap(compositeBitmap);
            cell.attach(picturePath, cellImageView);
            cell.bitmap = compositeBitmap;
            if (this.gridHidden != 0) {
                cellImageView.setVisibility(View.GONE);
            }
        } else {
            cellImageView = new ImageView(n());
            cellImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.attach(picturePath, cellImageView);
            cellImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            loadCellImage(cell);
            cellImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the tapped cell before the dialog makes later setCellPath or
                    // setCellBitmap calls act on this cell.
                    PhotoEditorFragment.this.selectedCell = cell;
                    PhotoEditorFragment.this.showRetakeDialog();
                }
            });
        }

        // The nesting matters: setGridMargin and setCornerRadius find the RoundedFrameLayout as
        // the image view's parent.
        roundedFrame.addView(cellImageView);
        parentFrame.addView(roundedFrame);
        parentContainer.addView(parentFrame);
    }

    /**
     * Registers a one-shot global layout listener because the view's size is known only after
     * layout; the listener removes itself first, so later layouts do not rebuild the grid.
     */
    private void setupLayoutListener(final View view) {
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16; older versions use
                        // the earlier method name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int navBarHeight = PhotoEditorFragment.this.appHelper.getNavigationBarHeight(PhotoEditorFragment.this.n());
                        // Example: a 1080 by 1920 container with a 144 pixel navigation bar gives
                        // a preview size of 1080 by 1776.
                        PhotoEditorFragment.this.previewSize = new Point(view.getWidth(), view.getHeight() - navBarHeight);
                        // A current grid is reapplied by force. Otherwise defaultGrid is used, and
                        // applyGrid still rebuilds because it differs from the null currentGrid.
                        EffectItem gridToApply = PhotoEditorFragment.this.currentGrid;
                        boolean isDefault = true;
                        if (gridToApply == null) {
                            gridToApply = PhotoEditorFragment.this.defaultGrid;
                            isDefault = false;
                        }
                        PhotoEditorFragment.this.applyGrid(gridToApply, isDefault);
                    }
                });
            }
        }
    }

    /**
     * Captures previewLayout and, only when both the capture and the save succeed, adds the file
     * to the gallery and stores its path; otherwise currentImagePath keeps its previous value.
     */
    private void saveScreenshot() {
        Bitmap screenshot = bitmapHelper.captureView(previewLayout);
        if (screenshot != null) {
            String savedImagePath = bitmapHelper.saveBitmap(screenshot, helpers.BitmapHelper.getInstance().getOutputDir(n()).getPath());
            if (savedImagePath != null) {
                bitmapHelper.addToGallery(n(), savedImagePath);
                currentImagePath = savedImagePath;
            }
        }
    }

    private void showRetakeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(n());
        dialogBuilder.a(R.string.retakeForThisGrid);
        dialogBuilder.b(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle args = new Bundle();
                args.putBoolean("PROVIDE_RESULT", true);
                Intent cameraIntent = new Intent(PhotoEditorFragment.this.n(), CameraActivity.class);
                cameraIntent.putExtras(args);
                PhotoEditorFragment.this.n().startActivityForResult(cameraIntent, 103);
            }
        });
        dialogBuilder.a( R.string.cancel, null);
        dialogBuilder.a().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_main, viewGroup, false);
        SelectionHolder.currentScreen = 2;
        editImage = (ImageView) mainView.findViewById(R.id.editpage);
        // The edit image is not in this list; it gets its own listener below.
        for (int id : new int[]{R.id.back, R.id.share, R.id.shareFacebook, R.id.shareInsta, R.id.sharewhatsapp}) {
            mainView.findViewById(id).setOnClickListener(this::onClick);
        }
        // The background from image_change is an AnimationDrawable, and it is started at once.
        editImage.setBackgroundResource(R.drawable.image_change);
        ((AnimationDrawable) editImage.getBackground()).start();
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProEditFragment with a one-item list holding the saved collage path, which
                // is also published through SelectionHolder.selectedImages.
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.add(currentImagePath);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selected_images", imagePaths);
                SelectionHolder.selectedImages = imagePaths;
                ((BaseActivity) PhotoEditorFragment.this.n()).showFragment(ProEditFragment.class.getName(), bundle);
                PhotoEditorFragment.this.n().q();
            }
        });

        previewLayout = (FrameLayout) mainView.findViewById(R.id.framelayout);
        frameContainer = (FrameLayout) mainView.findViewById(R.id.frame);
        // The grid is built only after frameContainer has been laid out, by the listener
        // registered here.
        setupLayoutListener(frameContainer);
        frameContainer.setBackgroundResource(R.color.white);
        // Opens the editor automatically after a short delay, unless a tap on the edit image has
        // opened it already. a0() drops it with the view.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check stops the task from opening the editor once n() is finishing.
                if (PhotoEditorFragment.this.n().isFinishing()) {
                    return;
                }
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.add(currentImagePath);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selected_images", imagePaths);
                SelectionHolder.selectedImages = imagePaths;
                ((BaseActivity) PhotoEditorFragment.this.n()).showFragment(ProEditFragment.class.getName(), bundle);
                PhotoEditorFragment.this.n().q();
            }
        }, 1000);
        return mainView;
    }

    /**
     * Lets the grid size previewLayout for previewSize and returns the resulting params; applyGrid
     * divides their width and height by the grid's size.
     */
    protected ViewGroup.LayoutParams computeLayoutParams(EffectItem grid) {
        grid.applyLayout(this.previewLayout, this.previewSize);
        return this.previewLayout.getLayoutParams();
    }

    /**
     * Replaces the selected cell's bitmap and reloads it. loadCellImage then shows the new bitmap
     * directly, unless it is null or recycled, in which case the cell's image path is loaded
     * again.
     */
    public void setCellBitmap(Bitmap cellBitmap) {
        if (this.selectedCell != null) {
            this.selectedCell.bitmap = cellBitmap;
            if (this.pendingAction != null && this.pendingAction.equals("ACTION_EDIT")) {
                this.selectedCell.edited = true;
                this.pendingAction = null;
            }
            loadCellImage(this.selectedCell);
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 500 ms is shorter than the editor delay, so the collage file is written before the
        // editor opens.
        this.handler.postDelayed(this.saveTask, 500L);
    }

    @Override
    public void a0() {
        super.a0();
        // The screenshot and the editor tasks need this view and its activity.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds only when the grid changes or forceReapply is set. It releases the old grid, clears
     * frameContainer and sizes the preview. It then adds a container with the grid's foreground
     * drawable, if any, and one view per cell, and reapplies the stored margin and corner radius.
     */
    protected void applyGrid(EffectItem grid, boolean forceReapply) {
        if (grid != this.currentGrid || forceReapply) {
            releaseGrid();
            this.currentGrid = grid;
            this.frameContainer.removeAllViews();
            ViewGroup.LayoutParams containerParams = computeLayoutParams(grid);
            this.gridContainer = new FrameLayout(n());
            this.gridContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Drawable gridDrawable = grid.getFrameDrawable(G());
            if (gridDrawable != null) {
                this.gridContainer.setForeground(gridDrawable);
            }
            this.frameContainer.addView(this.gridContainer);
            float widthScale = containerParams.width / grid.width;
            float heightScale = containerParams.height / grid.height;
            // scaleFactor follows the width scale only, and loadCellImage uses it for both
            // dimensions.
            this.scaleFactor = widthScale;
            for (int i = 0; i < grid.cells.size(); i++) {
                EditState cell = grid.cells.get(i);
                // Example: with two images and a four-cell grid, cells 2 and 3 both show image 0.
                if (selectedImages.size() - 1 < i) {
                    addCellView(cell, widthScale, heightScale, selectedImages.get(0), this.gridContainer);
                } else {
                    addCellView(cell, widthScale, heightScale, selectedImages.get(i), this.gridContainer);
                }
            }
            // An empty listener makes the container clickable, so taps between cells are consumed
            // here.
            this.gridContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            setGridMargin(this.gridMargin);
            setCornerRadius(this.cornerRadius);
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        this.handler = new Handler();
        this.selectedImages = SelectionHolder.selectedImages;
        this.appHelper = helpers.AppHelper.getInstance();
        this.bitmapHelper = helpers.BitmapHelper.getInstance();
        // The catalog is filtered by the number of selected images, and the first effect of its
        // first group becomes the fallback grid.
        ArrayList<EffectItem> gridItems = FrameStore.getInstance().loadFilteredCatalog(n(), selectedImages.size()).groups.get(0).effects;
        this.defaultGrid = gridItems.get(0);
        this.gridHidden = 0;
        // An "id" in s() selects the grid with that id; if none matches, the fallback stays.
        if (s() != null && s().containsKey("id")) {
            int gridId = s().getInt("id");
            // A single square image asked for grid 0 is switched to grid 1; squareness is checked
            // on a bitmap decoded at 100 by 100.
            if (this.selectedImages.size() == 1 && gridId == 0) {
                Bitmap selectedBitmap = this.bitmapHelper.decodeBitmap(this.selectedImages.get(0), 100, 100);
                if (selectedBitmap.getWidth() == selectedBitmap.getHeight()) {
                    gridId = 1;
                }
            }
            for (EffectItem gridItem : gridItems) {
                if (gridItem.id.intValue() == gridId) {
                    this.defaultGrid = gridItem;
                    break;
                }
            }
        }
    }

    /**
     * Decodes the new path at the target size set by the cell's last loadCellImage call, then
     * passes it to setCellBitmap.
     */
    public void setCellPath(String path) {
        if (this.selectedCell != null) {
            this.selectedCell.imagePath = path;
            setCellBitmap(this.bitmapHelper.decodeBitmap(this.selectedCell.imagePath, this.selectedCell.targetWidth, this.selectedCell.targetHeight));
        }
    }

    /**
     * Margins go on each non-fixed cell's RoundedFrameLayout inside its positioned frame, so the
     * image moves inward by the margin on every side; fixed cells keep their full size.
     */
    public void setGridMargin(int margin) {
        this.gridMargin = margin;
        for (int i = 0; i < this.currentGrid.cells.size(); i++) {
            if (!this.currentGrid.cells.get(i).isFixed) {
                FrameLayout cellContainer = (RoundedFrameLayout)this.currentGrid.cells.get(i).imageView.getParent();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cellContainer.getLayoutParams();
                params.setMargins(this.gridMargin, this.gridMargin, this.gridMargin, this.gridMargin);
                cellContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * The radius is set likewise only on non-fixed cells; invalidate makes each container redraw
     * with it.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        for (int i = 0; i < this.currentGrid.cells.size(); i++) {
            EditState cell = this.currentGrid.cells.get(i);
            if (!cell.isFixed) {
                RoundedFrameLayout roundedContainer = (RoundedFrameLayout)cell.imageView.getParent();
                roundedContainer.setClipChildren(true);
                roundedContainer.cornerRadius = radius;
                roundedContainer.invalidate();
            }
        }
    }

    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                returnToCamera();
                break;
            case R.id.editpage:
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.add(this.currentImagePath);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selected_images", imagePaths);
                SelectionHolder.selectedImages = imagePaths;
                ((BaseActivity) n()).showFragment(ProEditFragment.class.getName(), bundle);
                n().q();
                break;
            case R.id.privacy:
                break;
            case R.id.share:
                // Each share button sends currentImagePath, the file written by saveScreenshot.
                appHelper.shareImage(n(), this.currentImagePath, null);
                break;
            case R.id.shareFacebook:
                appHelper.shareFacebook(n(), this.currentImagePath, null);
                break;
            case R.id.shareInsta:
                appHelper.shareInstagram(n(), this.currentImagePath, null);
                break;
            case R.id.sharewhatsapp:
                appHelper.shareWhatsApp(n(), this.currentImagePath, null);
                break;
        }
    }

    /**
     * Calls release() on the old grid before applyGrid replaces it; it does nothing before the
     * first grid is applied.
     */
    protected void releaseGrid() {
        if (this.currentGrid != null) {
            this.currentGrid.release();
        }
    }

    @SuppressLint("WrongConstant")
    public void returnToCamera() {
        n().q();
        Intent intent = new Intent(n(), CameraActivity.class);
        a(intent);
    }
}
