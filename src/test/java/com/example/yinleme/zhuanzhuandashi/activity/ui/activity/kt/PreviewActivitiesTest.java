/*
 * Checks the two preview screens started straight from an intent: ImageYuLanActivity with a zip of
 * images and with a missing zip, and VideoYuLanActivity with a clip whose playback fails in this
 * environment. Each test starts the screen through its own ScreenDriver, then reads the title
 * view, the image container or the last toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivitiesTest {
    private final ScreenDriver app = new ScreenDriver();

    @Test
    public void imagePreviewShowsTheImagesOfTheZip() throws IOException {
        // Two 4x4 PNG entries written with Android's Bitmap, so the image container must end up
        // with two children, one for each entry.
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"1.png", "2.png"}) {
                out.putNextEntry(new ZipEntry(name));
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        app.start(new Intent(RuntimeEnvironment.getApplication(), ImageYuLanActivity.class)
                .putExtra("path", zip.getPath()).putExtra("title", "预览图片").putExtra("password", ""));
        assertEquals("预览图片", ((TextView) app.find("activity_image_yu_lan_title")).getText().toString());
        assertEquals(2, ((ViewGroup) app.find("activity_image_yu_lan_images")).getChildCount());
    }

    @Test
    public void missingZipIsReported() {
        // The path does not exist, so the screen reports it with a toast and shows no images.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ImageYuLanActivity.class)
                .putExtra("path", "/nowhere/pages.zip").putExtra("title", "预览图片").putExtra("password", ""));
        assertEquals("本地文件不存在!", app.toast());
    }

    @Test
    public void videoPreviewPlaysThePathAndReportsAFailedPlayer() {
        // The title shows the file name taken from the end of the path, and the failed player is
        // reported by toast.
        app.start(new Intent(RuntimeEnvironment.getApplication(), VideoYuLanActivity.class).putExtra("path", "/sdcard/down/clip.mp4"));
        assertEquals("clip.mp4", ((TextView) app.find("activity_video_yu_lan_title")).getText().toString());
        assertEquals("视频播放失败!", app.toast());
    }
}
