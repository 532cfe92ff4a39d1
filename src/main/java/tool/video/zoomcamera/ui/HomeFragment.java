/*
 * Shows the home layout, whose camera button asks MainActivity through openTool("CAMERA") to open
 * the camera once the permission checks pass.
 */
package tool.video.zoomcamera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import tool.video.zoomcamera.R;

public class HomeFragment extends Fragment {
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home, container, false);
    }

    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.camera).setOnClickListener(this::onClick);
    }

    void onClick(View view) {
        // Only the camera button is registered here, so any other id is ignored.
        if (view.getId() != R.id.camera) {
            return;
        }
        ((MainActivity) n()).openTool("CAMERA");
    }
}
