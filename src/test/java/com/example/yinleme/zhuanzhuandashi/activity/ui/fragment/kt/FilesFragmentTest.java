/*
 * Exercises the file-library tab of MainActivity against a ReplacementServer. Setup signs in and
 * points App's output folders at this run's app files. Each test adds file records through the
 * real ApiClient, sometimes writing the matching output file into App.downDir, then opens the tab.
 * It reads the RecyclerView rows and taps their parts, then checks the started Intent, the dialog
 * outcome or the server's list. App's static token and member flag are shared by every test, so
 * teardown puts them back to signed-out and non-member.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.UnZipListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.ReplacementServer;
import unnamed.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesFragmentTest {
    /**
     * One server per test instance; it is started in signIn and stopped in stop.
     */
    private final ReplacementServer server = new ReplacementServer();
    private ScreenDriver app;
    /**
     * Gives each record a distinct key within a test: the first record gets key1, the second key2.
     */
    private int keys;

    @Before
    public void signIn() throws Exception {
        // The server must be running before ScreenDriver signs in against it.
        ScreenDriver.startServer(server);
        app = new ScreenDriver();
        ScreenDriver.signIn(server, "13800000000");
        // the output folders as the start page sets them, in this run's app files
        App.downDir = RuntimeEnvironment.getApplication().getFilesDir() + "/ysds/down/";
        // The zip and unzip folders sit under downDir, but only downDir is created here. Tests
        // that need unzip/box or zip/box make those folders themselves.
        App.zipDownDir = App.downDir + "zip/";
        App.unzipDir = App.downDir + "unzip/";
        new File(App.downDir).mkdirs();
    }

    @After
    public void stop() {
        app.release();
        server.stop();
        // Token and member flag are static App fields, so they are cleared here or the next test
        // would begin signed in or as a member.
        App.getInstance().setToken("");
        App.memberFlagA = "0";
    }

    /** A record on the server and, when text is given, its output in App.downDir. */
    private File record(String name, String handleType, String text) throws IOException {
        File file = new File(App.downDir, name);
        // With null text no local file is written, but the record is still added. The returned
        // File may not exist yet, and some tests fill it themselves, such as pages.zip and
        // out.zip.
        if (text != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes("UTF-8"));
            }
        }
        // blockingFirst waits for the server's reply, so the record exists before the tab first
        // loads its list.
        ApiClient.getApi().addFileRecord("key" + (++keys), name, "local", handleType, "5", "", "", "",
                com.blankj.utilcode.util.AppUtils.getAppPackageName(), "1").blockingFirst();
        return file;
    }

    private Activity openTab() {
        // The isFlies extra is what makes MainActivity open on the file tab that the other helpers
        // read.
        return app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFlies", true));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView rv = (RecyclerView) app.find("fragment_files_rv");
        // Only attached child views are read, so rows scrolled off screen are missing. The list1
        // name id means this works only in list mode; grid cells are found with cell.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(com.example.yinleme.qntpys.R.id.item_files_list1_name)).getText().toString());
        }
        return names;
    }

    private View row(String name, int id) {
        RecyclerView rv = (RecyclerView) app.find("fragment_files_rv");
        // A name not on screen gives index -1, getChildAt then returns null, and the findViewById
        // call throws NullPointerException.
        return rv.getChildAt(names().indexOf(name)).findViewById(id);
    }

    /** Taps the row's part and returns the screen it starts (not followed). */
    private Intent tapRow(String name, int id) {
        row(name, id).performClick();
        // Idling the main looper runs the work the click posted before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the recorded Intent without launching it, and gives null
        // when nothing was started, which the cancelled-password test relies on.
        return shadowOf(app.current()).getNextStartedActivity();
    }

    /** The grid view's cell showing name. */
    private View cell(String name) {
        RecyclerView rv = (RecyclerView) app.find("fragment_files_rv");
        for (int i = 0; i < rv.getChildCount(); i++) {
            // contentEquals compares the shown CharSequence directly, with no toString.
            if (name.contentEquals(((TextView) rv.getChildAt(i).findViewById(com.example.yinleme.qntpys.R.id.item_files_list2_name)).getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) app.dialog();
        if (text != null) {
            ((EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(text);
        }
        // With null text the dialog is confirmed untouched, as the delete confirmation needs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the server call and the reload it triggers finish before the rows are read.
        app.settle();
    }

    @Test
    public void listsTheRecordsWithTheirLocalCopies() throws IOException {
        record("report.pdf", "word2pdf", "pdf");
        record("notes.docx", "pdf2word", null);
        // This reaches the tab through the tool entry rather than openTab.
        app.openTool("文件库");
        // notes.docx, added second and with no local copy, is expected first, so rows come out in
        // reverse order of insertion and a missing file does not hide its record.
        assertEquals(List.of("notes.docx", "report.pdf"), names());
        assertEquals(View.GONE, app.find("fragment_files_nofile").getVisibility());
    }

    @Test
    public void tappingOpensThePreviewOfItsKind() throws IOException {
        record("report.pdf", "word2pdf", "pdf");
        record("clip.mp4", "videocompress", "video");
        // The pages.zip record is written with no text, then filled with a one-entry zip holding a
        // png, so the pdf2img output previews as images.
        File zip = record("pages.zip", "pdf2img", null);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(new byte[]{1});
        }
        // The record is named box.zip, yet its row is tapped as box and expected to open unzipDir
        // + box. An unzipfile record must therefore show and open the folder name without .zip.
        record("box.zip", "unzipfile", null);
        new File(App.unzipDir + "box").mkdirs();
        openTab();
        int open = com.example.yinleme.qntpys.R.id.item_files_list1_layout;
        Intent doc = tapRow("report.pdf", open);
        assertEquals(TbsWebviewActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(App.downDir + "report.pdf", doc.getStringExtra("path"));
        assertEquals(VideoYuLanActivity.class.getName(), tapRow("clip.mp4", open).getComponent().getClassName());
        assertEquals(ImageYuLanActivity.class.getName(), tapRow("pages.zip", open).getComponent().getClassName());
        Intent folder = tapRow("box", open);
        assertEquals(UnZipListActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(App.unzipDir + "box", folder.getStringExtra("path"));
    }

    @Test
    public void renameChangesTheFileTheRecordAndTheRow() throws IOException {
        File old = record("report.pdf", "word2pdf", "pdf");
        openTab();
        row("report.pdf", com.example.yinleme.qntpys.R.id.item_files_list1_gaiming).performClick();
        // Only final is typed, and final.pdf is expected on the row, on disk and on the server, so
        // renaming must keep the old extension.
        answerDialog("final");
        assertEquals(List.of("final.pdf"), names());
        assertFalse(old.exists());
        assertTrue(new File(App.downDir, "final.pdf").exists());
        // With one record on the server, element 0 of the first page is the renamed one.
        assertEquals("final.pdf", ApiClient.getApi().getFileList(App.getInstance().getToken(), "", "1", "10", "", "", "", -1, "")
                .blockingFirst().getData().getList().get(0).getNew_file_name());
    }

    @Test
    public void deleteRemovesTheFileTheRecordAndTheRow() throws IOException {
        File gone = record("report.pdf", "word2pdf", "pdf");
        record("notes.pdf", "word2pdf", "pdf");
        openTab();
        row("report.pdf", com.example.yinleme.qntpys.R.id.item_files_list1_delete).performClick();
        answerDialog(null);
        assertEquals(List.of("notes.pdf"), names());
        assertFalse(gone.exists());
        // The server still counts notes.pdf, so the total must be "1" after the delete.
        assertEquals("1", ApiClient.getApi().getFileList(App.getInstance().getToken(), "", "1", "10", "", "", "", -1, "")
                .blockingFirst().getData().getTotal());
    }

    @Test
    public void shareOffersMembershipToNonMembers() throws IOException {
        record("report.pdf", "word2pdf", "pdf");
        openTab();
        // memberFlagA is "0" here from teardown, so sharing must lead to OpenVipActivity carrying
        // the record's handleType.
        Intent next = tapRow("report.pdf", com.example.yinleme.qntpys.R.id.item_files_list1_fenxiang);
        assertEquals(OpenVipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("word2pdf", next.getStringExtra("handleType"));
    }

    @Test
    public void shareSendsTheFileForMembers() throws IOException {
        // Set before the tab opens; stop resets it.
        App.memberFlagA = "1";
        record("report.pdf", "word2pdf", "pdf");
        openTab();
        Intent chooser = tapRow("report.pdf", com.example.yinleme.qntpys.R.id.item_files_list1_fenxiang);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send Intent, whose MIME type comes from the .pdf extension.
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void noRecordsShowsTheEmptyNotice() {
        // Signed in but with no records, the empty notice must show and no rows must exist.
        openTab();
        assertEquals(View.VISIBLE, app.find("fragment_files_nofile").getVisibility());
        assertEquals(List.of(), names());
    }

    @Test
    public void readRowLosesItsDotAfterAReload() throws IOException {
        record("report.pdf", "word2pdf", "pdf");
        openTab();
        int dot = com.example.yinleme.qntpys.R.id.item_files_list1_read_view;
        assertEquals(View.VISIBLE, row("report.pdf", dot).getVisibility());
        // Opening the row marks it read. reloadList on the tab fragment, taken as fragment 0 of
        // MainActivity, must then drop its dot.
        tapRow("report.pdf", com.example.yinleme.qntpys.R.id.item_files_list1_layout);
        ((FilesFragment) ((BaseActivity<?>) app.current()).getSupportFragmentManager().getFragments().get(0)).reloadList();
        app.settle();
        assertEquals(View.GONE, row("report.pdf", dot).getVisibility());
    }

    @Test
    public void expiredLoginEmptiesTheTab() throws IOException {
        record("report.pdf", "word2pdf", "pdf");
        // A token the server does not know must give the re-login toast, clear the token and leave
        // the list empty.
        App.getInstance().setToken("stale");
        openTab();
        assertEquals("请重新登录!", app.toast());
        assertEquals("", App.getInstance().getToken());
        assertEquals(View.VISIBLE, app.find("fragment_files_nofile").getVisibility());
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() throws IOException {
        record("report.pdf", "word2pdf", "pdf");
        // An empty token must show the login dialog and the empty notice, even though a record
        // exists on the server.
        App.getInstance().setToken("");
        openTab();
        assertTrue(app.find("dialog_login_phonelogin").isShown());
        assertEquals(View.VISIBLE, app.find("fragment_files_nofile").getVisibility());
    }

    @Test
    public void cancelledPasswordOpensNoFolder() throws IOException {
        File zip = record("out.zip", "pdf2zip", null);
        File page = new File(App.downDir, "1.txt");
        new FileOutputStream(page).close();
        ZipParameters params = new ZipParameters();
        // Standard zip encryption with password pw, so tapping out.zip must ask for a password.
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        new ZipFile(zip, "pw".toCharArray()).addFile(page, params);
        openTab();
        tapRow("out.zip", com.example.yinleme.qntpys.R.id.item_files_list1_layout);
        // Cancelling the prompt must start no screen, neither through an Intent nor as the current
        // activity.
        app.tap("dialog_password_cancel");
        assertNull(shadowOf(app.current()).getNextStartedActivity());
        assertFalse(CadListActivity.class.isInstance(app.current()));
    }

    @Test
    public void anUnzippedFolderWithoutADotOpensInBothViews() throws IOException {
        record("box", "unzipfile", null);
        // The same folder name exists under both unzipDir and zipDownDir. The list row must open
        // the first and the grid cell the second, so the two views resolve paths differently.
        new File(App.unzipDir + "box").mkdirs();
        new File(App.zipDownDir + "box").mkdirs();
        openTab();
        Intent list = tapRow("box", com.example.yinleme.qntpys.R.id.item_files_list1_layout);
        assertEquals(UnZipListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(App.unzipDir + "box", list.getStringExtra("path"));
        // This toggles between list and grid views; settle rebuilds the rows.
        app.find("fragment_files_mode").performClick();
        app.settle();
        cell("box").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.zipDownDir + "box", shadowOf(app.current()).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void aCompressedOutputShowsTheSizeAndPictureOfItsLocalCopy() throws Exception {
        record("photo.png", "imagecompress", null);
        FilesListBean.Data.FileRecord row = ApiClient.getApi().getFileList(App.getInstance().getToken(), "", "1", "10", "", "", "", -1, "")
                .blockingFirst().getData().getList().get(0);
        // The local copy's name is built from the server record as name_id_createtime.png. The row
        // is then looked up by that local name.
        String local = "photo_" + row.getId() + "_" + row.getCreatetime() + ".png";
        File copy = new File(App.downDir, local);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", copy);
        openTab();
        // The size label must match formatFileSize of the written 48×48 png, in list and grid
        // alike.
        String size = unnamed.AppUtils.formatFileSize(copy.length());
        assertEquals(size, ((TextView) row(local, com.example.yinleme.qntpys.R.id.item_files_list1_size)).getText().toString());
        android.widget.ImageView image = (android.widget.ImageView) row(local, com.example.yinleme.qntpys.R.id.item_files_list1_image);
        // The loop settles at most 10 times while the jpg placeholder is still shown, giving the
        // image loader time to decode the real file.
        for (int wait = 0; wait < 10 && shadowOf(image.getDrawable()).getCreatedFromResId() == com.example.yinleme.qntpys.R.drawable.jpg; wait++) {
            app.settle(); // Glide decodes on its own threads
        }
        assertNotEquals(com.example.yinleme.qntpys.R.drawable.jpg, shadowOf(image.getDrawable()).getCreatedFromResId());
        app.find("fragment_files_mode").performClick();
        app.settle();
        assertEquals(size, ((TextView) cell(local).findViewById(com.example.yinleme.qntpys.R.id.item_files_list2_size)).getText().toString());
    }

    @Test
    public void aRowOnceAFolderShowsItsFileSizeInBothViews() throws IOException {
        // Twenty pdf rows plus one folder row overflow the screen, so views are recycled as the
        // list scrolls.
        for (int i = 0; i < 20; i++) {
            record("f" + i + ".pdf", "word2pdf", null);
        }
        record("box.zip", "unzipfile", null);
        openTab();
        // Pass 1 reads list ids and pass 2 grid ids. Each pass scrolls 30 times by 48 pixels, and
        // every visible f row must keep its size label visible, even in a view the folder row used
        // before. The mode toggles at the end of each pass.
        for (int view = 1; view <= 2; view++) {
            int name = view == 1 ? com.example.yinleme.qntpys.R.id.item_files_list1_name : com.example.yinleme.qntpys.R.id.item_files_list2_name;
            int size = view == 1 ? com.example.yinleme.qntpys.R.id.item_files_list1_size : com.example.yinleme.qntpys.R.id.item_files_list2_size;
            RecyclerView rv = (RecyclerView) app.find("fragment_files_rv");
            for (int step = 0; step < 30; step++) {
                assertTrue(rv.getChildCount() > 0);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    if (((TextView) child.findViewById(name)).getText().toString().startsWith("f")) {
                        assertEquals("view " + view, View.VISIBLE, child.findViewById(size).getVisibility());
                    }
                }
                rv.scrollBy(0, 48);
            }
            app.find("fragment_files_mode").performClick();
            app.settle();
        }
    }
}
