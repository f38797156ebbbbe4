/*
 * Keeps a final reference to the byte array exactly as it was passed in; the array's contents can
 * still change.
 */
package unnamed;

/**
 * A frame held as its built bytes.
 */
public class ByteFrame {
    public final byte[] data;

    public ByteFrame(byte[] data) {
        this.data = data;
    }
}
