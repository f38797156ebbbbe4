/*
 * Static switches that tell builds, devices and login state apart, plus mutable ad slot id fields.
 * The ad ids are public static fields that any code can read and overwrite. The checks read the
 * package name, the device maker or the login token each time they are called, and cache nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;

/**
 * Flavour switches and the ad slot ids read from the manifest at start.
 */
public class FlavorChecker {
    public static String splashAdId = "";
    public static String bannerAdId = "";
    public static String bannerTwoAdId = "";
    public static String interstitialAdId = "";
    public static String rewardAdId = "";
    public static String feedAdId = "";

    public static void init(Context context, Object config) {
    }

    /**
     * The qntpys flavour (package com.example.yinleme.qntpys); otherwise ysds.
     */
    public static boolean isQnto() {
        // Exact comparison with the running package name, so every other package counts as the
        // other flavour.
        return "com.example.yinleme.qntpys".equals(AppUtils.getAppPackageName());
    }

    /**
     * The image flavour, which skips the start ad check; this build is not it.
     */
    public static boolean isImageFlavor(Context context) {
        return false;
    }

    public static boolean isHuawei() {
        // Build.MANUFACTURER is compared without regard to case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether the used free count is fetched: only for a logged-in user.
     */
    public static boolean isEnabled() {
        // Delegates to the login token check, so it changes as soon as the token is set or
        // cleared.
        return LoginUtils.isLoggedIn();
    }
}
