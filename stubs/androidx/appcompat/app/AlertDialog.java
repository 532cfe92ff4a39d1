// Stand-in for AndroidX's AlertDialog (not served here): a small working replacement on android.* classes.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps a framework android.app.AlertDialog, which is what really shows.
 */
public class AlertDialog {
    /**
     * Unlike AndroidX's AlertDialog, which is itself a Dialog through AppCompatDialog, this stub
     * is no Dialog: it only holds the framework dialog that shows, and offers nothing beyond
     * show().
     */
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** Hands each setting on to android.app.AlertDialog.Builder. */
    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setMessage(resId). */
        public Builder a(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setPositiveButton(resId, listener). */
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** setNegativeButton(resId, listener). */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** create. */
        public AlertDialog a() {
            return new AlertDialog(builder.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
