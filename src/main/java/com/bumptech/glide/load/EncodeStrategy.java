package com.bumptech.glide.load;

/**
 * How an encoder writes a resource.
 */
public enum EncodeStrategy {
}
