package helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

/**
 * Screen sizes, the keyboard and sharing an image to other apps.
 */
public class AppHelper {
    private static AppHelper instance;

    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The system's status bar height in pixels, 0 when the system names none.
     */
    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The system's navigation bar height in pixels, 0 when the system names none.
     */
    public int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shares the image through the system chooser; text, when given, goes along as EXTRA_TEXT.
     */
    public void shareImage(Context context, String path, String text) {
        send(context, path, "image/*", null, text);
    }

    /*
     * The calls below send straight to one app. v is not needed: the message shown when the app
     * is missing is a Toast from the context.
     */
    public void shareFacebook(Context context, String path, View v) {
        send(context, path, "image/*", "com.facebook.katana", null);
    }

    public void shareInstagram(Context context, String path, View v) {
        send(context, path, "image/*", "com.instagram.android", null);
    }

    public void shareMail(Context context, String path, View v) {
        send(context, path, "message/rfc822", null, null);
    }

    public void shareTwitter(Context context, String path, View v) {
        send(context, path, "image/*", "com.twitter.android", null);
    }

    public void shareAllo(Context context, String path, View v) {
        send(context, path, "image/*", "com.google.android.apps.fireball", null);
    }

    public void shareMessenger(Context context, String path, View v) {
        send(context, path, "image/*", "com.facebook.orca", null);
    }

    public void shareWhatsApp(Context context, String path, View v) {
        send(context, path, "image/*", "com.whatsapp", null);
    }

    /**
     * Sends ACTION_SEND with the image file as EXTRA_STREAM: to packageName, or through the
     * chooser when it is null. A missing app is reported with a short message.
     */
    private void send(Context context, String path, String type, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            if (packageName == null) {
                context.startActivity(Intent.createChooser(intent, "Share"));
            } else {
                intent.setPackage(packageName);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
