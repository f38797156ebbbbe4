// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.MediaInformation), which no registry serves: what ffprobe
// reported about a file.
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class MediaInformation {

    private final JSONObject allProperties;

    MediaInformation(JSONObject allProperties) {
        this.allProperties = allProperties;
    }

    /** ffprobe's whole JSON report: "format" and "streams" (codec_name, width, height, bit_rate, ...). */
    public JSONObject getAllProperties() {
        return allProperties;
    }
}
