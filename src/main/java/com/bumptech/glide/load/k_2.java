package com.bumptech.glide.load;

import d1.v_2;

public interface k_2<T> extends d_2<v_2<T>> {
    /**
     * The type argument of d_2 here is v_2<T>, not T itself.
     */
    c_2 a(i_2 options);
}
