/*
 * Asks a list of ImageHeaderParser instances in turn for a value from one image source and returns
 * the first conclusive answer. Stream sources are marked once and rewound after every parser, so
 * each parser starts reading from the same position. A stream that can't mark is first wrapped in
 * a RecyclableBufferedInputStream that draws on the given ArrayPool.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
    /**
     * Returns the first int from a parser that isn't -1. A null stream, an empty list, or -1 from
     * every parser gives -1. An exception from a parser stops the loop and propagates after the
     * reset.
     */
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // each parser reads from the marked start of the stream
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int orientation = imageHeaderParser.a(inputStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // This also runs before each return, so the stream is rewound whichever parser
                // answered. Reading past the 5242880-byte (5 MiB) mark limit can make this reset
                // throw.
                inputStream.reset();
            }
        }
        return -1;
    }

    /**
     * Same first-answer rule for a ByteBuffer, with UNKNOWN meaning no answer. A null buffer or an
     * empty list gives UNKNOWN. The same buffer object goes to each parser, and nothing here
     * rewinds it between them.
     */
    public static ImageHeaderParser.ImageType a(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = list.get(i).a(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Stream form of the type lookup, with the same wrap, mark and reset steps as the int lookup
     * above. A null stream, or no parser recognising the data, gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // each parser reads from the marked start of the stream
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.a(inputStream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
