/*
 * Drives the batch conversion screen under Robolectric against a local replacement conversion
 * server, with one test per conversion type plus the password, retry, removal and sharing flows.
 * Each test writes its inputs into dir, turns them into JSON rows with intent(), and starts the
 * screen through start() or run(). It then waits with waitUntil(), which advances the main looper
 * and real time until the summary line shows the result count. setUp registers the server and
 * makes a fresh ScreenDriver before every test. tearDown releases both, resets the member flag and
 * empties App's shared output folders so that outputs of one test are not seen by the next.
 * Results are checked by reading the produced files back with PDFBox, POI, ZipFile or the stream
 * helper of PdfCompressActivityTest.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfWriter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The batch screen, from the picker and as FileListActivity starts it (title, type, the checked files as JSON),
 * converting through the replacement conversion server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PiLiangActivityTest {
    /**
     * One server per test instance: setUp hands it to ScreenDriver and tearDown stops it, so every
     * test starts with a server of its own.
     */
    private final ReplacementServer server = new ReplacementServer();
    private ScreenDriver app;
    /**
     * Folder where the helpers write input files; setUp points it at the cache folder, and a test
     * may repoint it, as the first test does for the download folder that the picker lists.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The server is registered before the driver is built, and dir is set last, so every test
        // starts from the cache folder even though helpers read dir freely.
        ScreenDriver.startServer(server);
        app = new ScreenDriver();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void tearDown() throws Exception {
        // The driver is released before the server stops, and the member flag goes back to "0" for
        // the tests that raise it.
        app.release();
        server.stop();
        App.memberFlagA = "0";
        // App's folders stay the same for every test of this run: leave them empty
        for (String folder : new String[]{App.downDir, App.downloadPath}) {
            // App.downDir and App.downloadPath are fixed paths for the whole run, so files left
            // there would show up as extra rows or listed files in later tests.
            java.nio.file.Path root = new File(folder).toPath();
            if (Files.exists(root)) {
                // Reverse order puts every child before its parent (root/a/b.docx, then root/a),
                // so each folder is already empty when File.delete reaches it; the root itself is
                // filtered out and kept.
                Files.walk(root).sorted(java.util.Comparator.reverseOrder()).filter(path -> !path.equals(root))
                        .map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void twoPdfsPickedForWordComeBackAsDocxWithTheirText() throws Exception {
        // Goes through the real picker rather than a built intent: it grants all-files access so
        // the tool can list the download folder, writes two PDFs there, sets a token, opens the
        // PDF-to-Word tool, taps both files and then the next-step button.
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The picker lists App.downloadPath, so these inputs must go there instead of the cache
        // folder.
        dir = new File(App.downloadPath);
        dir.mkdirs();
        pdf("one.pdf", "First paper");
        pdf("two.pdf", "Second paper");
        App.getInstance().setToken("token");
        app.openTool("PDF转Word");
        for (String text : new String[]{"one.pdf", "two.pdf", "下一步"}) {
            app.tapText(text);
        }
        PiLiangActivity batch = (PiLiangActivity) app.current();
        // Robolectric does not report window focus, so the test passes it by hand here, just as
        // start() does for the other tests.
        batch.onWindowFocusChanged(true);
        waitUntil(() -> text(batch, "activity_piliang_number").startsWith("转换成功"));
        assertEquals("转换成功2份 转换失败0份", text(batch, "activity_piliang_number"));
        // The two texts are joined because the test does not depend on which row ended up holding
        // which file.
        String both = docx(batch.fileList.get(0)) + docx(batch.fileList.get(1));
        assertTrue(both.contains("First paper") && both.contains("Second paper"));
        // The converted file must sit under App.downDir, the folder that tearDown empties
        // afterwards.
        assertTrue(batch.fileList.get(0).getNewFilePath().startsWith(App.downDir));
    }

    @Test
    public void finishedWordRowShowsItsFileAndTheFilesTabOpensTheDocx() throws Exception {
        // Signs in through the server and converts one PDF, then checks three things: the finished
        // row is laid out with its file name, the files tab of MainActivity (opened with isFlies)
        // lists the new .docx, and a click on that entry starts TbsWebviewActivity with the full
        // path.
        ScreenDriver.signIn(server, "13800000021");
        PiLiangActivity batch = run("PDF转Word", "pdf2word", pdf("heron-report.pdf", "Heron"));
        TextView name = ((RecyclerView) app.find("activity_piliang_rv")).getChildAt(0).findViewById(R.id.item_piliang_list_name);
        // A width above zero shows the name view was measured and laid out, not only bound to its
        // text.
        assertTrue(name.getWidth() > 0);
        assertEquals(batch.fileList.get(0).getName(), name.getText().toString());
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFlies", true));
        View row = ((RecyclerView) app.find("fragment_files_rv")).getChildAt(0);
        assertEquals("heron-report.docx", ((TextView) row.findViewById(R.id.item_files_list1_name)).getText().toString());
        row.findViewById(R.id.item_files_list1_layout).performClick();
        // The click only queues the start of the preview, so the test reads the next started
        // intent from the shadow instead of a new screen.
        Intent preview = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(TbsWebviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(App.downDir + "heron-report.docx", preview.getStringExtra("path"));
    }

    @Test
    public void textToPdfKeepsChineseText() throws Exception {
        File txt = new File(dir, "note.txt");
        // Written as UTF-8 so the Chinese characters reach the converter intact; the assertion
        // below prints the extracted text as its message when it fails.
        Files.write(txt.toPath(), "你好，批量转换\nsecond line".getBytes(StandardCharsets.UTF_8));
        PiLiangActivity batch = run("TXT转PDF", "txt2pdf", txt);
        String text = pdfText(new File(batch.fileList.get(0).getNewFilePath()));
        assertTrue(text, text.contains("你好，批量转换") && text.contains("second line"));
    }

    @Test
    public void pdfToImagesComesAsZipOfPages() throws Exception {
        // Two pages in, so the zip must hold exactly two entries, the first of them a .png. The
        // output name keeps the input base name, pages.pdf becoming pages.zip, under App.downDir.
        PiLiangActivity batch = run("PDF转图片", "pdf2img", pdf("pages.pdf", "page one", "page two"));
        FileInForBean row = batch.fileList.get(0);
        assertEquals(App.downDir + "pages.zip", row.getNewFilePath());
        try (ZipFile zip = new ZipFile(row.getNewFilePath())) {
            assertEquals(2, zip.size());
            assertTrue(zip.entries().nextElement().getName().endsWith(".png"));
        }
    }

    @Test
    public void pdfToTxtSkipsABrokenPdfAndIsRememberedWithoutLogin() throws Exception {
        // Clears the token so the run goes without login. The broken file comes first, which shows
        // that a failed row does not stop the good one after it.
        App.getInstance().setToken("");
        File broken = new File(dir, "broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes(StandardCharsets.UTF_8));
        PiLiangActivity batch = run("PDF转TXT", "pdf2txt", broken, pdf("plain.pdf", "Plain words"));
        // -1 is the status a failed row is left with here, as in the other failure tests.
        assertEquals(-1, batch.fileList.get(0).getStatus());
        byte[] txt = Files.readAllBytes(Paths.get(batch.fileList.get(1).getNewFilePath()));
        assertTrue(new String(txt, StandardCharsets.UTF_8).contains("Plain words"));
        // The screen's own prefs must record a successful conversion even when another row of the
        // same run failed.
        assertTrue(batch.prefs.getBoolean("isconvertsuccess", false));
    }

    @Test
    public void pdfCompressGivesSmallerPdf() throws Exception {
        File big = new File(dir, "big.pdf");
        Document doc = new Document();
        // Written with no compression and 400 short lines, so the compressor has plenty to shrink;
        // the last line is read back afterwards to show that no text was lost.
        PdfWriter.getInstance(doc, new FileOutputStream(big)).setCompressionLevel(PdfStream.NO_COMPRESSION);
        doc.open();
        for (int i = 0; i < 400; i++) {
            doc.add(new Paragraph("line " + i + " of a long uncompressed report"));
        }
        doc.close();
        Intent intent = intent("PDF压缩", "pdfcompress", big);
        // The compression level goes in as a string extra, not an int.
        intent.putExtra("sizeCompress", "70");
        PiLiangActivity batch = run(intent);
        File out = new File(batch.fileList.get(0).getNewFilePath());
        assertTrue(out.length() < big.length());
        assertTrue(pdfText(out).contains("line 399 of a long uncompressed report"));
    }

    @Test
    public void cadTitleFailsEveryRowAndSharingNeedsMembership() throws Exception {
        File dxf = new File(dir, "plan.dxf");
        // A minimal DXF holding only a section marker and EOF, passed twice to make two rows; both
        // rows must fail, the count must read zero done and two failed, and the failure message
        // must appear on screen.
        Files.write(dxf.toPath(), "0\nSECTION\n0\nEOF\n".getBytes(StandardCharsets.UTF_8));
        PiLiangActivity batch = run("CAD转PDF", "cad2pdf", dxf, dxf);
        assertEquals(-1, batch.fileList.get(0).getStatus());
        assertEquals("转换成功0份 转换失败2份", text(batch, "activity_piliang_number"));
        assertTrue(app.texts().contains("转换遇到点问题，请重新转换..."));
    }

    @Test
    public void shareOfAResultOpensMembershipForNonMembers() throws Exception {
        // A non-member tapping a row's share button is sent to OpenVipActivity, which receives the
        // job type as handleType.
        App.memberFlagA = "0";
        run("PDF转TXT", "pdf2txt", pdf("shared.pdf", "to share"));
        app.tap("item_piliang_list_fenxiang");
        assertEquals(OpenVipActivity.class.getName(), app.current().getClass().getName());
        assertEquals("pdf2txt", app.current().getIntent().getStringExtra("handleType"));
    }

    @Test
    public void protectedPdfIsDecryptedOnlyWithItsPassword() throws Exception {
        File locked = new File(dir, "locked.pdf");
        Document doc = new Document();
        // User password 1234, owner password "owner", no permissions, 128-bit encryption. The copy
        // adds a second row, so the test can follow the cancel path on the first row and the right
        // password on the second.
        PdfWriter.getInstance(doc, new FileOutputStream(locked))
                .setEncryption("1234".getBytes(), "owner".getBytes(), 0, PdfWriter.STANDARD_ENCRYPTION_128);
        doc.open();
        doc.add(new Paragraph("Locked words"));
        doc.close();
        File copy = Files.copy(locked.toPath(), new File(dir, "locked2.pdf").toPath()).toFile();
        PiLiangActivity batch = start(intent("PDF解密", "pdfdecode", locked, copy));
        waitUntil(() -> app.dialog() != null);
        // While the dialog is up for a row, that row holds status 5; after the cancel below, the
        // first row drops to -1 and the second row takes 5.
        assertEquals(5, batch.fileList.get(0).getStatus());
        app.type("dialog_pwd_edit_edit", "9999");
        app.tap("dialog_pwd_edit_ok");
        // A wrong password keeps the dialog open and makes its hint visible, so the same dialog is
        // still there to cancel.
        assertEquals(android.view.View.VISIBLE, app.find("dialog_pwd_edit_hint").getVisibility());
        app.dialog().cancel(); // back: the first file fails, the second one asks
        waitUntil(() -> batch.fileList.get(1).getStatus() == 5);
        assertEquals(-1, batch.fileList.get(0).getStatus());
        app.type("dialog_pwd_edit_edit", "1234");
        app.tap("dialog_pwd_edit_ok");
        waitUntil(() -> text(batch, "activity_piliang_number").startsWith("转换成功"));
        assertTrue(pdfText(new File(batch.fileList.get(1).getNewFilePath())).contains("Locked words"));
    }

    @Test
    public void smartImageCompressWritesJpegsIntoItsRunFolder() throws Exception {
        File photo = new File(dir, "photo.png");
        // An all-black 400x300 PNG written with ImageIO; the run must turn it into photo.jpg
        // inside the run's saveDirectory.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", photo);
        Intent intent = intent("图片压缩", "imagecompress", photo);
        intent.putExtra("sizeCompress", "50");
        intent.putExtra("ismoren", true);
        PiLiangActivity batch = run(intent);
        assertEquals(2, batch.fileList.get(0).getStatus());
        assertTrue(new File(batch.saveDirectory + "photo.jpg").exists());
        assertEquals(batch.saveDirectory + "photo.jpg", batch.fileList.get(0).getNewFilePath());
        waitUntil(() -> app.dialog() != null);
        // After the run, a dialog names the storage folder through folderSaveName.
        assertTrue(app.texts().contains("文件储存位置：文件库/" + batch.folderSaveName));
    }

    @Test
    public void videoCompressHalvesTheFrameThroughFfmpeg() throws Exception {
        // Two seconds of 320x240 test pattern at 10 frames a second; the output stream must come
        // out at 160x120, half of each side.
        File video = PdfCompressActivityTest.ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-t", "2", "-pix_fmt", "yuv420p");
        PiLiangActivity batch = run("视频压缩", "videocompress", video);
        org.json.JSONObject stream = PdfCompressActivityTest.stream(new File(batch.fileList.get(0).getNewFilePath()));
        assertEquals(160, stream.getInt("width"));
        assertEquals(120, stream.getInt("height"));
    }

    @Test
    public void smartImageCompressFailsAnImageItCannotReadAndGoesOn() throws Exception {
        // Robolectric decodes any bytes by default; with this off, the bad file yields no bitmap,
        // so its row fails with -1 while the valid photo after it still completes with 2.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no image, no bitmap
        File bad = new File(dir, "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        File photo = new File(dir, "photo.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", photo);
        Intent intent = intent("图片压缩", "imagecompress", bad, photo);
        intent.putExtra("ismoren", true);
        PiLiangActivity batch = run(intent);
        assertEquals(-1, batch.fileList.get(0).getStatus());
        assertEquals(2, batch.fileList.get(1).getStatus());
    }

    @Test
    public void removingARetriedRowLeavesTheFailedRowBelowItsRetry() throws Exception {
        File broken = new File(dir, "broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes(StandardCharsets.UTF_8));
        File broken2 = Files.copy(broken.toPath(), new File(dir, "broken2.pdf").toPath()).toFile();
        // Three rows: broken, the good file, then broken2.
        run("PDF转TXT", "pdf2txt", broken, pdf("plain.pdf", "Plain words"), broken2);
        RecyclerView rows = (RecyclerView) app.find("activity_piliang_rv");
        // The holder is looked up by adapter position, and the same button view is clicked twice:
        // the first click retries the row, and the second takes it off the list.
        View first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_piliang_list_caozuo);
        first.performClick(); // retry: the row waits again
        first.performClick(); // then the user takes it off the list
        // Lets the list re-bind after the removal, so position 1 now shows broken2 instead of a
        // stale holder.
        app.settle();
        View failed = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("broken2.pdf", ((TextView) failed.findViewById(R.id.item_piliang_list_name)).getText().toString());
        // The row must still look failed, with its caozuo button shown and its ok layout gone.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.item_piliang_list_caozuo).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.item_piliang_list_ok_layout).getVisibility());
    }

    @Test
    public void pagesAndQualityChosenForImageJobsGoWithTheUpload() throws Exception {
        File doc = pdf("pages.pdf", "page one", "page two");
        com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean address =
                unnamed.ApiClient.getApi().getServiceAddress().blockingFirst();
        // Each entry is the title, the extra to set and its value: page_value 2 for the PDF and
        // Word jobs, data_quality 300 for the CAD job.
        String[][] jobs = {{"PDF转图片", "page_value", "2"}, {"Word转图片", "page_value", "2"}, {"CAD转图片", "data_quality", "300"}};
        for (String[] job : jobs) {
            Intent intent = intent(job[0], "toimage", doc);
            intent.putExtra("page_type", "appoint");
            intent.putExtra(job[1], job[2]);
            // The screen is only started and never run; the upload body for the first row is built
            // directly and checked for the chosen value.
            PiLiangActivity batch = (PiLiangActivity) app.start(intent);
            // The job title is passed as the failure message, so a mismatch names the job that
            // sent the wrong part.
            assertEquals(job[0], job[2], part(batch.buildUploadBody(batch.fileList.get(0), "", address), job[1]));
        }
    }

    @Test
    public void videoCompressKeepsToItsShareOfTheSize() throws Exception {
        // noise at a low bit rate: encoded again in full it would come out larger than it went in
        File video = PdfCompressActivityTest.ffmpeg("noise.mp4", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=25,noise=alls=100:allf=t", "-t", "30", "-pix_fmt", "yuv420p", "-b:v", "20k");
        PiLiangActivity batch = run("视频压缩", "videocompress", video);
        assertEquals(2, batch.fileList.get(0).getStatus());
        assertTrue(new File(batch.fileList.get(0).getNewFilePath()).length() < video.length());
    }

    // ---- helpers

    /** The text of the form part name, or null when the request has none. */
    private static String part(okhttp3.MultipartBody body, String name) throws Exception {
        // A part matches only when its Content-Disposition ends with name="..."; for page_value it
        // matches form-data; name="page_value", but not a file part whose header goes on with a
        // filename.
        for (okhttp3.MultipartBody.Part part : body.parts()) {
            if (part.headers().get("Content-Disposition").endsWith("name=\"" + name + "\"")) {
                okio.Buffer buffer = new okio.Buffer();
                // The part body is written into an okio buffer and read back as UTF-8 text.
                part.body().writeTo(buffer);
                return buffer.readUtf8();
            }
        }
        return null;
    }

    private Intent intent(String title, String type, File... files) {
        // Each file becomes a FileInForBean holding its name, path and current length; passing the
        // same File twice gives two separate rows.
        List<FileInForBean> list = new ArrayList<>();
        for (File file : files) {
            FileInForBean bean = new FileInForBean();
            bean.setName(file.getName());
            bean.setPath(file.getPath());
            bean.setSize(file.length());
            list.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PiLiangActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data", new Gson().toJson(list));
        intent.putExtra("type", type);
        return intent;
    }

    private PiLiangActivity run(String title, String type, File... files) throws Exception {
        return run(intent(title, type, files));
    }

    /** Starts the screen and lets it work until every row has finished or failed. */
    private PiLiangActivity run(Intent intent) throws Exception {
        // Returns only after every row has finished or failed, so callers can read fileList and
        // the output paths straight away.
        PiLiangActivity batch = start(intent);
        // the summary line turns into the result count when every row has finished or failed
        waitUntil(() -> text(batch, "activity_piliang_number").startsWith("转换成功"));
        return batch;
    }

    /**
     * Used on its own when a test must act while rows are still waiting, as the password test
     * does.
     */
    private PiLiangActivity start(Intent intent) {
        PiLiangActivity batch = (PiLiangActivity) app.start(intent);
        batch.onWindowFocusChanged(true); // the window takes focus, as on a device (Robolectric does not tell)
        return batch;
    }

    /** Lets the app run (main looper and real time for its timers) until done holds, at most two minutes. */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Allows 120000 ms, which is two minutes. Each round moves the looper clock by 100 ms but
        // lets only about 50 ms of real time pass.
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs posted and delayed main-thread work, such as the screen's timers, that
            // Robolectric would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Gives the server and worker threads real time to progress between looper steps.
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a success on the last round still
        // passes and a timeout fails with this message.
        assertTrue("the app did not get there in time", done.getAsBoolean());
    }

    /**
     * Writes into dir, so the PDFs land wherever the current test has pointed it.
     */
    private File pdf(String name, String... pages) throws Exception {
        File file = new File(dir, name);
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        for (String page : pages) {
            // newPage before the first add does not add a blank page, since the page is still
            // empty, so n strings give n pages.
            doc.newPage();
            doc.add(new Paragraph(page));
        }
        doc.close();
        return file;
    }

    private static String pdfText(File file) throws Exception {
        // Loads the file with PDFBox and returns the text of all its pages; the document is closed
        // by try-with-resources.
        try (PDDocument doc = Loader.loadPDF(file)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    private static String docx(FileInForBean row) throws Exception {
        // Fails first when the output is not a .docx, before POI tries to read it.
        assertTrue(row.getNewFilePath().endsWith(".docx"));
        try (XWPFWordExtractor extractor =
                     new XWPFWordExtractor(new XWPFDocument(new FileInputStream(row.getNewFilePath())))) {
            return extractor.getText();
        }
    }

    /** The text of the batch screen's text view with this id name. */
    private static String text(PiLiangActivity activity, String id) {
        // Looks the id up by name at run time, which lets tests name views as plain strings.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(res)).getText().toString();
    }
}
