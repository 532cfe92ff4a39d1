// Stand-in for the SimpleCropView library's load callback (not served here): told how loading an image went.
package crop;

public interface CropErrorListener {
    void onSuccess();

    void onError(Throwable error);
}
