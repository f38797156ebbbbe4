/*
 * Holds a type byte, a payload and a length byte, which prepare derives from the payload.
 */
package unnamed;

/**
 * The data block of a PacketFrame: type, length and bytes.
 */
public class DataBlock {
    public byte type;
    public byte length;
    public byte[] data = new byte[0];

    /**
     * Sets length from data before the frame reads them.
     */
    public void prepare() {
        // The cast keeps only the low 8 bits, so 200 bytes are stored as -56 and 300 as 44.
        length = (byte) data.length;
    }
}
