package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFprobeKit;

import unnamed.AppUtils;
import unnamed.AudioFlags;
import unnamed.BasePresenter;
import unnamed.Logger;
import unnamed.ToastUtil;

/**
 * Reads the input's bitrate in the background and shows it. It then re-encodes the input to a 32
 * kbps MP3 in App.downDir.
 */
public final class AudioCompressActivity extends BaseActivity<BasePresenter> {
    public Map viewCache = new LinkedHashMap();
    public String inputPath = "";
    public String probeInfo = "";
    public String commandInfo = "";
    public String commandText = "";
    public String outputPath = "";
    /**
     * This stays "" if probing fails, so the label then shows just "k".
     */
    public String bitrateKb = "";

    public final String getBitrateKb() {
        return this.bitrateKb;
    }

    /**
     * Probing runs off the main thread. The result reaches the UI through messageHandler with what
     * = 3.
     */
    public final void startProbe() {
        (new Thread((new Runnable() {
            public final void run() {
                readBitrate();            }})))         .start();
    }

    private final void readBitrate() {
        try {
            JSONArray streams = FFprobeKit.getMediaInformation(this.inputPath).getMediaInformation().getAllProperties().optJSONArray("streams");
            StringBuilder logText = new StringBuilder();
            String prefix = "jArrayjArray:";
            String json = new Gson().toJson(streams);
            logText.append(prefix).append(json);
            Logger.log(logText.toString());
            // bit_rate is in bits per second, and integer division truncates, so "128000" becomes
            // "128" and "127999" becomes "127". A missing value gives "", and parseInt throws. The
            // catch below swallows that, as it does a null streams array.
            String bitrate = streams.getJSONObject(0).optString("bit_rate");
            bitrateKb = String.valueOf(Integer.parseInt(bitrate) / 1000);
        } catch (Exception e) {

        }

            // This is sent outside the try so the loading dialog is dismissed even when probing
            // fails.
            Message message = new Message();
            message.what = 3;
            messageHandler.sendMessage(message);


    }

    public boolean compressSuccess;

    public final boolean isCompressSuccess() {
        return this.compressSuccess;
    }

    public final void onCompressClick(View it) {
        StringBuilder pathBuilder = (new StringBuilder()).append(App.downDir);
        // The file name is the current millis plus a suffix, for example 1234567890123_音频压缩.mp3.
        // Two taps in the same millisecond would produce the same path.
        StringBuilder nameBuilder = (new StringBuilder()).append(System.currentTimeMillis()).append("_音频压缩");
        String extension = ".mp3";
        this.outputPath = pathBuilder.append(nameBuilder.append(extension).toString()).toString();
        Logger.log("newPath:" + this.outputPath);
        (new Thread((new Runnable() {
            public final void run() {
                compressAudio();            }})))         .start();
    }

    private final void compressAudio() {
        try {


            // The result is -i 'in' -c:a libmp3lame -b:a 32k 'out'. The bitrate is fixed at 32k
            // whatever the probed value was.
            StringBuilder command = (new StringBuilder()).append(" -i ");
            command.append(quoteArgument(this.inputPath));
           command.append("  -c:a libmp3lame -b:a 32k  ");
            this.commandText = command.append(quoteArgument(this.outputPath)).toString();

            Logger.log("comm==" + this.commandText);
            // Only return code 0 counts as success. If an exception is thrown, the catch clears the
            // flag.
            this.compressSuccess = FFmpegKit.execute(this.commandText).getReturnCode().getValue() == 0;
        } catch (Exception e) {
            this.compressSuccess = false;
            Logger.log("error==" + e.getMessage());
        }

        // This is sent after the try so a result toast always appears.
        Message message = new Message();
        message.what = 1;
        this.messageHandler.sendMessage(message);
    }

    /**
     * Wraps the value in single quotes and turns each embedded ' into '"'"'. For example, a'b
     * becomes 'a'"'"'b', so paths with spaces or quotes stay one argument.
     */
    private static String quoteArgument(String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }

    /**
     * This is created while the activity is constructed, so it handles messages on that thread's
     * looper. Code 1 means compression is done, and code 3 means probing is done.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    if(compressSuccess) {
                        ToastUtil.show("压缩成功");
                    }else {
                        ToastUtil.show("压缩失败");
                    }
                    break;

                case 3:
                    ((TextView) findCachedView(R.id.activity_audio_compress_size)).setText(bitrateKb +"k");

                    hideLoading();
                    break;
            }
        }};

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(com.example.yinleme.qntpys.R.layout.activity_audio_compress);
        AudioFlags.active =false;


        this.findCachedView(R.id.layout_status_height).getLayoutParams().height = AppUtils.getStatusBarHeightOf(this);
        String path = this.getIntent().getStringExtra("path");

        // String.valueOf turns a missing "path" extra into the literal text "null" rather than
        // null.
        this.inputPath = String.valueOf(path);
        StringBuilder logText = (new StringBuilder()).append("path:");
        String currentPath = this.inputPath;
        Logger.log(logText.append(currentPath).toString());
        ((TextView)this.findCachedView(R.id.activity_audio_compress_ok)).setOnClickListener( it -> onCompressClick(it));


        ((ImageView)this.findCachedView(R.id.activity_find_audio_back)).setOnClickListener( it -> onBackClick(it));
        startProbe();

    }

    public final void onBackClick(View it) {
        this.finish();
    }

    public View findCachedView(int id) {
        Map cache = this.viewCache;
        View result;
        View cached = (View)cache.get(Integer.valueOf(id));
        if(cached == null) {
            result = this.findViewById(id);
            if(result != null) {
                cache.put(Integer.valueOf(id), result);
            } else {
                result = null;
            }
        } else {
            result = cached;
        }

        return result;
    }

}
