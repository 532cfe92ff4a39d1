package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads an image's type and orientation from its header. ImageHeaderParserUtils asks a list of
 * these in turn.
 */
public interface ImageHeaderParser {
    /**
     * The image types a parser can tell; UNKNOWN when it can't.
     */
    enum ImageType {
        GIF,
        JPEG,
        PNG,
        WEBP,
        UNKNOWN
    }

    ImageType a(InputStream inputStream) throws IOException;

    ImageType a(ByteBuffer byteBuffer) throws IOException;

    /**
     * The EXIF orientation, or -1 when the parser can't tell.
     */
    int a(InputStream inputStream, ArrayPool arrayPool) throws IOException;
}
