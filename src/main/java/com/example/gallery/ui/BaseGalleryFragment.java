/*
 * Base for gallery screens that load media on a background thread and show it once loading ends.
 * e0 creates a Handler and a ContentObserver on the external images collection, then starts a
 * load; each change notification restarts the load, and f0 stops the thread and drops both. The
 * worker calls the subclass's loadMedia, then posts message 2002. Handling that message calls
 * updateAdapter on the handler's thread, but only while the list has no adapter. Subclasses supply
 * loadMedia and updateAdapter and share the protected view and adapter fields.
 */
package com.example.gallery.ui;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gallery.adapter.ImageAlbumAdapter;
import tool.video.zoomcamera.R;
import util.DisplayHelper;

public abstract class BaseGalleryFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected RecyclerView selectedRecyclerView;
    protected ProgressBar progressBar;
    protected TextView emptyView;

    protected ImageAlbumAdapter albumAdapter;

    protected Handler handler;
    protected DisplayHelper uiHelper;
    protected ContentObserver mediaObserver;
    protected Thread loadThread;

    /**
     * Interrupts the running load and then blocks until it ends. loadMedia doesn't check the
     * interrupt, so the wait lasts until the current load finishes.
     */
    private void stopLoadThread() {
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void startLoadThread() {
        // Stopping first means loads started here never overlap on the shared fields.
        stopLoadThread();
        loadThread = new Thread(new LoadMediaRunnable());
        loadThread.start();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_photos, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        selectedRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewSelected);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        emptyView = (TextView) v.findViewById(R.id.txtNoItems);

        return v;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        uiHelper = DisplayHelper.getInstance();
    }

    @Override
    public void e0() {
        super.e0();
        // Handler() binds to the Looper of the thread running e0, so both messages are handled on
        // that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001: // loading started
                        progressBar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        break;
                    case 2002: // loading finished
                        progressBar.setVisibility(View.GONE);
                        if (recyclerView.getAdapter() == null)
                            updateAdapter();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Notifications are delivered through handler. Each one stops any running load and starts
        // a fresh one.
        mediaObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                startLoadThread();
            }
        };

        n().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        startLoadThread();
    }

    @Override
    public void f0() {
        super.f0();
        // The thread must be joined before handler is nulled below, because the worker reads
        // handler to post its messages.
        stopLoadThread();

        n().getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private class LoadMediaRunnable implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Show loading spinner while the medias are loading
            if (albumAdapter == null) {
                // Sent only while albumAdapter is still null, so the spinner covers the first load
                // but not reloads.
                Message msg = handler.obtainMessage();
                msg.what = 2001;
                msg.sendToTarget();
            }
            // Thread.interrupted clears the interrupt flag as it reads it. A load interrupted
            // before this point posts nothing.
            if (!Thread.interrupted()) {
                // Load medias
                loadMedia();
                // Done loading
                Message msg = handler.obtainMessage();
                msg.what = 2002;
                msg.sendToTarget();
                if (Thread.interrupted()) {
                    return;
                }
            }
        }
    }

    protected abstract void updateAdapter();
    protected abstract void loadMedia();
}
