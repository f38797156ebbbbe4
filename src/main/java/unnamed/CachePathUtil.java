/*
 * Joins the app cache directory, a temp subfolder and a name into one absolute path string; it
 * does not create the folder.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;

/**
 * Paths in the app's temporary folder.
 */
public class CachePathUtil {

    /**
     * name inside the temporary folder (the folder itself, ending with "/", for "").
     */
    public static String getCachePath(String name) {
        return Utils.getApp().getCacheDir().getAbsolutePath() + "/temp/" + name;
    }
}
