/*
 * Holds the last block of a frame; prepare keeps size in step with body.
 */
package unnamed;

/**
 * The tail of a PacketFrame: size and body.
 */
public class TailBlock {
    public byte size;
    public byte[] body = new byte[0];

    /**
     * Sets size from body before the frame reads them.
     */
    public void prepare() {
        // Must run after body is last assigned, otherwise size still holds the old length.
        size = (byte) body.length;
    }
}
