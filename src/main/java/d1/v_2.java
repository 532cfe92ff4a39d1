package d1;

/**
 * A loaded resource of type Z.
 */
public interface v_2<Z> {
}
