package com.bumptech.glide.load;

import d1.v_2;

import java.io.IOException;

public interface j_2<T, Z> {
    /**
     * Both overloads may throw IOException, so callers handle failures of either.
     */
    v_2<Z> a(T source, int width, int height, i_2 options) throws IOException;

    boolean a(T source, i_2 options) throws IOException;
}
