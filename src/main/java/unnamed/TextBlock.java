package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * A data block holding text as UTF-8 bytes.
 */
public class TextBlock extends DataBlock {

    public TextBlock(String text) {
        // UTF-8 is given explicitly, so the bytes do not depend on the platform default charset. A
        // null text throws NullPointerException.
        data = text.getBytes(StandardCharsets.UTF_8);
    }
}
