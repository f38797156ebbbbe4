/*
 * Maps one global offset range onto an ordered array of sources, each placed right after the one
 * before it. Reads find the segment for a position through findSegment, which keeps one segment
 * open at a time. When a position leaves the current segment, findSegment releases that source,
 * asks the subclass for a starting index, scans forward and opens the match. Subclasses decide
 * where the search starts and what opening and releasing mean, and one bulk read may cross several
 * segments.
 */
package unnamed;

import com.itextpdf.text.io.RandomAccessSource;

import java.io.IOException;

/**
 * Presents several RandomAccessSource sources as one continuous range. Each segment starts where the previous one
 * ends, and only currentSegment is held open.
 */
public abstract class ConcatenatedFile implements RandomAccessSource {
    public final Segment[] segments;
    public final long totalLength;
    public Segment currentSegment;

    public static class Segment {
        public final int index;
        public final RandomAccessSource file;
        public final long startOffset;
        /**
         * Inclusive last global offset; a zero-length source gets an endOffset one below its
         * startOffset, so no position ever matches it.
         */
        public final long endOffset;

        public Segment(int index, RandomAccessSource file, long startOffset) {
            this.index = index;
            this.file = file;
            this.startOffset = startOffset;
            this.endOffset = startOffset + file.length() - 1;
        }

        public long toLocalOffset(long globalOffset) {
            return globalOffset - startOffset;
        }
    }

    /**
     * Needs at least one source, because the last segment is made current and opened here. With
     * lengths 100 and 50 the segments cover 0 to 99 and 100 to 149, and totalLength is 150.
     */
    public ConcatenatedFile(RandomAccessSource[] files) throws IOException {
        this.segments = new Segment[files.length];
        long offset = 0;

        for (int i = 0; i < files.length; i++) {
            segments[i] = new Segment(i, files[i], offset);
            offset += files[i].length();
        }

        this.totalLength = offset;
        this.currentSegment = segments[files.length - 1];
        openSegment(currentSegment.file);
    }

    @Override
    public long length() {
        return totalLength;
    }

    @Override
    public int get(long position, byte[] buffer, int offset, int length) throws IOException {
        Segment segment = findSegment(position);
        if (segment == null) {
            return -1;
        }

        long localOffset = segment.toLocalOffset(position);
        int totalBytesRead = 0;
        int remainingLength = length;

        // Each pass reads what the current segment gives, then advances position and looks up its
        // segment again. With those lengths, a read at 90 for 20 bytes takes 10 bytes from the
        // first source and 10 from the second.
        while (remainingLength > 0 && segment != null && localOffset <= segment.file.length()) {
            int bytesRead = segment.file.get(localOffset, buffer, offset, remainingLength);
            if (bytesRead == -1) {
                break;
            }
            totalBytesRead += bytesRead;
            offset += bytesRead;
            remainingLength -= bytesRead;
            position += bytesRead;
            segment = findSegment(position);
            // A short read goes on where it stopped; a later segment is read from its own start.
            localOffset = segment == null ? 0 : segment.toLocalOffset(position);
        }

        // A read that got no bytes is reported as -1, the end-of-data signal.
        return totalBytesRead == 0 ? -1 : totalBytesRead;
    }

    @Override
    public int get(long position) throws IOException {
        Segment segment = findSegment(position);
        if (segment == null) {
            return -1;
        }

        long localOffset = segment.toLocalOffset(position);
        return segment.file.get(localOffset);
    }

    @Override
    public void close() throws IOException {
        // Closes every source, not only the one currently open.
        for (Segment segment : segments) {
          segment.file  .close();
        }
    }

    public final Segment findSegment(long position) throws IOException {
        if (position >= totalLength) {
            return null;
        }

        if (position >= currentSegment.startOffset && position <= currentSegment.endOffset) {
            return currentSegment;
        }

        releaseSegment(currentSegment.file);

        // The scan starts at the subclass's index and only moves forward, so that index must not
        // lie past the segment holding the position.
        int index = findSegmentIndex(position);

        for (int i = index; i < segments.length; i++) {
            Segment segment = segments[i];
            if (position >= segment.startOffset && position <= segment.endOffset) {
                currentSegment = segment;
                openSegment(currentSegment.file);
                return currentSegment;
            }
        }

        return null;
    }

    public abstract int findSegmentIndex(long position);
    public abstract void openSegment(RandomAccessSource source) throws IOException;
    public abstract void releaseSegment(RandomAccessSource source) throws IOException;
}
