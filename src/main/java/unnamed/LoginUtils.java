package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Login state and the free-user page limit.
 */
public class LoginUtils {

    /**
     * Logged in while a login token is stored (BaseActivity writes it at login and clears it on
     * 401).
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(PrefStore.getInstance().getString("token"));
    }

    /**
     * The page limit App.flagW applies to free users (the caller tests membership).
     */
    public static boolean needPageLimit(Context context) {
        return true;
    }
}
