// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.FFmpegSession), which no registry serves: the result of one
// finished ffmpeg run.
package com.arthenica.ffmpegkit;

/**
 * Keeps only the return code; ffmpeg-kit's session also gives logs, output and state.
 */
public class FFmpegSession {

    private final ReturnCode returnCode;

    FFmpegSession(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
