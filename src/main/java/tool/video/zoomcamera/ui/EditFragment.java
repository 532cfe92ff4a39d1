/*
 * Lets the user crop, rotate and flip an image, and returns the crop to the caller through the
 * shared BaseActivity.currentImage. The crop view is seeded from currentImage.bitmap, or from an
 * image picked through onActivityResult. originalBitmap holds that base, so each flip is drawn
 * from it rather than from what the view shows. A crop starts at the done button through
 * applyCrop, which shows the progress bar. It ends in cropCallback, which stores the result in
 * currentImage, sets RESULT_OK and calls q().
 */
package tool.video.zoomcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.isseiaoki.simplecropview.CropImageView;

import base.BaseActivity;
import crop.CropCallback;
import crop.CropErrorListener;
import media.UriResolver;
import tool.video.zoomcamera.R;

public class EditFragment extends Fragment {
    Bitmap originalBitmap;
    ProgressBar progressBar;
    CropImageView cropView;
    /**
     * One value is shared by hflip and vflip. With 1, the next press of either button shows a
     * flipped rendering; with 2, it shows an unflipped one. Example: pressing hflip and then vflip
     * first shows a horizontal mirror and sets 2, then draws originalBitmap unflipped and sets 1
     * again.
     */
    int flipState = 1;

    /**
     * For type 1, state 1 scales y by -1; for type 2, state 1 scales x by -1. Other states give an
     * unflipped copy. Any other type returns null.
     */
    public static Bitmap flipBitmap(Bitmap source, int type, int state) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            if (state == 1) {
                matrix.preScale(1.0f, -1.0f);
            } else {
                matrix.preScale(1.0f, 1.0f);
            }
        } else if (type != 2) {
            return null;
        } else {
            if (state == 1) {
                matrix.preScale(-1.0f, 1.0f);
            } else {
                matrix.preScale(1.0f, 1.0f);

            }
        }
        // The matrix is applied over the full width and height of the source, with filtering
        // enabled by the last argument.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters are not taken from the
        // container.
        View rootLayout = inflater.inflate(R.layout.frag_edit, null, false);
        this.cropView = (CropImageView) rootLayout.findViewById(R.id.cropImageView);
        this.progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
        // Every aspect, rotate, flip and done button is routed to onClick by id.
        for (int id : new int[]{R.id.button16_9, R.id.button1_1, R.id.button3_4, R.id.button4_3, R.id.button9_16, R.id.buttonCustom,
                R.id.buttonDone, R.id.buttonFree, R.id.buttonRotateLeft, R.id.buttonRotateRight, R.id.hflip, R.id.vflip}) {
            rootLayout.findViewById(id).setOnClickListener(this::onClick);
        }
        return rootLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10011 loads data.getData() directly, while 10012 resolves
        // the Uri through UriResolver first. errorCallback hides the progress bar on either
        // outcome, and on success makes the loaded image the one the flips start from.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            showProgress();
            this.cropView.b(data.getData(), this.errorCallback);
        } else if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            showProgress();
            this.cropView.b(UriResolver.resolveUri(n(), data), this.errorCallback);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds from BaseActivity.currentImage only when the crop view is empty. originalBitmap
        // stays the base image for both flip buttons until another image is picked.
        if (this.cropView.getImageBitmap() == null) {
            this.originalBitmap =  BaseActivity.currentImage.bitmap;
            this.cropView.setImageBitmap(this.originalBitmap);
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        h(true);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.button16_9:
                this.cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                return;
            case R.id.button1_1:
                this.cropView.setCropMode(CropImageView.CropMode.SQUARE);
                return;
            case R.id.button3_4:
                this.cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                return;
            case R.id.button4_3:
                this.cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                return;
            case R.id.button9_16:
                this.cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                return;
            case R.id.buttonCustom:
                this.cropView.a(7, 5);
                return;
            case R.id.buttonDone:
                applyCrop();
                return;
            case R.id.buttonFree:
                this.cropView.setCropMode(CropImageView.CropMode.FREE);
                return;
            case R.id.buttonRotateLeft:
                // Rotation does not change originalBitmap, and both flip cases below redraw from
                // originalBitmap.
                this.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                return;
            case R.id.buttonRotateRight:
                this.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                return;
            case R.id.hflip:
                // Each press shows originalBitmap either mirrored across the vertical axis or
                // unflipped, then toggles flipState for the next press of either flip button.
                if (this.flipState == 1) {
                    this.cropView.setImageBitmap(flipBitmap(this.originalBitmap, 2, 1));
                    this.flipState = 2;
                    return;
                }
                this.cropView.setImageBitmap(flipBitmap(this.originalBitmap, 2, 2));
                this.flipState = 1;
                return;
            case R.id.vflip:
                // Type 1 in flipBitmap scales y by -1, so this case mirrors the image top to
                // bottom.
                if (this.flipState == 1) {
                    this.cropView.setImageBitmap(flipBitmap(this.originalBitmap, 1, 1));
                    this.flipState = 2;
                    return;
                }
                this.cropView.setImageBitmap(flipBitmap(this.originalBitmap, 1, 2));
                this.flipState = 1;
            default:
                return;
        }
    }

    public void applyCrop() {
        // The bar stays visible until cropCallback hides it on success or error.
        showProgress();
        this.cropView.a(null, this.cropCallback, null);
    }

    public void hideProgress() {
        // The bar is left alone when n() returns null.
        if (n() != null && this.progressBar.getVisibility() != View.GONE) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public void cropNow() {
        applyCrop();
    }

    /**
     * Handles the outcome of the crop started in applyCrop. On error it only hides the bar, so the
     * screen stays open with the image as it was.
     */
    private final CropCallback cropCallback = new CropCallback() {

        @Override
        public void onError(Throwable error) {
            EditFragment.this.hideProgress();
        }

        @Override
        public void onSuccess(Bitmap cropped) {
            EditFragment.this.hideProgress();
            // The cropped bitmap replaces the shared image before RESULT_OK is set, so the
            // receiver reads the cropped version.
            BaseActivity.currentImage.bitmap = cropped;
            EditFragment.this.n().setResult(Activity.RESULT_OK, new Intent());
            EditFragment.this.n().q();
        }
    };
    private final CropErrorListener errorCallback = new CropErrorListener() {

        @Override
        public void onSuccess() {
            EditFragment.this.hideProgress();
            // A picked image becomes the base of both flip buttons, unflipped.
            EditFragment.this.originalBitmap = EditFragment.this.cropView.getImageBitmap();
            // Reset so that the next press of either flip button shows a flipped rendering of the
            // newly picked image.
            EditFragment.this.flipState = 1;
        }

        @Override
        public void onError(Throwable error) {
            EditFragment.this.hideProgress();
        }
    };

    /**
     * Called before each crop and each picked-image load, and undone by hideProgress in every
     * callback.
     */
    public void showProgress() {
        if (this.progressBar.getVisibility() != View.VISIBLE) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
