/*
 * init has an empty body, so calling it at app start has no effect.
 */
package unnamed;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Start-up of the batch screen's helpers. DownloadHelper and the FFmpeg calls need no set-up, so there is nothing
 * to do.
 */
public class AppInitializer {

    public static void init(App app) {
    }
}
