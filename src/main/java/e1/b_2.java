package e1;

/**
 * A pool of byte arrays that streams may borrow buffers from.
 */
public interface b_2 {
}
