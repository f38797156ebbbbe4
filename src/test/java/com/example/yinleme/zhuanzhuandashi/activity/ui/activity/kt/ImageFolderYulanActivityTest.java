package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import unnamed.AppUtils;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageFolderYulanActivityTest {
    private final ScreenDriver app = new ScreenDriver();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void notMember() {
        App.memberFlagA = "0";
    }

    /** A conversion result: a folder of two images. */
    private File folder() throws Exception {
        File dir = tmp.newFolder("result.image");
        ImageToPdfActivityTest.image(tmp, "result.image/p1.png", 20, 20, 0);
        ImageToPdfActivityTest.image(tmp, "result.image/p2.png", 20, 20, 0);
        return dir;
    }

    private ImageFolderYulanActivity openFolder() throws Exception {
        return (ImageFolderYulanActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), ImageFolderYulanActivity.class)
                .putExtra("path", folder().getPath()).putExtra("handleType", "pdf2img"));
    }

    @Test
    public void theImagesOfAFolderAreNumberedAndATapPreviewsThatImage() throws Exception {
        ImageFolderYulanActivity grid = openFolder();
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("01", "02")));
        ((RecyclerView) app.find("activity_folderlist_rv")).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(app.settle() instanceof ImageYuLan2Activity);
        assertEquals(new File(grid.getFileBeans().get(1).getPath()).getName(),
                ((TextView) app.find("activity_image_yulan2_title")).getText().toString());
    }

    @Test
    public void savingTheFolderIsForMembersAndCopiesItToDcim() throws Exception {
        ImageFolderYulanActivity grid = openFolder();
        grid.findViewById(com.example.yinleme.qntpys.R.id.activity_folderlist_save).performClick();
        Intent vip = shadowOf(grid).getNextStartedActivity();
        assertEquals(OpenVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("pdf2img", vip.getStringExtra("handleType"));

        App.memberFlagA = "1";
        app.tap("activity_folderlist_save");
        assertEquals(2, new File(StorageUtils.getRootPath() + "/DCIM/result.image").list().length);
        assertEquals("文件已保存在: 内部存储/DCIM/result.image 目录下", app.toast());
    }

    @Test
    public void savingAPreviewedImageIsForMembersAndCopiesItToTheGallery() throws Exception {
        FolderFileBean bean = new FolderFileBean();
        bean.setPath(ImageToPdfActivityTest.image(tmp, "p.png", 20, 20, 0));
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ImageYuLan2Activity.class)
                .putExtra("data", new Gson().toJson(Collections.singletonList(bean))).putExtra("pos", 0).putExtra("handleType", "pdf2img");
        ImageYuLan2Activity screen = (ImageYuLan2Activity) app.start(preview);
        screen.findViewById(com.example.yinleme.qntpys.R.id.activity_image_yulan2_save).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        App.memberFlagA = "1";
        screen.findViewById(com.example.yinleme.qntpys.R.id.activity_image_yulan2_save).performClick();
        File[] copies = new File[0];
        for (int i = 0; i < 100 && copies.length == 0; i++) {
            Thread.sleep(50);
            copies = new File(AppUtils.getCameraDir()).listFiles((dir, name) -> name.endsWith("_转转大师.png"));
            copies = copies == null ? new File[0] : copies;
        }
        assertEquals(1, copies.length);
        assertEquals(new File(bean.getPath()).length(), copies[0].length());
    }
}
