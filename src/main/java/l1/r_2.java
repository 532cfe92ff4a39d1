package l1;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered stream over the given stream that supports mark and reset, so header parsers can
 * each read from the same start.
 */
public class r_2 extends BufferedInputStream {
    public r_2(InputStream inputStream, e1.b_2 arrayPool) {
        super(inputStream);
    }
}
