/*
 * Exercises the launch screen: the privacy dialog on first start, the agree and disagree paths, a
 * phone that refuses its device ids, and files opened from other apps through ACTION_VIEW. Tests
 * that open a file set isXieYi in PrefStore first, so the dialog does not stand in the way. The
 * screen then hands the file to TbsWebviewActivity, shows a toast or a password dialog, or closes.
 * A null from the driver's start, tap or settle is read as no screen being left in front.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.PrefStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    private final ScreenDriver app = new ScreenDriver();

    @Test
    public void agreeingToThePrivacyPolicyLeadsToTheHomeScreen() {
        app.start(StartPageActivity.class);
        assertTrue(app.texts().contains("同意"));
        // Tapping agree must bring MainActivity to the front.
        assertTrue(app.tap("dialog_yinsi_ok") instanceof MainActivity);
    }

    @Test
    public void aPdfOpenedFromOutsideIsPreviewed() throws Exception {
        PrefStore.getInstance().putBoolean("isXieYi", true);
        // The unencrypted two-page PDF made by TbsWebviewActivityTest, opened by file Uri, must
        // reach the previewer with its path and both pages.
        File pdf = TbsWebviewActivityTest.pdf(null);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf), RuntimeEnvironment.getApplication(), StartPageActivity.class);
        TbsWebviewActivity preview = (TbsWebviewActivity) app.start(view);
        assertEquals(pdf.getPath(), preview.getFilePath());
        assertEquals(2, preview.getPageCount());
    }

    @Test
    public void disagreeingShowsTheHintWhoseOkClosesTheApp() {
        app.start(StartPageActivity.class);
        app.tap("dialog_yinsi_nook");
        assertTrue(app.texts().contains("您需要同意隐私政策才能继续使用本软件"));
        // The hint's ok leaves no screen in front, so tap returns null.
        assertNull(app.tap("dialog_hint2_ok"));
    }

    @Test
    public void aPhoneThatRefusesItsDeviceIdsStillStarts() {
        // from Android 10 on, ordinary apps get no device ids even with the phone-state permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted, yet the telephony shadow refuses the ids. The app must still
        // reach MainActivity and store a non-empty imei value.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        app.start(StartPageActivity.class);
        assertTrue(app.tap("dialog_yinsi_ok") instanceof MainActivity);
        assertFalse(PrefStore.getInstance().getString("imei").isEmpty());
    }

    /**
     * Marks the policy as agreed and opens the file as another app would, returning whatever
     * screen is in front, or null.
     */
    private Activity open(File file) {
        PrefStore.getInstance().putBoolean("isXieYi", true);
        return app.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), RuntimeEnvironment.getApplication(), StartPageActivity.class));
    }

    @Test
    public void aFileOpenedWithoutATypeIsPreviewed() throws Exception {
        // A .txt opened without a MIME type on the intent must still reach the previewer with its
        // path.
        File text = File.createTempFile("notes", ".txt", Environment.getExternalStorageDirectory());
        Files.write(text.toPath(), "hello".getBytes());
        assertEquals(text.getPath(), ((TbsWebviewActivity) open(text)).getFilePath());
    }

    @Test
    public void anUnreadablePdfClosesTheSplashWithAMessage() throws Exception {
        File bad = File.createTempFile("bad", ".pdf", Environment.getExternalStorageDirectory());
        Files.write(bad.toPath(), "not a pdf".getBytes());
        // Bytes that are not a PDF close the splash and leave the parse-failure toast.
        assertNull(open(bad));
        assertEquals("解析pdf文件失败!", app.toast());
    }

    @Test
    public void backOnThePasswordDialogClosesTheSplash() throws Exception {
        // With password 1234 the splash stays in front and shows the password dialog. Backing out
        // of that dialog closes the splash, so settle returns null.
        assertTrue(open(TbsWebviewActivityTest.pdf("1234")) instanceof StartPageActivity);
        assertTrue(app.find("dialog_pwd_edit_ok").isShown());
        app.dialog().onBackPressed();
        assertNull(app.settle());
    }
}
