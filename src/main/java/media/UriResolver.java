package media;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UriResolver {
    /**
     * The Uri of the image picked in a returned intent: its data, else its first clip item, else null.
     */
    public static Uri resolveUri(Context context, Intent intent) {
        if (intent.getData() != null) {
            return intent.getData();
        }
        ClipData clipData = intent.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            return clipData.getItemAt(0).getUri();
        }
        return null;
    }
}
