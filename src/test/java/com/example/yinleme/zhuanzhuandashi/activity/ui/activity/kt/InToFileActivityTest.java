/*
 * Checks the import screen. A file written to external storage is handed back as a file Uri
 * through a simulated ACTION_GET_CONTENT result. The screen must then copy the file's bytes into
 * App.downDir under the same name, show a toast and finish.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InToFileActivityTest {
    private final ScreenDriver app = new ScreenDriver();

    @Test
    public void theChosenFileIsCopiedIntoTheAppsFolder() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "report.docx");
        Files.write(source.toPath(), "word".getBytes());
        Activity screen = app.start(InToFileActivity.class);
        app.tap("activity_in_to_file_choose");
        // The choose button starts an activity for a result. Taking that request lets the result
        // below go back to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertEquals("导入成功", app.toast());
        // The copy keeps the source's name, and its bytes must match the source byte for byte.
        assertEquals("word", new String(Files.readAllBytes(new File(App.downDir, "report.docx").toPath())));
        assertTrue(screen.isFinishing());
    }
}
