/*
 * Gives the external storage root through Environment.
 */
package unnamed;

import android.os.Environment;

/**
 * Root of the shared external storage.
 */
public class StorageUtils {

    /**
     * Absolute path of the external storage root, without a trailing "/".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
