/*
 * One static helper that opens a video with MediaMetadataRetriever and grabs a frame as a cover
 * bitmap.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Video covers, read with the platform's frame grabber.
 */
public class JniManager {

    /**
     * The first frame of the video at path, or null when it cannot be read. Slow: call it off the main thread.
     */
    public static Bitmap getVideoCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including after the return above, so the retriever's native
            // resources are freed; a failure while releasing is swallowed so it cannot replace the
            // result.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
