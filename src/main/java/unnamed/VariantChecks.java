/*
 * Constant switches for the about screen, each false whatever the context.
 */
package unnamed;

import android.content.Context;

/**
 * About-screen switches; this build uses the plain layout and its own texts.
 */
public class VariantChecks {

    public static boolean useTallHeader(Context context) {
        return false;
    }

    public static boolean showsCompanyName(Context context) {
        return false;
    }

    public static boolean showsDeveloperName(Context context) {
        return false;
    }

    public static boolean developerNameEnabled() {
        return false;
    }

    public static boolean developerNameAllowed() {
        return false;
    }
}
