package options;

/**
 * DEFAULT keeps decoded bitmaps in ImageLoader's memory cache.
 */
public enum ImageOptions {
    DEFAULT
}
