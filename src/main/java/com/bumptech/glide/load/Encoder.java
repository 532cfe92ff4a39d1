package com.bumptech.glide.load;

/**
 * Writes data of type T somewhere lasting.
 */
public interface Encoder<T> {
}
