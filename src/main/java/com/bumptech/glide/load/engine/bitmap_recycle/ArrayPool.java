package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * A pool of byte arrays that streams may borrow buffers from.
 */
public interface ArrayPool {
}
