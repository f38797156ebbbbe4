/*
 * Static start-up entry point that takes the app Context.
 */
package unnamed;

import android.content.Context;

/**
 * Start-up hook for third-party SDKs; none needs starting here.
 */
public class SdkInitializer {

    public static void init(Context context) {
    }
}
