/*
 * Single shared instance reached through getInstance; bind receives the opening activity and its
 * handle type.
 */
package unnamed;

import android.app.Activity;

/**
 * Told which handle type the screen that opens works on (a statistics hook). It keeps nothing.
 */
public class HandleTypeManager {
    private static final HandleTypeManager instance = new HandleTypeManager();

    public static HandleTypeManager getInstance() {
        return instance;
    }

    public void bind(Activity activity, String handleType) {
    }
}
