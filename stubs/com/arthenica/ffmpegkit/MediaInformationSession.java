// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.MediaInformationSession), which no registry serves: the result
// of one ffprobe run.
package com.arthenica.ffmpegkit;

public class MediaInformationSession {

    private final MediaInformation mediaInformation;

    MediaInformationSession(MediaInformation mediaInformation) {
        this.mediaInformation = mediaInformation;
    }

    /** null when ffprobe failed. */
    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
