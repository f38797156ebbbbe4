/*
 * mark ignores its argument and isAltStyle always returns false, so no state is kept.
 */
package unnamed;

/**
 * App-wide state marks; isAltStyle picks the second loading animation.
 */
public class AppState {
    public static final int USER_INFO = 1;
    public static void mark(int newState) {
    }

    public static boolean isAltStyle() {
        return false;
    }
}
