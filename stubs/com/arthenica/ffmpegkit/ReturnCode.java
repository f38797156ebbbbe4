// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.ReturnCode), which no registry serves: an exit code, 0 = success.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
