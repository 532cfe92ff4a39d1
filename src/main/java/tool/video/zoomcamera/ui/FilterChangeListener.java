/*
 * Applies a filter picked from the effect list or by a swipe, but only when the pick differs from
 * the filter MagicFilterHolder reports. It reloads the unfiltered input (the committed bitmap once
 * the image has been edited, otherwise a fresh decode of the source) and passes it and the filter
 * to the renderer. It then either requests the filtered bitmap asynchronously or, when the pick
 * equals currentFilter, shows the input directly without rendering it again.
 */
package tool.video.zoomcamera.ui;

import effects.Effect;
import tool.video.zoomcamera.nnn.CameraRenderer;
import tool.video.zoomcamera.nnn.MagicFilterHolder;
import effectlist.EffectAdapter;

class FilterChangeListener implements EffectAdapter.FilterSelectListener {
    final ProEditFragment fragment;

    FilterChangeListener(ProEditFragment proEditFragment) {
        this.fragment = proEditFragment;
    }

    @Override
    public void onFilterSelected(Effect effect, int filterIndex) {
        if (MagicFilterHolder.getFilter() != effect) {
            if (this.fragment.editState.edited) {
                this.fragment.baseBitmap = this.fragment.editState.bitmap;
            } else {
                this.fragment.baseBitmap = this.fragment.imageProcessor.decodeBitmap(this.fragment.editState.imagePath, this.fragment.editState.targetWidth, this.fragment.editState.targetHeight);
            }
            this.fragment.magicImageView.setImageBitmap(this.fragment.baseBitmap);
            CameraRenderer.getInstance().setFilter(effect);
            if (this.fragment.currentFilter != effect) {
                // The rendered bitmap comes back through FilterResultCallback, which hands it to
                // the UI thread together with filterIndex.
                this.fragment.magicImageView.requestBitmap(new FilterResultCallback(this, filterIndex));
                return;
            }
            this.fragment.resultBitmap = this.fragment.baseBitmap;
            this.fragment.showBitmap(this.fragment.resultBitmap);
        }
    }
}
