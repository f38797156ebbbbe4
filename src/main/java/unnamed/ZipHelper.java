/*
 * Packs files with zip4j.
 */
package unnamed;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain (unencrypted) zip archives.
 */
public class ZipHelper {

    /**
     * Packs the files at srcPaths into zipPath; false when that fails.
     */
    public static boolean zipFiles(ArrayList<String> srcPaths, String zipPath) {
        // Every path becomes a File before zip4j sees the list; a null srcPaths throws here.
        List<File> files = new ArrayList<>();
        for (String path : srcPaths) {
            files.add(new File(path));
        }
        // try-with-resources closes the ZipFile on success and on failure.
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            zipFile.addFiles(files);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
