/*
 * Covers PdfToWordActivity in both PDF-to-Word mode and unzip mode, building on
 * ArchiveTestSupport's app, file, bean and intent helpers. zip packs two small files with zip4j,
 * either plain or with a password and cipher. unzip starts the screen in unzip mode and taps
 * start. clickRow and tapRow find a row of the resulting list by its shown name. The password
 * tests check both the message and that a failed attempt still allows a retry.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfToWordActivityTest extends ArchiveTestSupport {

    private File zip(String name, String password, EncryptionMethod method) throws Exception {
        ZipParameters params = new ZipParameters();
        // Encryption is on only when a password is given; the plain case passes
        // EncryptionMethod.NONE with a null password.
        params.setEncryptFiles(password != null);
        params.setEncryptionMethod(method);
        // The archive goes in the same folder that file() writes into, and the parent of a
        // helper-made file gives that folder.
        File zip = new File(file("x", "").getParent(), name);
        new ZipFile(zip, password == null ? null : password.toCharArray())
                .addFiles(Arrays.asList(file("note.txt", "hello"), file("pic.png", "png")), params);
        return zip;
    }

    private void unzip(File zip) {
        app.start(intent(PdfToWordActivity.class, new Gson().toJson(bean(zip)), "解压文件", "unzipfile"));
        app.tap("activity_pdf_to_word_start");
    }

    /** Taps the row of the unzip list that shows name. */
    private void tapRow(String name) {
        clickRow(name);
        app.settle();
    }

    private void clickRow(String name) {
        View row = app.find("item_files_list1_layout");
        // Three parents up from the first row is taken as the list that holds every row. Its
        // touchables then include each clickable row.
        View list = (View) row.getParent().getParent().getParent();
        for (View v : list.getTouchables()) {
            // A row matches when it has the row layout's id and its name view shows exactly that
            // text.
            if (v.getId() == row.getId() && ((TextView) v.findViewById(app.find("item_files_list1_name").getId())).getText().toString().equals(name)) {
                v.performClick();
                return;
            }
        }
        // Fails the test when no row shows that name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pdfPickedForWordBecomesADocxHoldingItsText() throws Exception {
        // The PDF has to be in App.downloadPath for the PDF转Word picker to list it; mkdirs creates
        // the folder if it is missing.
        File pdf = new File(App.downloadPath, "words.pdf");
        pdf.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Archive words"));
        document.close();
        app.openTool("PDF转Word");
        app.tapText("words.pdf");
        app.tapText("下一步");
        app.tap("activity_pdf_to_word_start");
        // The conversion runs off the main thread, so this loop sleeps real time: at most 40
        // rounds of 300 ms.
        for (int i = 0; i < 40 && !(app.current() instanceof ConvertSuccessActivity); i++) {
            Thread.sleep(300);
            app.settle();
        }

        String docx = app.current().getIntent().getStringExtra("path");
        assertTrue(docx.endsWith("words.docx"));
        // A docx is a zip, and word/document.xml holds the body text.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(docx)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8").contains("Archive words"));
        }
    }

    @Test
    public void plainZipUnzipsAndItsFilesOpen() throws Exception {
        unzip(zip("plain.zip", null, EncryptionMethod.NONE));

        assertTrue(app.current() instanceof UnZipListActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("note.txt", "pic.png")));
        tapRow("pic.png");
        assertTrue(app.current() instanceof ImageYuLan2Activity);
        // Closes the preview and settles, so the list is the current screen again.
        app.current().finish();
        app.settle();
        clickRow("note.txt");
        // peek leaves the intent queued. The path ending in /note.txt shows the entry was
        // extracted to disk under its own name.
        Intent viewer = shadowOf(app.current()).peekNextStartedActivity();
        assertEquals(TbsWebviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("path").endsWith("/note.txt"));
    }

    @Test
    public void passwordZipUnzipsWithTheRightPassword() throws Exception {
        unzip(zip("locked.zip", "secret", EncryptionMethod.AES));
        app.type("dialog_password_edit", "secret");
        app.tap("dialog_password_ok");

        assertTrue(app.current() instanceof UnZipListActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("note.txt", "pic.png")));
    }

    @Test
    public void wrongPasswordGivesTheMessage() throws Exception {
        // standard zip encryption, as most archives from elsewhere
        unzip(zip("locked2.zip", "secret", EncryptionMethod.ZIP_STANDARD));
        app.type("dialog_password_edit", "guess");
        app.tap("dialog_password_ok");

        // A wrong password gives the toast and leaves the user on the same screen.
        assertEquals("请输入正确密码", app.toast());
        assertTrue(app.current() instanceof PdfToWordActivity);
        // nothing is left behind, so the right password still works
        app.tap("activity_pdf_to_word_start");
        app.type("dialog_password_edit", "secret");
        app.tap("dialog_password_ok");
        assertTrue(app.texts().contains("note.txt"));
    }

    @Test
    public void emptyPasswordAsksForOne() throws Exception {
        unzip(zip("locked3.zip", "secret", EncryptionMethod.AES));
        // Taps OK with the password field left empty.
        app.tap("dialog_password_ok");

        assertEquals("请输入密码", app.toast());
        // app.dialog() returns null once the password dialog and any loading dialog are gone.
        assertNull(app.dialog()); // no loading dialog left up
    }
}
