/*
 * Declares stepping through segments, each read into a caller's float array, plus a winding rule.
 */
package unnamed;

public interface SegmentIterator
{

    public abstract boolean isDone();

    public abstract void next();

    public abstract int currentSegment(float coords[]);

    public abstract int getWindingRule();
}
