/*
 * Receives the bitmap rendered for one filter pick and stores it as the fragment's resultBitmap.
 * It then posts ApplyFilterRunnable to the UI thread to show it. The object passed in must be a
 * Bitmap, or the cast fails.
 */
package tool.video.zoomcamera.ui;

import android.graphics.Bitmap;

import tool.video.zoomcamera.nnn.ItemClickListener;

class FilterResultCallback implements ItemClickListener {
    final FilterChangeListener listener;
    final int index;

    FilterResultCallback(FilterChangeListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onItemClick(Object obj) {
        listener.fragment.resultBitmap = (Bitmap) obj;
        listener.fragment.n().runOnUiThread(new ApplyFilterRunnable(this));
    }
}
