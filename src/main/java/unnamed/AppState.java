package unnamed;

/**
 * App-wide state marks; isAltStyle picks the second loading animation.
 */
public class AppState {
    public static final int USER_INFO = 1;
    private static int state = 0;

    public static void mark(int newState) {
        state = newState;
    }

    public static boolean isAltStyle() {
        return false;
    }
}
