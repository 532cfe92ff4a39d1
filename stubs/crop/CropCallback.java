// Stand-in for the SimpleCropView library's crop callback (not served here): told the result of a crop.
package crop;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable error);
}
