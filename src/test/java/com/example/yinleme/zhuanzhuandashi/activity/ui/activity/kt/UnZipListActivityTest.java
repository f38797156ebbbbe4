/*
 * Tests the list screen for an extracted archive: sharing a checked file, the member gate on
 * sharing, deleting a checked folder, and saving the whole folder to DCIM. open() builds a folder
 * out holding a.txt, b.txt and sub/c.txt under StorageUtils' root, then starts UnZipListActivity
 * on it with isFolder set per test. check() ticks a row by its shown name. app comes from
 * ArchiveTestSupport, and tests that tick rows first press the edit button.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnZipListActivityTest extends ArchiveTestSupport {

    /** An extracted folder "out" holding a.txt, b.txt and a folder sub with c.txt. */
    private File open(boolean folderMode) throws Exception {
        // under this test's own storage, which the FileProvider serves
        File dir = new File(StorageUtils.getRootPath(), "out");
        // Making sub also makes out, so the three writes below find their folders; each file holds
        // its own relative name as bytes.
        new File(dir, "sub").mkdirs();
        for (String name : new String[]{"a.txt", "b.txt", "sub/c.txt"}) {
            java.nio.file.Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        // folderMode goes in as isFolder; only the save test passes true.
        app.start(new Intent(RuntimeEnvironment.getApplication(), UnZipListActivity.class).putExtra("path", dir.getPath())
                .putExtra("handleType", "unzipfile").putExtra("isFolder", folderMode));
        return dir;
    }

    /** Checks the row showing name, as a finger would (the box takes only pressed changes). */
    private void check(String name) {
        View list = app.find("activity_un_zip_list_rv");
        // getTouchables gathers the check boxes of all shown rows. The parent of each box is its
        // row, whose name view is found through the id of the first name view on screen.
        for (View row : list.getTouchables()) {
            if (row instanceof CheckBox) {
                View item = (View) row.getParent();
                if (((TextView) item.findViewById(app.find("item_files_list1_name").getId())).getText().toString().equals(name)) {
                    row.setPressed(true);
                    row.performClick();
                    return;
                }
            }
        }
        // Fails the test when no shown row carries the name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void shareSendsOnlyTheCheckedFile() throws Exception {
        App.memberFlagA = "1";
        open(false);
        // Sharing with nothing checked gives a toast and starts nothing.
        app.tap("activity_un_zip_list_fenxiang");
        assertEquals("没有选择文件!", app.toast());

        app.tap("activity_un_zip_list_edit");
        check("b.txt");
        app.find("activity_un_zip_list_fenxiang").performClick();
        // The started intent is a chooser wrapping the send intent under EXTRA_INTENT; peek reads
        // it and leaves it in the queue.
        Intent send = shadowOf(app.current()).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only b.txt goes, as a Uri whose path ends with out/b.txt and whose type is text/plain.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/out/b.txt"));
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void shareIsForMembers() throws Exception {
        App.memberFlagA = "0";
        open(false);
        app.find("activity_un_zip_list_fenxiang").performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(app.current()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAFolderTakesItsFiles() throws Exception {
        File dir = open(false);
        app.tap("activity_un_zip_list_edit");
        // Checking the folder row and deleting removes sub and c.txt from disk and from the list,
        // while a.txt stays.
        check("sub");
        app.tap("activity_un_zip_list_delete");
        assertFalse(new File(dir, "sub").exists());
        assertFalse(app.texts().contains("sub"));
        assertTrue(app.texts().contains("a.txt"));
    }

    @Test
    public void saveCopiesTheFolderToDcim() throws Exception {
        App.memberFlagA = "1";
        File dir = open(true);
        // In folder mode, save copies the whole tree, keeping its layout, to DCIM/out under the
        // same root and leaves the source in place.
        app.tap("activity_un_zip_list_save");
        assertTrue(new File(StorageUtils.getRootPath() + "/DCIM/out/sub/c.txt").isFile());
        assertTrue(new File(dir, "a.txt").isFile());
    }
}
