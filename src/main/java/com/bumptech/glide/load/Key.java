package com.bumptech.glide.load;

/**
 * Identifies a piece of work, such as a transformation, for caching.
 */
public interface Key {
}
