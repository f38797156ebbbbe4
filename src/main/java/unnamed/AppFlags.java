/*
 * Each check returns a constant false, so code that branches on these channel, region or mode
 * checks always takes its non-matching path.
 */
package unnamed;

import android.content.Context;

/**
 * Customer-service switches; this build is none of these channels or modes.
 */
public class AppFlags {

    public static boolean isQqChannel(Context context) {
        return false;
    }

    public static boolean isLanren() {
        return false;
    }

    public static boolean isReviewMode() {
        return false;
    }

    public static boolean isSpecialRegion() {
        return false;
    }
}
