// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.FFprobeKit), which no registry serves: runs the machine's
// `ffprobe` on a file and returns what it reports about the file's format and streams.
package com.arthenica.ffmpegkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;

public class FFprobeKit {

    /**
     * Runs `ffprobe -v quiet -print_format json -show_format -show_streams -i <path>`. When ffprobe fails or its output
     * is not JSON, the session holds no media information (getMediaInformation() returns null).
     */
    public static MediaInformationSession getMediaInformation(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json",
                    "-show_format", "-show_streams", "-i", path)
                    .redirectError(Redirect.DISCARD)
                    .start();
            process.getOutputStream().close();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                return new MediaInformationSession(null);
            }
            return new MediaInformationSession(new MediaInformation(new JSONObject(output)));
        } catch (IOException | JSONException e) {
            return new MediaInformationSession(null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new MediaInformationSession(null);
        }
    }
}
