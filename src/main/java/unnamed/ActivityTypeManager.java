package unnamed;

import android.app.Activity;

/**
 * The screen that runs a job and the job's handle type, held while the screen is open.
 */
public class ActivityTypeManager {
    private static final ActivityTypeManager instance = new ActivityTypeManager();
    private Activity activity;
    private String type;

    public static ActivityTypeManager getInstance() {
        return instance;
    }

    public void register(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    public void release() {
        activity = null;
        type = null;
    }
}
