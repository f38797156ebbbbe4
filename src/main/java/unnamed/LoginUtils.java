/*
 * Reads login state from the token held by App.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Login state and the free-user page limit.
 */
public class LoginUtils {

    /**
     * Logged in while App holds a login token (BaseActivity sets it at login and clears it on 401).
     */
    public static boolean isLoggedIn() {
        // Null and empty tokens both count as logged out.
        return !TextUtils.isEmpty(App.getInstance().getToken());
    }

    /**
     * The page limit App.flagW applies to free users (the caller tests membership).
     */
    public static boolean needPageLimit(Context context) {
        // Returns true for every context, so the limit applies to all callers.
        return true;
    }
}
