/*
 * Drives the image screen end to end in both modes, PDF building and format conversion. Each test
 * feeds selected files straight into handleSelectedMedia as LocalMedia lists, which picked builds
 * from real images that image writes into the temporary folder. Views are reached through
 * ScreenDriver by resource name. Results are read from the produced PDF, from the screen's file
 * list via paths, and from toasts and started activities. One test sets App's token to get past
 * the login check, and the @After hook clears it so tests that follow start logged out.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.itextpdf.text.pdf.PdfReader;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageToPdfActivityTest {
    /**
     * JUnit creates a new test instance for every test method, so each test gets its own driver.
     */
    private final ScreenDriver app = new ScreenDriver();
    /**
     * Each test gets a fresh folder, so names like a.png can repeat across tests. Within one
     * folder, tmp.newFile throws on a name it has already created, so each name is used only once
     * per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void logOut() {
        // Clears the token that threeChosenImagesBecomeOnePdfWithThreePagesInTheirOrder sets, so
        // startingWithoutImagesOrNameOrLoginStops still reaches the login step whatever the run
        // order.
        App.getInstance().token = "";
    }

    /** An image file of the given pixel size. */
    static String image(TemporaryFolder tmp, String name, int width, int height, int rgb) throws Exception {
        File file = tmp.newFile(name);
        // TYPE_INT_RGB has no alpha, so rgb is read as 0xRRGGBB; 0xFF0000 fills the whole image
        // with red.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // The format name is whatever follows the last dot, so "b.jpg" gives "jpg" and "a.png"
        // gives "png". The file therefore holds real data in the format its extension names.
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        return file.getPath();
    }

    /** What the picker hands back for these files. */
    private static ArrayList<LocalMedia> picked(String... paths) {
        // Only the real path is filled in; every other LocalMedia field keeps its default.
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            LocalMedia m = new LocalMedia();
            m.setRealPath(path);
            media.add(m);
        }
        return media;
    }

    private List<String> paths(ImageToPdfActivity screen) {
        List<String> paths = new ArrayList<>();
        // The screen's list ends with an entry whose path is "", as the assertions show, so n
        // images give n+1 entries.
        for (FileInForBean bean : screen.getFileList()) {
            paths.add(bean.getPath());
        }
        return paths;
    }

    @Test
    public void threeChosenImagesBecomeOnePdfWithThreePagesInTheirOrder() throws Exception {
        // A non-empty token lets the start button go straight to converting instead of opening the
        // login dialog.
        App.getInstance().token = "token";
        ImageToPdfActivity screen = (ImageToPdfActivity) app.openTool("图片转PDF");
        // The three widths, 100, 60 and 40, are all different, so the page-size checks below can
        // tell which image became which page and prove the order was kept.
        screen.handleSelectedMedia(188, picked(image(tmp, "a.png", 100, 50, 0xFF0000),
                image(tmp, "b.jpg", 60, 80, 0x00FF00), image(tmp, "c.png", 40, 40, 0x0000FF)));
        app.type("activity_image_to_pdf_name", "三张图片");
        app.find("activity_image_to_pdf_start_zhuanhuan").performClick();
        // Runs at most 200 rounds, each draining the main looper and then sleeping 50 ms. It stops
        // as soon as the screen starts finishing, which happens once the work has posted its
        // result back to the main thread.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The name typed into the field becomes the file name inside App.downDir, with .pdf added.
        String pdf = App.downDir + "三张图片.pdf";
        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConvertSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(pdf, done.getStringExtra("path"));
        PdfReader reader = new PdfReader(pdf);
        assertEquals(3, reader.getNumberOfPages());
        // Each page is as wide, in points, as its image is in pixels; 0.5 allows for rounding.
        assertEquals(100, reader.getPageSize(1).getWidth(), 0.5);
        assertEquals(60, reader.getPageSize(2).getWidth(), 0.5);
        assertEquals(40, reader.getPageSize(3).getWidth(), 0.5);
    }

    @Test
    public void imagesAreChosenPreviewedReorderedAndDeleted() throws Exception {
        // With the permission granted, the tap on the first cell can start the picker instead of
        // asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // screens of earlier tests stay on the event bus (another picker screen would take the tap),
        // and the picker ignores a start within 600 ms of its last one: both statics are reset
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Clearing defaultInstance makes EventBus.getDefault() build a new bus with no subscribers
        // left over from earlier tests.
        bus.setAccessible(true);
        bus.set(null, null);
        Field lastStart = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastStart.setAccessible(true);
        lastStart.setLong(null, 0);
        ImageToPdfActivity screen = (ImageToPdfActivity) app.openTool("图片转PDF");
        RecyclerView grid = (RecyclerView) app.find("activity_image_to_pdf_rv");
        // No images are chosen yet, so position 0 holds the "" entry, and tapping it starts the
        // picker.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Identical black 10×10 images, since only the paths matter in this test.
        String a = image(tmp, "a.png", 10, 10, 0), b = image(tmp, "b.png", 10, 10, 0), c = image(tmp, "c.png", 10, 10, 0);
        screen.handleSelectedMedia(188, picked(a, b, c));
        // Lets the adapter bind the new rows before their view holders are looked up.
        app.settle();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row that holds an image (position 1, image b) opens a preview dialog with the
        // large image view.
        assertNotNull(app.dialog().findViewById(com.example.yinleme.qntpys.R.id.dialog_big_image_image));
        app.dialog().dismiss();

        // mCallback is private in ItemTouchHelper. Reading it by reflection lets the test call
        // onMove directly and act out a drag without any touch events.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // The ItemTouchHelper is attached to the grid as an item decoration, and here it is the
        // one at index 1.
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(1));
        // Moving position 0 to 2 takes a out and puts it back at index 2: [a, b, c, ""] becomes
        // [b, c, a, ""]. A swap would have given [c, b, a, ""] instead.
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(b, c, a, ""), paths(screen));

        // Rebinds the rows so the view holder at position 1 now shows c.
        app.settle();
        // Deletes c from [b, c, a, ""], which leaves [b, a, ""].
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.example.yinleme.qntpys.R.id.item_image_to_pdf_del).performClick();
        app.settle();
        assertEquals(Arrays.asList(b, a, ""), paths(screen));
    }

    @Test
    public void startingWithoutImagesOrNameOrLoginStops() throws Exception {
        // No token is set here, so this test runs logged out.
        ImageToPdfActivity screen = (ImageToPdfActivity) app.openTool("图片转PDF");
        app.tap("activity_image_to_pdf_start_zhuanhuan");
        assertEquals("请先选择要转换的图片!", app.toast());

        // With an image chosen but the name field empty, the next check in order is the file name.
        screen.handleSelectedMedia(188, picked(image(tmp, "a.png", 10, 10, 0)));
        app.tap("activity_image_to_pdf_start_zhuanhuan");
        assertEquals("请填写文件名!", app.toast());

        app.type("activity_image_to_pdf_name", "x");
        app.tap("activity_image_to_pdf_start_zhuanhuan");
        // The login check comes only after both earlier checks pass. It opens a dialog over the
        // same screen, with no new activity.
        assertNotNull(app.find("dialog_login_phonelogin_ok"));
        assertEquals(screen, app.current());
    }

    @Test
    public void twoPngsBecomeJpegsThroughTheBatchScreen() throws Exception {
        ReplacementServer server = new ReplacementServer();
        // The server has to be running before signIn so that the login reaches it.
        ScreenDriver.startServer(server);
        try {
            ScreenDriver.signIn(server, "13800000009");
            ImageToPdfActivity screen = (ImageToPdfActivity) app.openTool("图片格式转换");
            screen.handleSelectedMedia(188, picked(image(tmp, "a.png", 10, 10, 0), image(tmp, "b.png", 10, 10, 0)));
            // In format-conversion mode the start button opens PiLiangActivity, and app.tap
            // returns that activity. Its endPathGeShi extra names the conversion to run.
            PiLiangActivity batch = (PiLiangActivity) app.tap("activity_image_to_pdf_start_zhuanhuan");
            assertEquals("/img/img2jpg", batch.getIntent().getStringExtra("endPathGeShi"));
            // The window-focus callback is called by hand, and the loop below then waits on
            // allDone.
            batch.onWindowFocusChanged(true);
            // Runs at most 600 rounds, each moving the main looper's clock ahead 100 ms and
            // sleeping 50 ms of real time.
            for (int i = 0; i < 600 && !batch.allDone; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            for (FileInForBean row : batch.fileList) {
                // ImageIO picks a reader from the file's bytes, not from its name, so this checks
                // that the content really is JPEG.
                try (ImageInputStream in = ImageIO.createImageInputStream(new File(row.getNewFilePath()))) {
                    assertEquals("JPEG", ImageIO.getImageReaders(in).next().getFormatName());
                }
            }
            assertEquals(2, batch.fileList.size());
        } finally {
            // Stopping the server in finally frees it even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void formatConversionRefusesWhatIsNoImage() throws Exception {
        ImageToPdfActivity screen = (ImageToPdfActivity) app.openTool("图片格式转换");
        // b.heic is an empty file. One unsupported file rejects the whole selection, so a.png is
        // not added either and only the "" entry is left.
        screen.handleSelectedMedia(188, picked(image(tmp, "a.png", 10, 10, 0), tmp.newFile("b.heic").getPath()));
        assertEquals("该图片格式不支持此功能，请选择其他图片", app.toast());
        assertEquals(Arrays.asList(""), paths(screen));
    }
}
