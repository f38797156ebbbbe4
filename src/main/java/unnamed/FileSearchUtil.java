/*
 * Walks a directory tree depth-first and collects every file whose upper-cased name ends with one
 * of the given endings. search normalises the ending list once, and collect recurses through
 * subdirectories, appending to one shared result list.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Recursive file search by name ending.
 */
public class FileSearchUtil {

    /**
     * Files under dir (all depths) whose names end with one of the "/"-separated endings (any
     * case). Empty when dir cannot be listed.
     */
    public static List<File> search(File dir, String endings) {
        List<File> result = new ArrayList<>();
        List<String> ends = new ArrayList<>();
        // A null endings string becomes "null" and so the single ending "NULL". Empty tokens from
        // "//" are dropped, e.g. ".pdf//.doc" gives [".PDF", ".DOC"].
        for (String end : String.valueOf(endings).toUpperCase(Locale.ROOT).split("/")) {
            if (!end.isEmpty()) {
                ends.add(end);
            }
        }
        collect(dir, ends, result);
        return result;
    }

    private static void collect(File dir, List<String> ends, List<File> result) {
        // A null dir, or one whose listing fails, returns without adding anything, and the walk
        // goes on with the other branches.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, ends, result);
            } else {
                String name = child.getName().toUpperCase(Locale.ROOT);
                for (String end : ends) {
                    // Matching is by suffix only, so "a.PDF" and "a.pdf" both match ".PDF". The
                    // break adds a file once even when two endings fit it.
                    if (name.endsWith(end)) {
                        result.add(child);
                        break;
                    }
                }
            }
        }
    }
}
