/*
 * Tests of AudioCompressActivity, which run real audio files made with ffmpeg through the screen.
 * One test goes from the home screen's tool row through the audio picker to the screen. Another
 * starts the screen directly with a path that is not audio. compress taps the button and polls for
 * the result toast. The output's bit rate is read back with the ffprobe-style stream helper, and
 * downDir is emptied after each test.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCompressActivityTest {
    final ScreenDriver app = new ScreenDriver();

    @After
    public void clean() {
        PdfCompressActivityTest.cleanDownDir();
    }

    /** Taps 开始压缩 and waits for the result toast. */
    String compress() {
        app.tap("activity_audio_compress_ok");
        // Up to 30 settle calls, each up to 40 rounds of 100 ms, are made until a toast appears. A
        // null return means no toast was shown.
        for (int i = 0; i < 30 && app.toast() == null; i++) app.settle();
        return app.toast();
    }

    @Test
    public void homeLeadsToA32kMp3() throws Exception {
        // A three-second 440 Hz tone encoded at 128k, made by the shared ffmpeg helper.
        File in = PdfCompressActivityTest.ffmpeg("song.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-b:a", "128k");
        Activity home = app.openTool("音频压缩");
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("audio/*", picker.intent.getType());
        // The picked file is delivered as the home screen's result; settle then follows it to the
        // compress screen.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(in)));
        app.settle();
        assertTrue(app.current() instanceof AudioCompressActivity);
        // Waits until the screen has read the input and shows its 128k bit rate.
        for (int i = 0; i < 20 && !app.texts().contains("128k"); i++) app.settle();
        assertTrue(app.texts().contains("128k"));
        assertEquals("压缩成功", compress());
        File out = new File(((AudioCompressActivity) app.current()).outputPath);
        assertTrue(out.getPath().startsWith(App.downDir));
        // A stream bit rate of 32000 means the output was re-encoded at 32k.
        assertEquals("32000", PdfCompressActivityTest.stream(out).getString("bit_rate"));
    }

    @Test
    public void notAnAudioFileFails() throws Exception {
        File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.mp3");
        Files.write(in.toPath(), "not sound".getBytes());
        app.start(new Intent(RuntimeEnvironment.getApplication(), AudioCompressActivity.class).putExtra("path", in.getPath()));
        app.settle();
        // A text that is only "k" is shown when no number precedes the unit for a file that is not
        // audio.
        assertTrue(app.texts().contains("k"));
        assertEquals("压缩失败", compress());
    }
}
