/*
 * Runs on the UI thread once a filtered bitmap has arrived: it shows the fragment's resultBitmap,
 * records the chosen filter index and briefly shows that filter's name.
 */
package tool.video.zoomcamera.ui;

class ApplyFilterRunnable implements Runnable {
    final FilterResultCallback callback;

    ApplyFilterRunnable(FilterResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.listener.fragment.showBitmap(this.callback.listener.fragment.resultBitmap);
        this.callback.listener.fragment.selectedFilterIndex = this.callback.index;
        this.callback.listener.fragment.flashFilterName(this.callback.listener.fragment.selectedFilterIndex);
    }
}
