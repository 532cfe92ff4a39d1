/*
 * Declares a decoder that turns a source T into a Resource of Z, given a target width, height and
 * Options.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    Resource<Z> a(T source, int width, int height, Options options) throws IOException;

    boolean a(T source, Options options) throws IOException;
}
