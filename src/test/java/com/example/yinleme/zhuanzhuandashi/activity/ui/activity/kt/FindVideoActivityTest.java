/*
 * Tests FindVideoActivity, which lists the device's videos grouped by folder from the media store
 * and hands checked ones on to compression. The @Before installs a fake video index with
 * MediaStoreRows. video() creates a sized file, registers its first frame with
 * ShadowMediaMetadataRetriever and adds a matching row, so each test declares its videos before
 * starting the screen. group(i) reaches the inner list of the i-th folder row, where taps check
 * videos. After each test the driver is released and App.countO is reset, since both are shared
 * across tests.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.MediaStoreRows;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindVideoActivityTest {
    private final ScreenDriver app = new ScreenDriver();

    @Before
    public void store() {
        // the device's video index
        MediaStoreRows.install(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION);
    }

    @After
    public void stop() {
        app.release();
        App.countO = 0;
    }

    /** A 200 KiB video file in folder with a first frame, listed in the video index. */
    private String video(String folder, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file a real 200 KiB length without writing data, so the size
            // column holds a non-zero value.
            out.setLength(200 * 1024);
        }
        // The frame's 16-pixel width is what the cover test looks for.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        // Values follow the column order installed above: path, display name, folder as bucket
        // name, size, two zero dates and a duration of 1000.
        MediaStoreRows.rows.add(new Object[]{file.getPath(), name, folder, file.length(), 0, 0, 1000});
        return file.getPath();
    }

    private RecyclerView group(int i) {
        RecyclerView rv = (RecyclerView) app.find("activity_find_video_rv");
        // Each outer row is a folder, and its item_video_title_rv holds that folder's videos.
        // Callers then take getChildAt(n) for the n-th shown video.
        return rv.getChildAt(i).findViewById(R.id.item_video_title_rv);
    }

    @Test
    public void listsTheVideosUnderTheirFoldersWithCovers() throws IOException {
        video("Camera", "a.mp4");
        video("Movies", "b.mkv");
        app.openTool("查找视频");
        List<String> texts = app.texts();
        // Each folder row shows its folder name, and each video shows its extension.
        assertTrue(texts.containsAll(List.of("Camera", "mp4", "Movies", "mkv")));
        for (int i = 0; i < 2; i++) {
            ImageView cover = group(i).getChildAt(0).findViewById(R.id.item_find_video_list_im);
            // Up to 20 settles are allowed, looking the cover up again each time, because the row
            // may be rebound while the load runs.
            for (int wait = 0; wait < 20 && cover.getDrawable() == null; wait++) {
                app.settle(); // the cover comes from a worker thread, to the row shown now
                cover = group(i).getChildAt(0).findViewById(R.id.item_find_video_list_im);
            }
            assertEquals(16, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        }
        assertEquals(View.GONE, app.find("activity_find_video_nofile").getVisibility());
    }

    @Test
    public void choosingOneVideoOpensItsCompression() throws IOException {
        String path = video("Camera", "a.mp4");
        app.start(FindVideoActivity.class);
        group(0).getChildAt(0).performClick();
        // One checked video puts a count of 1 into the button label.
        assertEquals("压缩(1)", ((TextView) app.find("activity_find_video_ok")).getText().toString());
        app.find("activity_find_video_ok").performClick();
        Intent next = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(PdfCompressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("videocompress", next.getStringExtra("type"));
        assertEquals(path, new Gson().fromJson(next.getStringExtra("data"), FileInForBean.class).getPath());
    }

    @Test
    public void noVideosShowsTheNotice() {
        app.start(FindVideoActivity.class);
        assertEquals(View.VISIBLE, app.find("activity_find_video_nofile").getVisibility());
    }

    @Test
    public void twoVideosNeedALogin() throws IOException {
        video("Camera", "a.mp4");
        video("Camera", "b.mp4");
        app.start(FindVideoActivity.class);
        group(0).getChildAt(0).performClick();
        group(0).getChildAt(1).performClick();
        app.tap("activity_find_video_ok");
        // Two checked videos with no login keep the screen in place and show the login dialog.
        assertTrue(app.current() instanceof FindVideoActivity);
        assertTrue(app.find("dialog_login_phonelogin").isShown());
    }

    @Test
    public void atMostFiveVideos() throws IOException {
        for (int i = 0; i < 6; i++) {
            video("Camera", i + ".mp4");
        }
        app.start(FindVideoActivity.class);
        for (int i = 0; i < 6; i++) {
            group(0).getChildAt(i).performClick();
        }
        // The sixth tap is refused with a toast, and the button count stays at 5.
        assertEquals("最多可以选择5份文件!", app.toast());
        assertEquals("压缩(5)", ((TextView) app.find("activity_find_video_ok")).getText().toString());
    }

    @Test
    public void memberPackageLimitsTheChoice() throws Exception {
        // A replacement server answers the app's requests. A membership is set for the signed-in
        // user, and with App.countO at 1, checking a second video shows an upgrade offer and keeps
        // the count at 1.
        ReplacementServer server = new ReplacementServer();
        ScreenDriver.startServer(server);
        try {
            server.setVip("13800000000", "月度会员", 4102444800L, 100, 1, true);
            ScreenDriver.signIn(server, "13800000000");
            App.countO = 1;
            video("Camera", "a.mp4");
            video("Camera", "b.mp4");
            app.start(FindVideoActivity.class);
            group(0).getChildAt(0).performClick();
            group(0).getChildAt(1).performClick();
            app.settle();
            assertTrue(app.texts().contains("立即升级"));
            assertEquals("压缩(1)", ((TextView) app.find("activity_find_video_ok")).getText().toString());
        } finally {
            // The token is cleared and the server stopped even when an assertion fails, so later
            // tests run signed out.
            App.getInstance().setToken("");
            server.stop();
        }
    }
}
