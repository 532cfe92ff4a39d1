// Stand-in for AndroidX's Toolbar (not served here): a small working replacement on android.* classes.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework Toolbar under AndroidX's name, for layouts that inflate it.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
