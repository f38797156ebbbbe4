/*
 * Drives CadListActivity on a result folder whose zip sits beside it under the same base name,
 * through ScreenDriver under Robolectric. setUp builds the folder with one file and one subfolder,
 * writes the zip under App.downDir, and starts the screen with the folder path and a handleType.
 * The tests check three things: only plain files are listed; saving copies the zip byte for byte
 * into DCIM when App.memberFlagA is "1"; and sharing without membership opens OpenVipActivity
 * carrying the same handleType. tearDown resets the shared member flag and deletes everything the
 * tests made.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.os.Environment;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The list of an extracted result folder, as PiLiangActivity opens it for a CAD result zip.
 */
@RunWith(RobolectricTestRunner.class)
public class CadListActivityTest {
    private final ScreenDriver app = new ScreenDriver();
    private File zip;

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted before the screen starts, since the save target lies
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(App.downDir + "plan");
        // The empty subfolder lets the test show that directories are left out of the list.
        new File(folder, "sub").mkdirs();
        Files.write(new File(folder, "plan_1.dxf").toPath(), new byte[]{1, 2, 3});
        // The zip path is the folder path plus ".zip". Its bytes differ from the listed file's, so
        // the save check can tell which file was copied.
        zip = new File(App.downDir + "plan.zip");
        Files.write(zip.toPath(), new byte[]{4, 5, 6});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CadListActivity.class);
        intent.putExtra("path", folder.getPath());
        intent.putExtra("handleType", "pdf2cad");
        app.start(intent);
    }

    @After
    public void tearDown() throws Exception {
        // memberFlagA is static on App and outlives the test, so it goes back to "0" before the
        // next one.
        App.memberFlagA = "0";
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/plan.zip");
        for (File file : new File[]{new File(App.downDir + "plan"), zip, saved}) {
            if (file.exists()) {
                // Sorting paths in reverse order deletes children before their parent, because
                // File.delete does nothing to a non-empty directory.
                Files.walk(file.toPath()).sorted(java.util.Comparator.reverseOrder())
                        .map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void listsTheFolderAndSavesItsZipForMembers() throws Exception {
        assertTrue(app.texts().contains("plan_1.dxf"));
        assertTrue(!app.texts().contains("sub"));
        App.memberFlagA = "1";
        app.tap("activity_cad_list_save");
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/plan.zip");
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("文件已保存在: 内部存储/DCIM/plan.zip 目录下", app.toast());
    }

    @Test
    public void shareNeedsMembership() {
        App.memberFlagA = "0";
        app.tap("activity_cad_list_fenxiang");
        assertEquals(OpenVipActivity.class, app.current().getClass());
        assertEquals("pdf2cad", app.current().getIntent().getStringExtra("handleType"));
    }
}
