/*
 * Shows a saved image with its path and routes its buttons either to leaving the screen or to
 * sharing the image. The path comes from the arguments under the key "frameLayout" in c().
 * onCreateView then writes it into the text view, and onViewCreated loads it into the image view
 * through ImageLoader. onCreateView also sets SelectionHolder.currentScreen to 1, which
 * SubActivity.onBackPressed reads to send the back key to goBack(). Every share button hands this
 * same path to the AppHelper kept in shareHelper.
 */
package tool.video.zoomcamera.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.SelectionHolder;
import helpers.AppHelper;
import options.ImageOptions;
import loader.ImageLoader;
import request.ImageRequestOptions;
import tool.video.zoomcamera.R;

public class DoneFragment extends Fragment {
    ImageView imageView;
    TextView pathText;
    /**
     * Set only in c(). onCreateView calls toString() on it, so it must hold a value before the
     * view is built.
     */
    private String imagePath;
    private AppHelper shareHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((SubActivity) n()).setToolbarVisible(true);
        View rootLayout = inflater.inflate(R.layout.frag_done, container, false);
        // Screen 1 is the value SubActivity.onBackPressed maps to goBack(), so the back key and
        // the back button here end the same way.
        SelectionHolder.currentScreen = 1;
        this.imageView = (ImageView) rootLayout.findViewById(R.id.imageView);
        this.pathText = (TextView) rootLayout.findViewById(R.id.pathimage);
        this.pathText.setText("Image Saved at : " + this.imagePath.toString());
        // All ten buttons share one handler, onClick, which branches on the view id rather than on
        // the view itself.
        for (int id : new int[]{R.id.back, R.id.btnDone, R.id.share, R.id.shareFacebook, R.id.shareInsta, R.id.shareMail,
                R.id.shareTwitter, R.id.shareallo, R.id.sharemessanger, R.id.sharewhatsapp}) {
            rootLayout.findViewById(id).setOnClickListener(this::onClick);
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image is loaded only after the view exists, with R.color.black_alpha given as the
        // placeholder and ImageOptions.DEFAULT as the options.
        ImageLoader.with(n()).load(this.imagePath).apply(new ImageRequestOptions().placeholder(R.color.black_alpha).options(ImageOptions.DEFAULT)).into(this.imageView);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        this.imagePath = s().getString("frameLayout");
        // Kept for the share buttons, which all call it from onClick.
        this.shareHelper = AppHelper.getInstance();
    }

    @SuppressLint({"WrongConstant"})
    protected void onClick(View v) {
        // The back id goes to goBack() and the done id reopens MainActivity. Every other id
        // reaches the switch, where ids with no case fall to default and do nothing.
        int id = v.getId();
        if (id != R.id.back) {
            if (id == R.id.btnDone) {
                Intent dashboard = new Intent(n(), MainActivity.class);
                // An existing MainActivity is reused and activities above it are closed.
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                n().startActivity(dashboard);
            } else if (id != R.id.privacy) {
                switch (id) {
                    case R.id.share:
                        // The generic share passes null where every per-app share below passes the
                        // image view.
                        this.shareHelper.shareImage(n(), this.imagePath, null);
                        return;
                    // Each per-app share gets the fragment's n(), the saved path and the image
                    // view, and returns right after the call.
                    case R.id.shareFacebook:
                        this.shareHelper.shareFacebook(n(), this.imagePath, this.imageView);
                        return;
                    case R.id.shareInsta:
                        this.shareHelper.shareInstagram(n(), this.imagePath, this.imageView);
                        return;
                    case R.id.shareMail:
                        this.shareHelper.shareMail(n(), this.imagePath, this.imageView);
                        return;
                    case R.id.shareTwitter:
                        this.shareHelper.shareTwitter(n(), this.imagePath, this.imageView);
                        return;
                    case R.id.shareallo:
                        this.shareHelper.shareAllo(n(), this.imagePath, this.imageView);
                        return;
                    case R.id.sharemessanger:
                        this.shareHelper.shareMessenger(n(), this.imagePath, this.imageView);
                        return;
                    case R.id.sharewhatsapp:
                        this.shareHelper.shareWhatsApp(n(), this.imagePath, this.imageView);
                        return;
                    default:
                        return;
                }
            }
        } else {
            goBack();
        }
    }

    public void goBack() {
        // SubActivity also calls goBack() while currentScreen is 1, so the back key and the back
        // button run the same step with the same slide animation.
        n().q();
        n().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
