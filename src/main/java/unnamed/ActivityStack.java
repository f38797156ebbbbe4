/*
 * Activity lifecycle hooks whose push and remove bodies are empty, so calling them changes no
 * state.
 */
package unnamed;

import android.app.Activity;

/**
 * Told of each activity's start and end; AppUtils.activityTracker already keeps the live activities.
 */
public class ActivityStack {
    public static void push(Activity activity) {
    }

    public static void remove(Activity activity) {
    }
}
