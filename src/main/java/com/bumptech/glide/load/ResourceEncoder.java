package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    /**
     * The type argument of Encoder here is Resource<T>, not T itself.
     */
    EncodeStrategy a(Options options);
}
