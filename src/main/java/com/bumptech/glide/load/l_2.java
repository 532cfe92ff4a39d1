package com.bumptech.glide.load;

import android.content.Context;

import d1.v_2;

public interface l_2<T> extends g_2 {
    /**
     * Takes and returns a v_2 of the same T, with target width and height.
     */
    v_2<T> a(Context context, v_2<T> resource, int width, int height);
}
