/*
 * Builds the big-endian byte fields of a frame and joins them with concat in the order given. Each
 * helper returns a new array, so callers may change it freely.
 */
package unnamed;

/**
 * Big-endian byte fields of a PacketFrame.
 */
public class FrameBytes {

    public static byte[] ofByte(byte value) {
        return new byte[]{value};
    }

    public static byte[] ofChars(char first, char second) {
        // Each char keeps only its low 8 bits, e.g. 'A' becomes 0x41.
        return new byte[]{(byte) first, (byte) second};
    }

    public static byte[] ofShort(short value) {
        // High byte first: 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] ofLong(long value) {
        byte[] bytes = new byte[8];
        // Fills from the last index, so the least significant byte ends up at index 7: 0x0102
        // gives six zeros, then 0x01, 0x02.
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * Two reserved zero bytes.
     */
    public static byte[] paddingBytes() {
        return new byte[2];
    }

    /**
     * Four zero bytes in the checksum slot.
     */
    public static byte[] checksumBytes() {
        return new byte[4];
    }

    /**
     * Two passes: the first sums the lengths to size the result, and the second copies each part
     * at the running offset. For example, {1,2} and {3} give {1,2,3}. Zero parts give an empty
     * array.
     */
    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}
