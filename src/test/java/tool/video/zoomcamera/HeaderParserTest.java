/*
 * Checks Glide's ImageHeaderParserUtils with stub parsers that each read a single byte from a
 * shared input of 5, 7, 9 and record every byte they read. The recorded bytes show which parsers
 * were asked, in what order, and whether each one read from the start of the input; the
 * expectations cover streams without and with mark support, a ByteBuffer, null input, an empty
 * parser list and a parser that throws.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class HeaderParserTest {
    /**
     * 5 comes first, so a parser reading from the start of a stream always sees 5.
     */
    private static final byte[] BYTES = {5, 7, 9};

    /** Reads one byte and knows the image (orientation = that byte, type PNG) when it is `known`. */
    private static final class Parser implements ImageHeaderParser {
        /**
         * The byte value that counts as recognised; fails makes every lookup throw after recording
         * the byte.
         */
        final int known;
        final boolean fails;
        final List<Integer> seen = new ArrayList<>();

        Parser(int known, boolean fails) {
            this.known = known;
            this.fails = fails;
        }

        private boolean knows(int b) throws IOException {
            // Recorded before the failure check, so a throwing parser still shows the byte it
            // read.
            seen.add(b);
            if (fails) {
                throw new IOException("bad header");
            }
            return b == known;
        }

        public ImageType a(InputStream in) throws IOException {
            return knows(in.read()) ? ImageType.PNG : ImageType.UNKNOWN;
        }

        public ImageType a(ByteBuffer buffer) throws IOException {
            return knows(buffer.get()) ? ImageType.PNG : ImageType.UNKNOWN;
        }

        /**
         * Returns the byte itself as the orientation when recognised and -1 otherwise, so a result
         * of 5 means a parser saw 5.
         */
        public int a(InputStream in, ArrayPool pool) throws IOException {
            int b = in.read();
            return knows(b) ? b : -1;
        }
    }

    /** A stream without mark/reset. */
    private static InputStream plain() {
        // Only read() is overridden, so markSupported() stays false as inherited from InputStream,
        // and each call builds a fresh stream at the first byte.
        ByteArrayInputStream in = new ByteArrayInputStream(BYTES);
        return new InputStream() {
            public int read() {
                return in.read();
            }
        };
    }

    /**
     * Concatenates each parser's list, so "[5][5][]" means the first two read 5 once and the third
     * was never asked.
     */
    private static String seen(Parser... parsers) {
        StringBuilder s = new StringBuilder();
        for (Parser p : parsers) {
            s.append(p.seen);
        }
        return s.toString();
    }

    @Test
    public void theFirstParserThatKnowsGivesOrientationAndTypeEachReadingFromTheStart() throws Exception {
        Parser p1 = new Parser(9, false), p2 = new Parser(5, false), p3 = new Parser(5, false);
        List<ImageHeaderParser> parsers = Arrays.asList(p1, p2, p3);
        // p1 wants 9 but sees 5, p2 sees 5 again and matches, and p3 is not reached; the repeated
        // 5 shows p2 read the unmarkable stream from its start too.
        assertEquals(5, ImageHeaderParserUtils.a(parsers, plain(), null));
        assertEquals("[5][5][]", seen(p1, p2, p3));
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.b(parsers, plain(), null));
        assertEquals("[5, 5][5, 5][]", seen(p1, p2, p3));

        // The buffer form does not rewind: the second parser reads on from where the first stopped.
        p1 = new Parser(9, false);
        p2 = new Parser(7, false);
        p3 = new Parser(5, false);
        // From the buffer p1 gets 5, p2 gets 7 and matches its known 7, and p3 is skipped.
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.a(Arrays.asList(p1, p2, p3), ByteBuffer.wrap(BYTES)));
        assertEquals("[5][7][]", seen(p1, p2, p3));
    }

    @Test
    public void noStreamNoParsersNoMatchAndAThrowingParser() throws Exception {
        List<ImageHeaderParser> one = Collections.singletonList(new Parser(5, false));
        List<ImageHeaderParser> none = Collections.emptyList();
        // A null stream or buffer yields -1 or UNKNOWN, and an empty parser list gives the same
        // results as no match.
        assertEquals(-1, ImageHeaderParserUtils.a(one, null, null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.b(one, null, null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.a(one, (ByteBuffer) null));
        assertEquals(-1, ImageHeaderParserUtils.a(none, plain(), null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.b(none, plain(), null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.a(none, ByteBuffer.wrap(BYTES)));

        // A stream with mark support is used as is and left at its start, also when a parser throws.
        InputStream in = new ByteArrayInputStream(BYTES);
        // Known byte 0 never matches, so each call reads one byte and gives no result; the second
        // call also sees 5, so the stream was back at its start.
        Parser p = new Parser(0, false);
        assertEquals(-1, ImageHeaderParserUtils.a(Collections.singletonList(p), in, null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.b(Collections.singletonList(p), in, null));
        assertEquals("[5, 5]", seen(p));
        Parser failing = new Parser(5, true), after = new Parser(5, false);
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.a(Arrays.asList(failing, after), in, null));
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.b(Arrays.asList(failing, after), in, null));
        // The failing parser records 5 on each of the two calls before throwing, and the parser
        // after it is never consulted.
        assertEquals("[5, 5][]", seen(failing, after));
        // The stream still yields its first byte after both exceptions.
        assertEquals(5, in.read());
    }
}
