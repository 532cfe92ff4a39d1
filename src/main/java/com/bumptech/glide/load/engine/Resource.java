package com.bumptech.glide.load.engine;

/**
 * A loaded resource of type Z.
 */
public interface Resource<Z> {
}
