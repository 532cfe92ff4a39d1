package com.bumptech.glide.load;

/**
 * The options handed to decoders and encoders along with their data.
 */
public final class Options {
}
