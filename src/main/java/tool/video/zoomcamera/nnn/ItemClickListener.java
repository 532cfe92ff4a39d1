package tool.video.zoomcamera.nnn;

/**
 * Receives a result, such as a bitmap rendered off the UI thread.
 */
public interface ItemClickListener {
    void onItemClick(Object item);
}
