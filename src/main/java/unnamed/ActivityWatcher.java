/*
 * A single, eagerly created instance whose release call does nothing, so invoking it from an
 * activity's teardown has no effect.
 */
package unnamed;

import android.app.Activity;

/**
 * Told when an activity is destroyed; it holds no references to release.
 */
public class ActivityWatcher {
    private static final ActivityWatcher instance = new ActivityWatcher();

    public static ActivityWatcher getInstance() {
        return instance;
    }

    public void release(Activity activity) {
    }
}
