package request;

import options.ImageOptions;

/**
 * How ImageLoader loads one image: the placeholder colour, the cache option and the size.
 * A size of 0 means the target view's size.
 */
public class ImageRequestOptions {
    public int placeholderId;
    public ImageOptions cacheOption;
    public int width;
    public int height;

    /**
     * A colour resource shown until the image is decoded.
     */
    public ImageRequestOptions placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public ImageRequestOptions options(ImageOptions options) {
        this.cacheOption = options;
        return this;
    }

    public ImageRequestOptions size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
