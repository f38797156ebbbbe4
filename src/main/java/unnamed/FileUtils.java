/*
 * Reads a file's length from its path, turning a null path into 0 instead of an exception.
 */
package unnamed;

import java.io.File;

/**
 * File size by path.
 */
public class FileUtils {

    /**
     * Length in bytes of the file at path; 0 when the path is null or the file is missing.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        // java.io.File.length gives 0 for a missing file, and also for a directory's unspecified
        // length.
        return new File(path).length();
    }
}
