/*
 * Checks the document viewer: a PDF shown in the PDF view with its convert button, an encrypted
 * PDF opened with the right and the wrong password, a text file in the document reader, and the
 * save and share buttons. Save and share work for members and lead non-members to OpenVipActivity.
 * pdf() makes the two-page test PDF in external storage, optionally with a password, and
 * StartPageActivityTest uses it too. open() starts the viewer with path, password, title and a
 * fileread handleType. Tests raise App.memberFlagA to "1" for member behavior, and the After
 * method puts it back to "0".
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TbsWebviewActivityTest {
    private final ScreenDriver app = new ScreenDriver();

    @After
    public void notMember() {
        App.memberFlagA = "0";
    }

    /**
     * A temp file in external storage, so the viewer and the save test can reach it.
     */
    static File pdf(String password) throws Exception {
        File file = File.createTempFile("doc", ".pdf", Environment.getExternalStorageDirectory());
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (password != null) {
            // The same string is used as user and owner password, with printing allowed and
            // 128-bit encryption; null gives an unencrypted file.
            writer.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        document.add(new Paragraph("page one"));
        // The page break makes exactly two pages, which the page-count assertions rely on.
        document.newPage();
        document.add(new Paragraph("page two"));
        document.close();
        return file;
    }

    private TbsWebviewActivity open(File file, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbsWebviewActivity.class);
        intent.putExtra("path", file.getPath());
        intent.putExtra("password", password);
        intent.putExtra("title", "文档阅读");
        intent.putExtra("handleType", "fileread");
        return (TbsWebviewActivity) app.start(intent);
    }

    @Test
    public void pdfOpensInThePdfViewWithItsConvertButton() throws Exception {
        TbsWebviewActivity screen = open(pdf(null), "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_tbs_webview_pdfView).getVisibility());
        assertEquals(2, screen.getPageCount());
        assertNull(app.dialog());
        assertEquals("PDF转Word", ((TextView) screen.findViewById(R.id.activity_tbs_webview_zhuanhuan)).getText().toString());
    }

    @Test
    public void encryptedPdfLoadsWithTheRightPasswordOnly() throws Exception {
        File file = pdf("1234");
        assertEquals(2, open(file, "1234").getPageCount());
        // A wrong password loads no pages and leaves a dialog in front, which the next line
        // checks.
        assertEquals(0, open(file, "9999").getPageCount());
        assertNotNull(app.dialog());
    }

    @Test
    public void textFileOpensInTheDocumentReader() throws Exception {
        File file = File.createTempFile("note", ".txt", Environment.getExternalStorageDirectory());
        Files.write(file.toPath(), "hello".getBytes());
        TbsWebviewActivity screen = open(file, "");
        assertTrue(app.texts().contains("hello"));
        // A text file bypasses the PDF view, which stays gone while the text is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_tbs_webview_pdfView).getVisibility());
    }

    private void grantAllFilesAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // Allows MANAGE_EXTERNAL_STORAGE for this app in the AppOps shadow; the save test calls
        // this before anything is saved.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void saveCopiesTheFileForMembersAndOffersMembershipOtherwise() throws Exception {
        grantAllFilesAccess();
        File file = pdf(null);
        // First as a non-member: save leads to OpenVipActivity. Then, as a member, a new viewer's
        // save copies the file into DCIM with the same length.
        assertTrue(open(file, "").getClass() == TbsWebviewActivity.class);
        assertTrue(app.tap("activity_tbs_webview_save") instanceof OpenVipActivity);
        App.memberFlagA = "1";
        open(file, "");
        app.tap("activity_tbs_webview_save");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        // Only the first DCIM entry is compared, on the basis that the folder holds just this
        // copy.
        assertEquals(file.length(), saved[0].length());
    }

    @Test
    public void shareSendsTheFileForMembersAndOffersMembershipOtherwise() throws Exception {
        File file = pdf(null);
        open(file, "");
        assertTrue(app.tap("activity_tbs_webview_fenxiang") instanceof OpenVipActivity);
        App.memberFlagA = "1";
        TbsWebviewActivity screen = open(file, "");
        screen.findViewById(R.id.activity_tbs_webview_fenxiang).performClick();
        // The share goes out through a chooser, and only its action is checked.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
