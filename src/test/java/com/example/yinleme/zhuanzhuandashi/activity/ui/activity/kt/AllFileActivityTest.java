/*
 * Tests of AllFileActivity, which browses shared storage from the root, filters files by the type
 * extra, and hands a chosen file on or refuses it. Screens are started through ScreenDriver. Rows
 * are tapped through the RecyclerView, and results that ScreenDriver does not relay are fed back
 * by hand with receiveResult.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllFileActivityTest {
    private final ScreenDriver app = new ScreenDriver();
    /**
     * Lies under the shared storage that ScreenDriver registers, so the screen lists it at the
     * root.
     */
    private final File docs = new File(Environment.getExternalStorageDirectory(), "Docs");

    @Before
    public void mounted() {
        // Storage is reported mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private AllFileActivity open(String type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllFileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return (AllFileActivity) app.start(intent);
    }

    private void tapRow(AllFileActivity screen, String name) {
        // Idling first lays out the RecyclerView. findViewHolderForAdapterPosition only returns
        // rows that have been laid out, and the position is the file's index in the filtered list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object file : screen.getFilteredFiles()) {
            if (((File) file).getName().equals(name)) {
                int row = screen.getFilteredFiles().indexOf(file);
                ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.activity_all_file_rv))
                        .findViewHolderForAdapterPosition(row).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void browsesFoldersAndHandsTheChosenFileBackToThePicker() throws Exception {
        File file = FileListActivityTest.pdf(docs, "deep.pdf", null);
        FileListActivityTest.pdf(docs, "other.docx", null);
        Intent pickerIntent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("type", "fileread").putExtra("title", "文档阅读");
        FileListActivity picker = (FileListActivity) app.start(pickerIntent);
        picker.findViewById(R.id.activity_file_list_allfile).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(picker).getNextStartedActivityForResult();
        // The picker opens the browser for a result with request code 10023.
        assertEquals(10023, forResult.requestCode);
        AllFileActivity all = (AllFileActivity) app.start(forResult.intent);
        tapRow(all, "Docs");
        assertEquals(docs.getPath(), ((TextView) all.findViewById(R.id.activity_all_file_path)).getText().toString());
        // Both the pdf and the docx pass the fileread filter.
        assertEquals(2, all.getFilteredFiles().size());
        tapRow(all, "deep.pdf");
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(TbsWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fileread", next.getStringExtra("handleType"));
        assertTrue(all.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        // The browser's result is fed to the picker by hand. The picker then finishes with the
        // chosen path as its own result.
        shadowOf(picker).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(file.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void backGoesUpAFolderAndClosesAtTheRoot() throws Exception {
        FileListActivityTest.pdf(docs, "a.pdf", null);
        AllFileActivity all = open("pdf2word", "PDF转Word");
        tapRow(all, "Docs");
        // The first back press goes up from Docs to the root, and the second one, at the root,
        // closes the screen.
        all.onBackPressed();
        assertEquals(Environment.getExternalStorageDirectory().getPath(), all.getCurrentPath());
        assertFalse(all.isFinishing());
        all.onBackPressed();
        assertTrue(all.isFinishing());
    }

    @Test
    public void aFileOver100MIsRefusedForConversionButNotForReadingOrPacking() throws Exception {
        docs.mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(docs, "big.docx"), "rw")) {
            // 101 × 1024 × 1024 = 105906176 bytes, just over the 100 MiB (104857600) limit.
            big.setLength(101L * 1024 * 1024);
        }
        AllFileActivity all = open("word2pdf", "Word转PDF");
        tapRow(all, "Docs");
        tapRow(all, "big.docx");
        // Conversion starts no screen and shows the hint dialog instead, while reading and packing
        // still go ahead.
        assertNull(shadowOf(all).getNextStartedActivity());
        assertNotNull(app.find("dialog_piliang_hint_text"));
        all = open("fileread", "文档阅读");
        tapRow(all, "Docs");
        tapRow(all, "big.docx");
        assertNotNull(shadowOf(all).getNextStartedActivity());
        all = open("filepack", "ZIP压缩");
        tapRow(all, "Docs");
        tapRow(all, "big.docx");
        assertEquals(ZipFileActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFolderGoneWhileBrowsingListsEmptyOnTheWayBack() throws Exception {
        FileListActivityTest.pdf(new File(docs, "sub"), "a.pdf", null);
        AllFileActivity all = open("pdf2word", "PDF转Word");
        tapRow(all, "Docs");
        tapRow(all, "sub");
        // another app removes the folders meanwhile
        new File(docs, "sub/a.pdf").delete();
        new File(docs, "sub").delete();
        docs.delete();
        all.onBackPressed();
        assertEquals(docs.getPath(), all.getCurrentPath());
        // Going back into a folder that no longer exists lists nothing instead of failing, and a
        // further back still reaches the root.
        assertEquals(0, all.getFilteredFiles().size());
        all.onBackPressed();
        assertEquals(Environment.getExternalStorageDirectory().getPath(), all.getCurrentPath());
    }
}
