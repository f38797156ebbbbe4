/*
 * Single shared instance. Callers call onRequest when a request starts, then clear or notifyDenied
 * when it ends.
 */
package unnamed;

import android.app.Activity;

/**
 * Told when a permission request starts and when it ends (result arrived or refusal dialog
 * closed). It shows nothing of its own.
 */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void onRequest(Activity activity, String[] permissions) {
    }

    public void clear() {
    }

    public void notifyDenied() {
    }
}
