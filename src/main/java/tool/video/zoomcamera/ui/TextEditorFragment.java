/*
 * Lets the user style a text label over the image and bakes the result into a bitmap.
 * onViewCreated sizes the preview to the bitmap's aspect ratio and sets up the font list, the
 * shadow bar and the color bar. Each toolbar button opens one control through showEditor, which
 * swaps the toolbar for the edit panel, and finishEditing swaps back. confirmEdit closes an open
 * panel or, when none is open, captures previewContainer with the text on it.
 */
package tool.video.zoomcamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import app.frames.FrameStore;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.ArrayList;

import tool.video.zoomcamera.R;
import tool.video.zoomcamera.component.GestureListener;
import tool.video.zoomcamera.nnn.ItemClickListener;

/**
 * Draws styled text over BaseActivity.currentImage.bitmap. Confirming captures the preview and
 * writes it back as that item's bitmap.
 */
public class TextEditorFragment extends Fragment {
    ColorSeekBar colorBar;
    View toolbar;
    View editPanel;
    TextView previewText;
    SeekBar shadowBar;
    View previewContainer;
    ImageView previewImage;
    private helpers.AppHelper appHelper;
    private helpers.BitmapHelper bitmapHelper;
    RecyclerView fontList;
    ImageView closeButton;
    ImageView doneButton;
    EditText textInput;
    private Bitmap sourceBitmap;
    View touchArea;
    /**
     * Holds the text color; the shadow layer reuses it, so text and shadow always share one color.
     */
    private int shadowColor;
    /**
     * Progress is the shadow radius, 0 to 20 once onViewCreated has set the maximum, with a fixed
     * 2 by 2 pixel offset.
     */
    private SeekBar.OnSeekBarChangeListener shadowListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
            if (seekBar == TextEditorFragment.this.shadowBar) {
                TextEditorFragment.this.previewText.setShadowLayer(progressValue, 2.0F, 2.0F, TextEditorFragment.this.shadowColor);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * For the color, shadow or font control, those three and the done button are hidden before the
     * chosen one is shown, so only one is open at a time; for the text, the input and done button
     * appear. Either way the toolbar becomes INVISIBLE, keeping its space, and confirmEdit reads
     * that state to detect an open panel.
     */
    private void showEditor(View view) {
        if (view != this.previewText) {
            this.colorBar.setVisibility(View.GONE);
            this.shadowBar.setVisibility(View.GONE);
            this.doneButton.setVisibility(View.GONE);
            this.fontList.setVisibility(View.GONE);
            this.closeButton.setImageResource(R.drawable.btn_layout_filters_bar_close);
        } else {
            // The placeholder app name is not copied into the input. Real text is copied and fully
            // selected, so typing replaces it.
            if (this.previewText.getText() != null && !this.previewText.getText().equals(a(R.string.app_name))) {
                this.textInput.setText(this.previewText.getText());
                this.textInput.setSelection(0, this.previewText.getText().length());
            }
            this.textInput.setVisibility(View.VISIBLE);
            this.doneButton.setVisibility(View.VISIBLE);
            this.closeButton.setImageResource(R.mipmap.close);
        }
        view.setVisibility(View.VISIBLE);
        this.toolbar.setVisibility(View.INVISIBLE);
        this.editPanel.setVisibility(View.VISIBLE);
    }

    private void setFontAsset(String assetPath) {
        this.previewText.setTypeface(Typeface.createFromAsset(n().getAssets(), assetPath));
    }

    private void setTextColor(int color) {
        this.shadowColor = color;
        this.previewText.setTextColor(this.shadowColor);
    }

    /**
     * Closes the first visible control in the order text input, color, shadow, font. Only the text
     * input applies a change, trimmed and only when updateText is true, so cancel discards typed
     * text.
     */
    private void finishEditing(boolean updateText) {
        if (this.textInput.getVisibility() == View.VISIBLE) {
            if (updateText) {
                this.previewText.setText(this.textInput.getText().toString().trim());
            }
            this.textInput.setVisibility(View.GONE);
        } else if (this.colorBar.getVisibility() == View.VISIBLE) {
            this.colorBar.setVisibility(View.GONE);
        } else if (this.shadowBar.getVisibility() == View.VISIBLE) {
            this.shadowBar.setVisibility(View.GONE);
        } else if (this.fontList.getVisibility() == View.VISIBLE) {
            this.fontList.setVisibility(View.GONE);
        }
        this.toolbar.setVisibility(View.VISIBLE);
        this.editPanel.setVisibility(View.GONE);
    }

    /**
     * Fits the aspect ratio to the screen width, then shrinks it to the available height, the
     * screen height less three navigation bar heights and the banner. Example: a 1080 by 1920
     * screen, a 100 pixel bar and a 150 pixel banner leave 1470. A 1000 by 2000 image would need
     * 2160, so it becomes 735 by 1470.
     */
    public Point computePreviewSize(Context context, float aspectWidth, float aspectHeight) {
        helpers.AppHelper appHelper = helpers.AppHelper.getInstance();
        DisplayMetrics metrics = appHelper.getDisplayMetrics(context);
        int navigationBarHeight = appHelper.getNavigationBarHeight(context);
        float aspect = aspectWidth / aspectHeight;
        float previewHeight = metrics.widthPixels / aspect;
        float previewWidth = metrics.widthPixels;
        int availableHeight = (metrics.heightPixels - (navigationBarHeight * 3)) - BaseActivity.bannerHeight;
        if (previewHeight > availableHeight) {
            previewHeight = availableHeight;
            previewWidth = previewHeight * aspect;
        }
        return new Point((int) previewWidth, (int) previewHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_text, container, false);
        colorBar = view.findViewById(R.id.colorBar);
        toolbar = view.findViewById(R.id.toolbar);
        editPanel = view.findViewById(R.id.editPanel);
        previewText = view.findViewById(R.id.previewText);
        shadowBar = view.findViewById(R.id.shadowBar);
        previewContainer = view.findViewById(R.id.previewContainer);
        previewImage = view.findViewById(R.id.previewImage);
        fontList = view.findViewById(R.id.filterList);
        closeButton = view.findViewById(R.id.cancel);
        doneButton = view.findViewById(R.id.done);
        textInput = view.findViewById(R.id.textInput);
        touchArea = view.findViewById(R.id.touchArea);
        for (int id : new int[]{R.id.cancel, R.id.color, R.id.done, R.id.font, R.id.shadow, R.id.text}) {
            view.findViewById(id).setOnClickListener(this::onClick);
        }
        view.findViewById(R.id.confirm).setOnClickListener(v -> confirmEdit());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sourceBitmap must have been set in c() before this point; its size drives the preview
        // size.
        Point previewSize = computePreviewSize(n(), this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());

        ViewGroup.LayoutParams containerParams = this.previewContainer.getLayoutParams();
        containerParams.height = previewSize.y;
        containerParams.width = previewSize.x;

        ViewGroup.LayoutParams imageParams = this.previewImage.getLayoutParams();
        imageParams.height = previewSize.y;
        imageParams.width = previewSize.x;

        this.previewContainer.setLayoutParams(containerParams);
        this.previewImage.setLayoutParams(imageParams);

        GestureListener.GestureCallback gestureCallback = new GestureListener.GestureCallback() {
            @Override
            public void onGesture(GestureListener gestureListener) {
            }
        };
        GestureListener gestureListener = new GestureListener();
        gestureListener.setCallback(gestureCallback);
        this.touchArea.setOnTouchListener(gestureListener);

        ArrayList<String> fontPaths = FrameStore.getInstance().getFontPaths();
        // The fonts scroll sideways in three rows.
        this.fontList.setLayoutManager(new GridLayoutManager(n(), 3, GridLayoutManager.HORIZONTAL, false));
        // Each tap passes the font's asset path to setFontAsset, which builds a Typeface from
        // n()'s assets.
        this.fontList.setAdapter(new adapters.FontAdapter(n(), fontPaths, new ItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                String fontName = (String)object;
                TextEditorFragment.this.setFontAsset(fontName);
            }
        }));
        this.shadowBar.setMax(20);
        this.shadowBar.setProgress(0);
        this.shadowBar.setOnSeekBarChangeListener(this.shadowListener);
        this.colorBar.setMaxPosition(100);
        this.colorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void a(int color, int progress, int colorMode) {
                // The listener ignores its arguments and reads the bar's current color instead.
                TextEditorFragment.this.setTextColor(TextEditorFragment.this.colorBar.getColor());
            }
        });

        this.previewImage.setImageBitmap(this.sourceBitmap);
        this.previewText.setText(R.string.app_name);
        // fontPaths must be non-empty. The first font and a fixed color form the starting style,
        // with the app name as placeholder text.
        this.setFontAsset(fontPaths.get(0));
        this.setTextColor(-3393939);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // The shared bitmap is read once here; confirmEdit writes the result back to the same
        // field.
        this.sourceBitmap = BaseActivity.currentImage.bitmap;
        this.appHelper = helpers.AppHelper.getInstance();
        this.bitmapHelper = helpers.BitmapHelper.getInstance();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finishEditing(false);
                break;
            case R.id.color:
                showEditor(this.colorBar);
                break;
            case R.id.done:
                finishEditing(true);
                break;
            case R.id.font:
                showEditor(this.fontList);
                break;
            case R.id.shadow:
                showEditor(this.shadowBar);
                break;
            case R.id.text:
                showEditor(this.previewText);
                break;
        }
    }

    /**
     * While a panel is open, confirming only closes it. A second confirm captures the view. A
     * failed capture keeps the old bitmap but still returns RESULT_OK.
     */
    public void confirmEdit() {
        this.appHelper.hideKeyboard(n(), this.textInput);
        // A toolbar that is not visible means showEditor has a panel open.
        if (this.toolbar.getVisibility() != View.VISIBLE) {
            finishEditing(false);
            return;
        }
        Bitmap capturedBitmap = this.bitmapHelper.captureView(this.previewContainer);
        if (capturedBitmap != null) {
            BaseActivity.currentImage.bitmap = capturedBitmap;
        }
        n().setResult(Activity.RESULT_OK, new Intent());
        n().q();
    }
}
