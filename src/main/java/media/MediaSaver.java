package media;

public class MediaSaver {
    /**
     * Told the path of a photo once it has been written.
     */
    public interface OnSavedListener {
        void onSaved(String path);
    }
}
