package unnamed;

/**
 * A tail with an empty body.
 */
public class DefaultTailBlock extends TailBlock {
}
