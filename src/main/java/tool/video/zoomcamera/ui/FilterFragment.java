/*
 * Previews filters over the current image and returns the filtered bitmap through
 * BaseActivity.currentImage. c() wraps currentImage in an EditState. onViewCreated then fills a
 * horizontal list with EffectUtils.effects, binds a renderer to the MagicImageView and sets the
 * preview bitmap. Picking a list item passes the effect to CameraRenderer. The save button asks
 * the view for the rendered bitmap, and its callback stores it in both editState and currentImage,
 * then sets RESULT_OK and calls q().
 */
package tool.video.zoomcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import effectlist.EffectAdapter;
import base.BaseActivity;
import effects.Effect;
import effectutil.EffectUtils;
import tool.video.zoomcamera.nnn.CameraRenderer;
import helpers.BitmapHelper;
import app.frames.EditState;
import tool.video.zoomcamera.R;
import tool.video.zoomcamera.nnn.ItemClickListener;
import tool.video.zoomcamera.nnn.MagicFilterHolder;
import tool.video.zoomcamera.nnn.MagicImageView;

public class FilterFragment extends Fragment {
    private Bitmap previewBitmap;
    MagicImageView magicImageView;
    RecyclerView filterList;
    private EditState editState;
    private BitmapHelper cacheManager;
    private void setupPreview() {
        // Binds a new CameraRenderer to magicImageView. onViewCreated calls this after the list is
        // set up and before the preview bitmap is set.
        new CameraRenderer.Builder().build(this.magicImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.frag_filter, null, false);
        this.magicImageView = (MagicImageView) rootLayout.findViewById(R.id.magicImageView);
        this.filterList = (RecyclerView) rootLayout.findViewById(R.id.rvFilters);
        rootLayout.findViewById(R.id.save).setOnClickListener(v -> saveFilteredImage());
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialised before the adapter and renderer exist. filterSelectListener later compares
        // each choice with MagicFilterHolder.getFilter().
        MagicFilterHolder.init();
        this.filterList.setLayoutManager(new LinearLayoutManager(n(), LinearLayoutManager.HORIZONTAL, false));
        EffectAdapter allFilterAdapter = new EffectAdapter(n(), EffectUtils.effects);
        this.filterList.setAdapter(allFilterAdapter);
        allFilterAdapter.setFilterSelectListener(this.filterSelectListener);
        setupPreview();
        // An edited state reuses its bitmap. Otherwise the image path is decoded within targetWidth
        // by targetHeight.
        this.previewBitmap = editState.edited ? editState.bitmap : this.cacheManager.decodeBitmap(editState.imagePath, editState.targetWidth, editState.targetHeight);
        this.magicImageView.setImageBitmap(this.previewBitmap);
    }

    @Override
    public void a0() {
        this.magicImageView.release();
        super.a0();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // onViewCreated dereferences both editState and cacheManager, which are set only here.
        this.editState = new EditState(BaseActivity.currentImage);
        this.cacheManager = BitmapHelper.getInstance();
    }

    public void saveFilteredImage() {
        // The rendered result comes back through onItemClick as an Object, and the cast takes it
        // to be a Bitmap. It is stored in editState at once. The activity result is set inside
        // runOnUiThread.
        this.magicImageView.saveImage(new ItemClickListener() {

            @Override
            public void onItemClick(Object item) {
                FilterFragment.this.editState.bitmap = (Bitmap) item;
                FilterFragment.this.n().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        BaseActivity.currentImage.bitmap = FilterFragment.this.editState.bitmap;
                        FilterFragment.this.n().setResult(Activity.RESULT_OK, new Intent());
                        FilterFragment.this.n().q();
                    }
                });
            }
        });
    }

    private EffectAdapter.FilterSelectListener filterSelectListener = new EffectAdapter.FilterSelectListener() {

        @Override
        public void onFilterSelected(Effect effect, int position) {
            // Reselecting the effect that MagicFilterHolder already holds does nothing, so the
            // renderer is only told about a change.
            if (MagicFilterHolder.getFilter() != effect) {
                CameraRenderer.getInstance().setFilter(effect);
            }
        }
    };
}
