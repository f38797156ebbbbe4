/*
 * Multiplies before dividing so integer division loses less: size 16 on a 1080-pixel-wide screen
 * gives 16*1080/375 = 46.
 */
package unnamed;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Scales a size from the 375-wide design to this screen's width.
 */
public class DimenUtils {

    public static int scale(int size) {
        return size * ScreenUtils.getScreenWidth() / 375;
    }
}
