/*
 * Exercises FileListActivity, the file picker reached from the home screen's tools, against real
 * files under App.downloadPath and App.downDir. Each test seeds files with put (plain bytes) or
 * pdf (a one-paragraph iText PDF, optionally encrypted) and opens a tool by its title. It then
 * taps rows, chips and buttons by their visible text and inspects the next started activity's
 * Intent for its target class and extras. Shared state is the files on disk, the login token and
 * the all-files-access mode, which the @Before grants. clean runs both before and after each test,
 * so one test's files never show in another's list.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FileListActivityTest {
    private final ScreenDriver app = new ScreenDriver();
    /**
     * download is the device folder the picker scans. Files under App.downDir are the app's own,
     * and they show up in getAppFiles.
     */
    private final File download = new File(App.downloadPath);

    @Before
    public void allFilesAccess() throws Exception {
        // Cleaning before as well as after keeps files left by an interrupted run out of the scan.
        clean();
        Context context = RuntimeEnvironment.getApplication();
        // Allowing MANAGE_EXTERNAL_STORAGE through the app-ops shadow lets the picker scan without
        // asking. The permission test below sets MODE_ERRORED instead.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        download.mkdirs();
    }

    @After
    public void clean() throws Exception {
        for (File dir : new File[]{download, new File(App.downDir)}) {
            // Only files are deleted, so the directory tree stays in place for the next setup.
            if (dir.exists()) Files.walk(dir.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).forEach(File::delete);
        }
    }

    /**
     * Writes a one-paragraph PDF with iText, creating dir first so App.downDir may be passed
     * before it exists. A non-null password becomes both the user and owner password under 128-bit
     * standard encryption with printing allowed. This makes the picker ask for it before opening.
     */
    static File pdf(File dir, String name, String password) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (password != null) {
            writer.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        document.add(new Paragraph("text"));
        document.close();
        return file;
    }

    private File put(String name) throws Exception {
        // These files hold only the bytes of "data", not real documents, so only their names and
        // extensions matter to the picker.
        return Files.write(new File(download, name).toPath(), "data".getBytes()).toFile();
    }

    /** Opens the tool from the home screen and waits for the picker's scan. */
    private FileListActivity open(String title) {
        return (FileListActivity) app.openTool(title);
    }

    /** Taps the row, chip or button showing text (on the top dialog, else the screen). */
    private void tap(String text) {
        // Idling the main looper runs posted work, such as list refreshes and dialog shows, before
        // the test reads the screen.
        app.clickable(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // getNextStartedActivity consumes the recorded intent, so each call returns the following
        // one, or null when the tap started nothing.
        return shadowOf(app.current()).getNextStartedActivity();
    }

    private static List<String> paths(String json) {
        List<String> paths = new java.util.ArrayList<>();
        // The batch screens receive a JSON array of FileInForBean, and only each bean's path is
        // compared.
        for (FileInForBean bean : new Gson().fromJson(json, FileInForBean[].class)) {
            paths.add(bean.getPath());
        }
        return paths;
    }

    @Test
    public void documentReadingListsTheDocumentsOnTheDeviceAndOpensTheTappedOne() throws Exception {
        put("b.docx");
        put("c.jpg");
        pdf(new File(App.downDir), "result.pdf", null);
        FileListActivity screen = open("文档阅读");
        List<String> texts = app.texts();
        // The count label reads 2: b.docx from the download folder plus result.pdf from
        // App.downDir, while the jpg is not part of this tool's list.
        assertTrue(texts.containsAll(List.of("文档阅读", "全部(2)", "b.docx", "result.pdf")));
        assertFalse(texts.contains("c.jpg"));
        assertEquals("本App", screen.getAppFiles().get(0).getOrigin());
        tap("b.docx");
        Intent next = next();
        assertEquals(TbsWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(download, "b.docx").getPath(), next.getStringExtra("path"));
        assertEquals("fileread", next.getStringExtra("handleType"));
        // Opening a document for reading finishes the picker, unlike the unzip tool further down.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchAndTabsFilterTheList() throws Exception {
        pdf(download, "report.pdf", null);
        put("notes.docx");
        put("photo.jpg");
        open("ZIP压缩");
        app.type("activity_file_list_edit", "rep");
        assertTrue(app.texts().contains("report.pdf"));
        assertFalse(app.texts().contains("notes.docx"));
        // The search is cleared before switching tabs, so the tab filter is seen on its own.
        app.type("activity_file_list_edit", "");
        tap("图片(1)");
        assertTrue(app.texts().contains("photo.jpg"));
        assertFalse(app.texts().contains("report.pdf"));
        // The file tab, then the Word chip, narrows the list to Word documents only.
        tap("文件(2)");
        tap("Word");
        assertTrue(app.texts().contains("notes.docx"));
        assertFalse(app.texts().contains("report.pdf"));
    }

    @Test
    public void encryptedPdfAsksForItsPasswordAndOpensWithTheRightOne() throws Exception {
        File file = pdf(download, "locked.pdf", "1234");
        open("文档阅读");
        tap("locked.pdf");
        // Tapping an encrypted PDF starts nothing and shows the password dialog instead.
        assertNull(next());
        app.tap("dialog_pwd_edit_ok");
        assertEquals("请输入密码!", app.toast());
        app.type("dialog_pwd_edit_edit", "9999");
        app.find("dialog_pwd_edit_ok").performClick();
        // A wrong password keeps the dialog up with its hint visible and still starts nothing.
        assertEquals(View.VISIBLE, app.find("dialog_pwd_edit_hint").getVisibility());
        assertNull(next());
        app.type("dialog_pwd_edit_edit", "1234");
        app.find("dialog_pwd_edit_ok").performClick();
        Intent next = next();
        assertEquals(file.getPath(), next.getStringExtra("path"));
        // The right password travels on in the "password" extra next to the path.
        assertEquals("1234", next.getStringExtra("password"));
    }

    @Test
    public void convertingOneCheckedFileOpensTheConverterWithIt() throws Exception {
        File file = pdf(download, "a.pdf", null);
        pdf(download, "b.pdf", null);
        open("PDF转Word");
        tap("a.pdf");
        // Checking one row updates the selected-count label to one file.
        assertEquals("（已选：1份）", ((TextView) app.find("activity_file_list_all_number")).getText().toString());
        tap("下一步");
        Intent next = next();
        assertEquals(PdfToWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), new Gson().fromJson(next.getStringExtra("data"), FileInForBean.class).getPath());
        assertEquals("pdf2word", next.getStringExtra("type"));
    }

    @Test
    public void batchConversionNeedsLoginThenOpensTheBatchScreenWithTheCheckedFiles() throws Exception {
        File a = pdf(download, "a.pdf", null);
        File b = pdf(download, "b.pdf", null);
        pdf(download, "c.pdf", null);
        open("PDF转Word");
        tap("a.pdf");
        tap("b.pdf");
        tap("下一步");
        // With two files checked and no token, the login dialog appears instead of the batch
        // screen. Setting a token and dismissing the dialog lets the second press through.
        assertNull(next());
        assertNotNull(app.find("dialog_login_exit"));
        App.getInstance().setToken("token");
        app.dialog().dismiss();
        tap("下一步");
        Intent next = next();
        assertEquals(PiLiangActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(paths(next.getStringExtra("data")).containsAll(List.of(a.getPath(), b.getPath())));
        assertEquals(2, paths(next.getStringExtra("data")).size());
    }

    @Test
    public void compressingSeveralPdfsAsksForTheLevelFirst() throws Exception {
        pdf(download, "a.pdf", null);
        pdf(download, "b.pdf", null);
        // A token is set up front so the multi-file path is not stopped by the login dialog.
        App.getInstance().setToken("token");
        open("PDF压缩");
        tap("a.pdf");
        tap("b.pdf");
        tap("下一步");
        assertNull(next());
        // Pressing convert in the level dialog without choosing anything sends the dialog's
        // starting level, which is checked as "70" below.
        tap("转换");
        Intent next = next();
        assertEquals(PiLiangActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("70", next.getStringExtra("sizeCompress"));
        assertEquals("pdfcompress", next.getStringExtra("type"));
    }

    @Test
    public void compressingOneWordFileOpensTheCompressor() throws Exception {
        File file = put("a.docx");
        open("Word压缩");
        tap("a.docx");
        tap("下一步");
        Intent next = next();
        assertEquals(PdfCompressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), new Gson().fromJson(next.getStringExtra("data"), FileInForBean.class).getPath());
    }

    @Test
    public void zipPackingSendsTheCheckedFiles() throws Exception {
        File a = put("a.jpg");
        File b = pdf(download, "b.pdf", null);
        open("ZIP压缩");
        // A source tab whose count is zero is not shown at all.
        assertFalse(app.texts().contains("微信(0)"));
        tap("a.jpg");
        tap("b.pdf");
        tap("去打包");
        Intent next = next();
        assertEquals(ZipFileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(paths(next.getStringExtra("data")).containsAll(List.of(a.getPath(), b.getPath())));
    }

    @Test
    public void unzipTakesZipArchivesOnlyAndStaysOpen() throws Exception {
        File zip = put("a.zip");
        put("b.rar");
        FileListActivity screen = open("解压文件");
        assertTrue(app.texts().contains("ZIP解压"));
        tap("b.rar");
        // A rar is refused with a toast and starts nothing; only .zip archives are passed on.
        assertEquals("该文件不支持解压!", app.toast());
        assertNull(next());
        tap("a.zip");
        Intent next = next();
        assertEquals(PdfToWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(zip.getPath(), new Gson().fromJson(next.getStringExtra("data"), FileInForBean.class).getPath());
        // The unzip tool stays open after handing the archive over.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pdfDecryptionOfAnOpenPdfSaysItHasNoPassword() throws Exception {
        pdf(download, "open.pdf", null);
        open("PDF解密");
        tap("open.pdf");
        tap("下一步");
        // An unencrypted PDF in the decryption tool gets the no-password dialog instead of moving
        // on.
        assertNull(next());
        assertNotNull(app.find("dialog_no_pwd_hint_cancel"));
    }

    @Test
    public void confirmingWithNothingChosenGivesTheHint() throws Exception {
        pdf(download, "a.pdf", null);
        open("PDF转Word");
        tap("下一步");
        assertEquals("没有选择文件!", app.toast());
        assertNull(next());
    }

    @Test
    public void aSixthFileIsRefused() throws Exception {
        for (int i = 1; i <= 6; i++) {
            put(i + ".docx");
        }
        open("Word转PDF");
        for (int i = 1; i <= 6; i++) {
            tap(i + ".docx");
        }
        // The sixth tap is refused with a toast, leaving five checked: the cap is five files.
        assertEquals("最多仅支持选择5个文件", app.toast());
        assertEquals(5, ((FileListActivity) app.current()).getCheckedCount());
    }

    @Test
    public void withoutFileAccessThePickerAsksAndCanBeRefused() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        open("文档阅读");
        // Refusing shows the no-permission view and stores isRefusePermission=true in prefs. That
        // stored flag makes the second open skip the dialog and go straight to the view.
        app.tap("dialog_permissoon_cancel");
        assertEquals(View.VISIBLE, app.find("activity_file_list_nopermission").getVisibility());
        assertTrue(((FileListActivity) app.current()).prefs.getBoolean("isRefusePermission", false));
        app.current().finish();
        open("文档阅读");
        assertNull(app.dialog());
        assertEquals(View.VISIBLE, app.find("activity_file_list_nopermission").getVisibility());
    }

    @Test
    public void thePackToolKeepsItsImageTabAcrossARecreate() throws Exception {
        put("photo.jpg");
        put("notes.docx");
        // The screen is built through a controller rather than from the home screen so that
        // recreate can be called. The "filepack" type and the title pick the pack tool.
        org.robolectric.android.controller.ActivityController<FileListActivity> screen = org.robolectric.Robolectric.buildActivity(FileListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class).putExtra("type", "filepack").putExtra("title", "ZIP压缩")).setup();
        // The activity is put on the driver's stack by hand so that find, texts and clickable look
        // at it.
        app.stack.add(screen.get());
        app.settle();
        tap("图片(1)");
        assertTrue(app.texts().contains("photo.jpg"));
        // a turn of the phone: the tab comes back checked and the scan runs again
        screen.recreate();
        // recreate makes a new activity instance, so slot 0 of the stack is replaced for the
        // driver to follow it.
        app.stack.set(0, screen.get());
        app.settle();
        assertTrue(app.texts().contains("photo.jpg"));
        assertFalse(app.texts().contains("notes.docx"));
    }
}
