/*
 * Tests the screens for image results: ImageFolderYulanActivity, a numbered grid of a folder's
 * images, and ImageYuLan2Activity, a paged preview built on ZoomPanImageView. Images are made in a
 * TemporaryFolder with ImageToPdfActivityTest.image. Saving and sharing check App.memberFlagA, so
 * tests that set it to "1" rely on notMember to reset it. Non-members are sent to OpenVipActivity
 * with the screen's handleType. The touch helper builds multi-pointer MotionEvents so the pinch
 * test can drive the zoom gesture event by event and check that the image point under the fingers
 * stays put.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean;
import com.example.yinleme.zhuanzhuandashi.widget.ZoomPanImageView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import unnamed.AppUtils;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageFolderYulanActivityTest {
    private final ScreenDriver app = new ScreenDriver();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void notMember() {
        App.memberFlagA = "0";
    }

    /** A conversion result: a folder of two images. */
    private File folder() throws Exception {
        // The folder name is kept as is when saving, so the DCIM check below expects result.image.
        File dir = tmp.newFolder("result.image");
        ImageToPdfActivityTest.image(tmp, "result.image/p1.png", 20, 20, 0);
        ImageToPdfActivityTest.image(tmp, "result.image/p2.png", 20, 20, 0);
        return dir;
    }

    private ImageFolderYulanActivity openFolder() throws Exception {
        return (ImageFolderYulanActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), ImageFolderYulanActivity.class)
                .putExtra("path", folder().getPath()).putExtra("handleType", "pdf2img"));
    }

    @Test
    public void theImagesOfAFolderAreNumberedAndATapPreviewsThatImage() throws Exception {
        ImageFolderYulanActivity grid = openFolder();
        // Tiles are numbered from 01 in list order.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("01", "02")));
        ((RecyclerView) app.find("activity_folderlist_rv")).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking the second tile opens the preview at that image, and its title carries the
        // second bean's file name.
        assertTrue(app.settle() instanceof ImageYuLan2Activity);
        assertEquals(new File(grid.getFileBeans().get(1).getPath()).getName(),
                ((TextView) app.find("activity_image_yulan2_title")).getText().toString());
    }

    @Test
    public void savingTheFolderIsForMembersAndCopiesItToDcim() throws Exception {
        ImageFolderYulanActivity grid = openFolder();
        grid.findViewById(com.example.yinleme.qntpys.R.id.activity_folderlist_save).performClick();
        Intent vip = shadowOf(grid).getNextStartedActivity();
        assertEquals(OpenVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("pdf2img", vip.getStringExtra("handleType"));

        App.memberFlagA = "1";
        app.tap("activity_folderlist_save");
        // A member's save copies both images into DCIM under the folder's own name.
        assertEquals(2, new File(StorageUtils.getRootPath() + "/DCIM/result.image").list().length);
        assertEquals("文件已保存在: 内部存储/DCIM/result.image 目录下", app.toast());
    }

    @Test
    public void savingAPreviewedImageIsForMembersAndCopiesItToTheGallery() throws Exception {
        FolderFileBean bean = new FolderFileBean();
        bean.setPath(ImageToPdfActivityTest.image(tmp, "p.png", 20, 20, 0));
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ImageYuLan2Activity.class)
                .putExtra("data", new Gson().toJson(Collections.singletonList(bean))).putExtra("pos", 0).putExtra("handleType", "pdf2img");
        ImageYuLan2Activity screen = (ImageYuLan2Activity) app.start(preview);
        screen.findViewById(com.example.yinleme.qntpys.R.id.activity_image_yulan2_save).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        App.memberFlagA = "1";
        screen.findViewById(com.example.yinleme.qntpys.R.id.activity_image_yulan2_save).performClick();
        File[] copies = new File[0];
        // The copy finishes off the test thread, so the camera folder is polled every 50 ms for up
        // to about 5 s for a file with the app's suffix.
        for (int i = 0; i < 100 && copies.length == 0; i++) {
            Thread.sleep(50);
            copies = new File(AppUtils.getCameraDir()).listFiles((dir, name) -> name.endsWith("_转转大师.png"));
            copies = copies == null ? new File[0] : copies;
        }
        assertEquals(1, copies.length);
        // Equal length with the source shows the saved file matches it in size.
        assertEquals(new File(bean.getPath()).length(), copies[0].length());
    }

    /** One touch event of fingers at x,y pairs on the view. */
    private static void touch(View view, long down, long time, int action, float... xy) {
        // Coordinates come as x,y pairs, so the pointer count is half the floats. Pointer ids run
        // 0, 1, … in order.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The remaining arguments are meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source touchscreen and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void aPinchAfterADoubleTapZoomKeepsTheImageUnderTheFingers() throws Exception {
        FolderFileBean bean = new FolderFileBean();
        bean.setPath(ImageToPdfActivityTest.image(tmp, "p.png", 20, 20, 0));
        ImageYuLan2Activity screen = (ImageYuLan2Activity) app.start(new Intent(RuntimeEnvironment.getApplication(), ImageYuLan2Activity.class)
                .putExtra("data", new Gson().toJson(Collections.singletonList(bean))).putExtra("pos", 0).putExtra("handleType", "pdf2img"));
        ZoomPanImageView image = ((RecyclerView) app.find("activity_image_yulan2_rv")).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(com.example.yinleme.qntpys.R.id.item_image_details_image2);
        float w = image.getWidth(), h = image.getHeight();
        assertTrue(w > 0 && h > 0);
        // a double tap in the middle zooms in
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 150 ms apart at the centre fall within the platform's double-tap
        // timeout.
        touch(image, t, t, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(image, t, t + 50, MotionEvent.ACTION_UP, w / 2, h / 2);
        touch(image, t + 150, t + 150, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(image, t + 150, t + 200, MotionEvent.ACTION_UP, w / 2, h / 2);
        // A double tap goes straight to maxFactor.
        assertEquals(image.maxFactor, image.getScaleFactor(), 0.01f);
        // then two fingers pinch in around a point off the middle: the image point under them stays there
        float x = w * 0.3f, y = h * 0.3f;
        // The image coordinate under the focus point before the pinch is the screen point minus
        // the translation, divided by the scale.
        float pointX = (x - image.translateX) / image.getScaleFactor(), pointY = (y - image.translateY) / image.getScaleFactor();
        // Three times the minimum scaling span keeps the gesture above the detector's threshold.
        // The fingers start that far apart.
        float span = 3 * ViewConfiguration.get(screen).getScaledMinimumScalingSpan(), d = span;
        t += 1000;
        touch(image, t, t, MotionEvent.ACTION_DOWN, x - d / 2, y);
        // The second finger's index 1 is shifted into the action bits, so the event reads as
        // pointer 1 going down.
        touch(image, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - d / 2, y, x + d / 2, y);
        for (int i = 1; i <= 10; i++) {
            // The finger gap shrinks linearly over 10 moves. At i=10, d = span − span/3 = two
            // thirds of span, so the scale falls by about that ratio.
            d = span - span / 3 * i / 10;
            touch(image, t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x - d / 2, y, x + d / 2, y);
        }
        touch(image, t, t + 300, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - d / 2, y, x + d / 2, y);
        touch(image, t, t + 310, MotionEvent.ACTION_UP, x - d / 2, y);
        // The pinch has to bring the scale more than 0.5 below maxFactor.
        assertTrue(image.getScaleFactor() < image.maxFactor - 0.5f);
        // Within one pixel, the image point under the fingers' midpoint is the same as before the
        // pinch, so zoom is centred on the fingers.
        assertEquals(pointX, (x - image.translateX) / image.getScaleFactor(), 1f);
        assertEquals(pointY, (y - image.translateY) / image.getScaleFactor(), 1f);
    }

    @Test
    public void sharingAFolderWithNoFilesSaysSo() throws Exception {
        App.memberFlagA = "1";
        ImageFolderYulanActivity grid = (ImageFolderYulanActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), ImageFolderYulanActivity.class)
                .putExtra("path", tmp.newFolder("empty.image").getPath()).putExtra("handleType", "pdf2img"));
        // Even for a member, sharing an empty folder gives a toast and starts nothing.
        app.tap("activity_folderlist_fenxiang");
        assertEquals("文件不存在!", app.toast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }
}
