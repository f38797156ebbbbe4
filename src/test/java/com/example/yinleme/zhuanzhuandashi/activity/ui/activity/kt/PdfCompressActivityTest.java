/*
 * Exercises PdfCompressActivity on video, image, PDF and Word input. Each test builds real input,
 * using an ffmpeg process, iText or POI, and starts the screen with the extras a file picker would
 * pass (open). It then gets past the login check with a phone login against ReplacementServer
 * (loginThenOk) and waits for ConvertSuccessActivity (success). Video and image results are
 * checked with FFprobeKit. PDF and Word go through the server (compressOnServer), which must
 * return a smaller file. The server is started before each test and stopped after it, and
 * App.downDir is emptied, because results land in storage that every test shares.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.ReplacementServer;
import unnamed.CodeCountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfCompressActivityTest {
    final ReplacementServer server = new ReplacementServer();
    final ScreenDriver app = new ScreenDriver();

    @Before
    public void startServer() throws Exception {
        ScreenDriver.startServer(server);
    }

    @After
    public void stopServer() {
        server.stop();
        // Runs after the server stops, so no download is still writing into the folder.
        cleanDownDir();
    }

    /** The results go to the shared storage: later tests must not find them. */
    static void cleanDownDir() {
        // listFiles returns null when the folder does not exist, and the loop condition covers
        // that. Only plain files are deleted; subfolders stay.
        File[] files = new File(App.downDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) files[i].delete();
        }
    }

    /** Runs ffmpeg with args and the output file name last. */
    static File ffmpeg(String name, String... args) throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Four fixed words, then the args, then the output path: 2 args give 7 slots, "ffmpeg -v
        // error -y a1 a2 out".
        String[] cmd = new String[args.length + 5];
        // -y overwrites an existing output, so tests can reuse names such as photo.jpg in the
        // cache folder.
        cmd[0] = "ffmpeg"; cmd[1] = "-v"; cmd[2] = "error"; cmd[3] = "-y";
        System.arraycopy(args, 0, cmd, 4, args.length);
        cmd[cmd.length - 1] = out.getPath();
        // A non-zero exit fails the test, and inheritIO sends ffmpeg's error messages to the test
        // output.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    static JSONObject stream(File file) throws Exception {
        // Only the first stream is read; every input made here holds a single video stream.
        return FFprobeKit.getMediaInformation(file.getPath()).getMediaInformation().getAllProperties()
                .getJSONArray("streams").getJSONObject(0);
    }

    /** Starts the screen as the file pickers do. */
    void open(File file, String title, String type) {
        FileInForBean bean = new FileInForBean();
        bean.setPath(file.getPath());
        bean.setName(file.getName());
        // The size comes from the file on disk, so it must already be written when open is called.
        bean.setSize(file.length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfCompressActivity.class);
        intent.putExtra("data", new Gson().toJson(bean));
        intent.putExtra("password", "");
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        app.start(intent);
    }

    /** Taps OK: the login gate opens the login dialog; after a phone login OK is tapped again. */
    void loginThenOk() {
        // the SMS countdown of an earlier test is over
        ShadowSystemClock.advanceBy(Duration.ofSeconds(CodeCountdown.getInstance().getRemaining() + 1));
        // The clock jump above goes one second past the remaining countdown, so a new code can be
        // requested. With no login, the first OK tap opens the login dialog.
        app.tap("activity_pdf_compress_ok");
        app.tap("dialog_login_phonelogin");
        ((CheckBox) app.find("dialog_login_phonelogin_xieyi_ok")).setChecked(true);
        app.type("dialog_login_phonelogin_phone", "13800000001");
        app.tap("dialog_login_phonelogin_getcode");
        // The code is read back from the server's record for that phone number.
        app.type("dialog_login_phonelogin_code_text", server.lastCode("13800000001"));
        app.tap("dialog_login_phonelogin_ok");
        assertEquals("登录成功!", app.toast());
        // Once logged in, the second OK tap is the one that starts the job.
        app.tap("activity_pdf_compress_ok");
    }

    /** Lets the job run until the success screen shows; returns its texts. */
    String success() {
        // Waits at most 60 settle rounds for the success screen.
        for (int i = 0; i < 60 && !(app.current() instanceof ConvertSuccessActivity); i++) {
            app.settle();
        }
        assertTrue(app.current() instanceof ConvertSuccessActivity);
        // All texts of the success screen as one string, for the contains checks.
        return app.texts().toString();
    }

    @Test
    public void videoCompressesToTheChosenHeight() throws Exception {
        // A 640×480 clip, so the screen reports its resolution as 480P.
        File in = ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=25", "-t", "3", "-pix_fmt", "yuv420p");
        open(in, "视频压缩", "videocompress");
        assertTrue(app.texts().contains("原视频分辨率:480P"));
        ViewGroup grid = (ViewGroup) app.find("activity_pdf_compress_video_rv");
        grid.getChildAt(0).performClick();
        assertEquals("240P", ((TextView) grid.getChildAt(0).findViewById(com.example.yinleme.qntpys.R.id.item_video_type_list_text)).getText());
        // This clears the save name, as the "请输入文件名!" toast after the login shows.
        app.tap("activity_pdf_compress_video_delete");
        loginThenOk();
        assertEquals("请输入文件名!", app.toast());
        app.type("activity_pdf_compress_video_saveName", "small");
        app.tap("activity_pdf_compress_ok");
        assertTrue(success().contains("small.mp4"));
        // The output's first stream must be 240 pixels high, the height of the chosen option.
        assertEquals(240, stream(new File(App.downDir + "small.mp4")).getInt("height"));
    }

    @Test
    public void videoCompressStopsThePreviewTimerAndKeepsToItsShare() throws Exception {
        // noise at a low bit rate: encoded again in full it would come out larger than it went in
        File in = ffmpeg("noise.mp4", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=25,noise=alls=100:allf=t",
                "-t", "30", "-pix_fmt", "yuv420p", "-b:v", "40k");
        open(in, "视频压缩", "videocompress");
        PdfCompressActivity screen = (PdfCompressActivity) app.current();
        ((ViewGroup) app.find("activity_pdf_compress_video_rv")).getChildAt(0).performClick(); // 240P
        SeekBar bar = (SeekBar) app.find("activity_video_yu_lan_progressbar");
        // Calls the listener directly, acting out the end of a drag on the preview bar, which
        // starts the preview timer.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar); // a drag on the preview plays it
        // The preview's Disposable is taken before the job starts, so the test can check it was
        // disposed afterwards.
        Disposable preview = screen.getDisposable();
        assertFalse(preview.isDisposed());
        loginThenOk();
        success();
        assertTrue(preview.isDisposed());
        // The input is noisy video at only 40k, yet the saved output must still be smaller than
        // it.
        assertTrue(new File(screen.getSavePath()).length() < in.length());
    }

    @Test
    public void jpegCompressesSmaller() throws Exception {
        // -q:v 1 gives the highest JPEG quality, so the file is large and has room to shrink.
        File in = ffmpeg("photo.jpg", "-f", "lavfi", "-i", "testsrc=size=800x600", "-frames:v", "1", "-q:v", "1");
        open(in, "图片压缩", "imagecompress");
        loginThenOk();
        assertTrue(success().contains("photo.jpg"));
        File out = new File(App.downDir + "photo.jpg");
        assertTrue(out.length() > 0 && out.length() < in.length());
    }

    @Test
    public void pngIsSavedAsJpegAfterConfirming() throws Exception {
        File in = ffmpeg("shot.png", "-f", "lavfi", "-i", "testsrc=size=400x300", "-frames:v", "1");
        open(in, "图片压缩", "imagecompress");
        loginThenOk();
        // A PNG input raises a confirmation dialog before any compressing.
        assertTrue(app.texts().contains("png压缩后将会变成jpg格式，是否需要压缩？"));
        app.tap("dialog_caozuo_hint_ok");
        assertTrue(success().contains("shot.jpg"));
        // codec_name "mjpeg" shows the content is JPEG, not just the extension.
        assertEquals("mjpeg", stream(new File(App.downDir + "shot.jpg")).getString("codec_name"));
    }

    /** Compresses on the conversion server: upload, polling, download, success screen. */
    File compressOnServer(File in, String title, String type) {
        open(in, title, type);
        loginThenOk();
        String texts = success();
        File out = new File(App.downDir + in.getName());
        // texts is used as the failure message, so a failed run shows what the success screen
        // said.
        assertTrue(texts, texts.contains(in.getName()) && out.length() > 0 && out.length() < in.length());
        return out;
    }

    @Test
    public void pdfComesBackSmallerAndOpens() throws Exception {
        File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        // Document.compress is static. Turning it off makes the PDF streams uncompressed, which
        // gives the server room to shrink the file, and it is turned back on right after.
        Document.compress = false;
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(in));
        document.open();
        // 200 lines fill more than one page, which the page-count check below relies on.
        for (int i = 0; i < 200; i++) {
            document.add(new Paragraph("line " + i + " of an uncompressed report"));
        }
        document.close();
        Document.compress = true;
        PdfReader reader = new PdfReader(compressOnServer(in, "PDF压缩", "pdfcompress").getPath());
        assertTrue(reader.getNumberOfPages() > 1);
    }

    @Test
    public void wordComesBackSmallerAndOpens() throws Exception {
        File photo = ffmpeg("photo.jpg", "-f", "lavfi", "-i", "testsrc=size=800x600", "-frames:v", "1", "-q:v", "1");
        File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "letter.docx");
        try (XWPFDocument doc = new XWPFDocument(); FileInputStream picture = new FileInputStream(photo)) {
            doc.createParagraph().createRun().setText("Dear reader");
            // The width and height are in EMUs and keep the 4:3 shape of the 800×600 photo.
            doc.createParagraph().createRun().addPicture(picture, XWPFDocument.PICTURE_TYPE_JPEG, "photo.jpg", 3000000, 2250000);
            doc.write(new FileOutputStream(in));
        }
        File out = compressOnServer(in, "Word压缩", "wordcompress");
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(out))) {
            assertEquals("Dear reader", doc.getParagraphs().get(0).getText());
        }
    }

    @Test
    public void notAPdfFailsOnTheServer() throws Exception {
        // JPEG bytes saved under a .pdf name. The mjpeg format is forced because ffmpeg cannot
        // infer it from the extension.
        open(ffmpeg("fake.pdf", "-f", "lavfi", "-i", "testsrc", "-frames:v", "1", "-f", "mjpeg"), "PDF压缩", "pdfcompress");
        loginThenOk();
        // Waits, at most 30 rounds, for the login toast to be replaced by the job's own toast.
        for (int i = 0; i < 30 && app.toast().equals("登录成功!"); i++) app.settle();
        assertEquals("转换失败!", app.toast());
        assertTrue(app.texts().contains("转换失败!"));
        // On failure the screen stays open rather than moving to the success screen.
        assertTrue(app.current() instanceof PdfCompressActivity);
    }
}
