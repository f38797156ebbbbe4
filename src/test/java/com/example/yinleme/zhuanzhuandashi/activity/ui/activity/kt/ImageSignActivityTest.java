/*
 * Tests ImageSignActivity, the watermark editor reached from home through the app's own image
 * picker. gallery() installs a fake media store holding a blue 200 px photo and a red 40 px
 * sticker and grants media read permissions. The picker grid therefore shows the photo at position
 * 0 and the sticker at 1. signThePhoto opens the tool, picks the photo, delivers window focus to
 * the editor and settles before any layout is checked. Saving writes a .jpg into the camera
 * folder, and only when App.memberFlagA is "1", which is reset after each test.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.MediaStoreRows;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.ReplacementServer;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSignActivityTest {
    private final ScreenDriver app = new ScreenDriver();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void gallery() throws Exception {
        // the device's media store, holding the images of the test
        MediaStoreRows.install("_data", "_size");
        // The two colours are distinct so that pixel counts in the saved image can tell the photo
        // from the sticker.
        for (String path : new String[]{ImageToPdfActivityTest.image(tmp, "photo.png", 200, 200, 0x0000FF),
                ImageToPdfActivityTest.image(tmp, "sticker.png", 40, 40, 0xFF0000)}) {
            MediaStoreRows.rows.add(new Object[]{path, new File(path).length()});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void notMember() {
        App.memberFlagA = "0";
    }

    private void tapGridImage(int position) {
        RecyclerView grid = (RecyclerView) app.find("activity_image_select_rv");
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_image_select_list_image).performClick();
        app.settle();
    }

    /** Home, the sign tool, the photo picked in the app's own picker. */
    private ImageSignActivity signThePhoto() {
        app.openTool("图片加水印");
        tapGridImage(0);
        ImageSignActivity sign = (ImageSignActivity) app.current();
        sign.onWindowFocusChanged(true);
        app.settle();
        return sign;
    }

    private File[] saved() {
        // The save checks count .jpg files in the camera folder, so they rely on none being there
        // beforehand.
        File[] files = new File(AppUtils.getCameraDir()).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void aTextAndAStickerAreSavedOntoTheImageAsANewImage() {
        App.memberFlagA = "1";
        ImageSignActivity sign = signThePhoto();
        app.tap("activity_image_sign_tiezhi_add");
        // Adding a sticker opens the picker again. The pick at position 1 is handed back to the
        // editor through receiveResult, using the picker's own intent as the request.
        Activity select = app.current();
        tapGridImage(1);
        shadowOf(sign).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        app.type("activity_image_sign_wz_edit", "水印文字");

        app.tap("activity_image_sign_save");
        assertEquals(1, saved().length);
        // the canvas as drawn: photo and sticker pixels (text pixels need native graphics, which the
        // test platforms lack); the text is the text sticker's, its handles hidden for the capture
        Bitmap image = BitmapFactory.decodeFile(saved()[0].getPath());
        int photo = 0, sticker = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int c = image.getPixel(x, y);
                // Loose thresholds are used instead of exact colours, since JPEG saving shifts
                // pixel values slightly.
                photo += Color.blue(c) > 200 && Color.red(c) < 60 ? 1 : 0;
                sticker += Color.red(c) > 200 && Color.blue(c) < 60 ? 1 : 0;
            }
        }
        assertTrue(photo > 0 && sticker > 0);
        assertEquals("水印文字", sign.getTextSticker().getTextView().getText().toString());
        assertEquals(View.GONE, sign.getTextSticker().deleteView.getVisibility());
        assertTrue(app.toast().startsWith("保存成功!"));
    }

    @Test
    public void aTallPhotoLargerThanTheAreaIsShownWhole() throws Exception {
        // a photo taller for its width than the area, and larger than it both ways
        String tall = ImageToPdfActivityTest.image(tmp, "tall.png", 700, 2800, 0x0000FF);
        MediaStoreRows.rows.clear();
        MediaStoreRows.rows.add(new Object[]{tall, new File(tall).length()});
        ImageSignActivity sign = signThePhoto();
        View area = app.find("activity_image_sign_gif_bg_layout");
        ViewGroup.LayoutParams canvas = app.find("activity_image_sign_gif_bg").getLayoutParams();
        // The canvas must fit the area's width and its height less scaleDimen(32), while keeping
        // the ratio 4 within 0.1, so height stays about 4 × width.
        assertTrue(canvas.width <= area.getWidth());
        assertTrue(canvas.height + " > " + (area.getHeight() - sign.scaleDimen(32)),
                canvas.height <= area.getHeight() - sign.scaleDimen(32));
        assertEquals(4f, (float) canvas.height / canvas.width, 0.1f);
    }

    @Test
    public void savingIsForMembersOnly() {
        ImageSignActivity sign = signThePhoto();
        app.type("activity_image_sign_wz_edit", "水印文字");
        sign.findViewById(R.id.activity_image_sign_save).performClick();
        Intent vip = shadowOf(sign).getNextStartedActivity();
        assertEquals(OpenVipActivity.class.getName(), vip.getComponent().getClassName());
        // A non-member is sent to the membership screen with "imagesign", and nothing is written.
        assertEquals("imagesign", vip.getStringExtra("handleType"));
        assertEquals(0, saved().length);
    }

    @Test
    public void aMissingFontIsDownloadedFromTheFontHostAndApplied() throws Exception {
        ReplacementServer server = new ReplacementServer();
        ScreenDriver.startServer(server);
        try {
            // the downloader's service, bound in this process
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
            ImageSignActivity sign = signThePhoto();
            ((android.view.ViewGroup) app.find("activity_image_sign_tab_layout")).getChildAt(1).performClick();
            app.type("activity_image_sign_wz_edit", "水印文字");
            app.tap("activity_image_sign_wz_zt");
            ((RecyclerView) app.find("activity_image_sign_wz_zt_rv")).findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(app.texts().contains("是否下载该字体？"));
            app.tap("dialog_exit_hint_ok");
            // Up to 100 settles are allowed for the download to finish and the font to become
            // selected.
            for (int i = 0; i < 100 && !sign.getFontList().get(1).isSelect(); i++) {
                app.settle();
            }
            assertTrue(sign.getFontList().get(1).isSelect());
            assertTrue(new File(App.ttfDir + "阿里巴巴普惠体.ttf").length() > 0);
        } finally {
            server.stop();
        }
    }
}
