/*
 * Converts dp values to pixels with the context's display density and shows short toasts; one
 * shared instance is made on the first getInstance call.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

public class DisplayHelper {
    private static DisplayHelper instance;

    public static DisplayHelper getInstance() {
        if (instance == null) {
            instance = new DisplayHelper();
        }
        return instance;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int dpToPx(Context context, float dp) {
        // At density 2.75, 10 dp is 27.5 px, rounded to 28.
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    /**
     * Shows text briefly, in a Toast from the anchor's context.
     */
    public void showMessage(View anchor, String text) {
        Toast.makeText(anchor.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
