package helpers;

/**
 * Receives the result of a background task on the UI thread.
 */
public interface ResultCallback {
    void onResult(Object obj);
}
