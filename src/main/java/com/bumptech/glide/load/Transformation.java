package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    /**
     * Takes and returns a Resource of the same T, with target width and height.
     */
    Resource<T> a(Context context, Resource<T> resource, int width, int height);
}
