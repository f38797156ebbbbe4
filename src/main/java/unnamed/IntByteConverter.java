/*
 * Splits an int into four big-endian bytes; negative values keep their two's-complement bits, so
 * -1 gives four 0xFF bytes.
 */
package unnamed;

public abstract class IntByteConverter {
    public static byte[] toBytes(int src) {
        byte[] dst = new byte[4];

        dst[3] = (byte) ((src % 256));
        src = src>>8;
        dst[2] = (byte) ((src % 256));
        src = src>>8;
        dst[1] = (byte) ((src % 256));
        src = src>>8;
        dst[0] = (byte) ((src % 256));

        return dst;
    }
}
