/*
 * Screen tests for the account pages: membership, phone binding, feedback, about, customer service
 * and withdrawing consent. Each test starts its own ReplacementServer, and the server records what
 * the app sent. Assertions read toasts, screen texts, the classes of screens that are opened and
 * the server's stored requests. release and stop run after each test, so no screen stays on the
 * EventBus and the port is freed for the next test.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stubs.server.ReplacementServer;
import unnamed.PrefStore;
import unnamed.AppUtils;

import static com.example.yinleme.zhuanzhuandashi.base.BaseActivityLoginTest.fresh;
import static com.example.yinleme.zhuanzhuandashi.base.BaseActivityLoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final ScreenDriver app = new ScreenDriver();
    private final ReplacementServer server = new ReplacementServer();

    @Before
    public void start() throws Exception {
        // The server is started before fresh, so anything fresh does already has a server to
        // reach.
        ScreenDriver.startServer(server);
        fresh();
    }

    @After
    public void stop() {
        app.release();
        server.stop();
    }

    @Test
    public void membershipPaymentAnswersUnpaid() {
        // A paying attempt that the server answers as unpaid shows a toast and leaves the member
        // flag at "0".
        login(app, server, "13800000011");
        assertTrue(app.tap("activity_main_account") instanceof OpenVipActivity);
        assertTrue(app.texts().contains("您尚不是会员"));
        assertTrue(app.texts().contains("周会员  ¥9.9  5份/日"));
        app.tap("activity_open_vip_buy");
        assertEquals("支付未完成", app.toast());
        assertEquals("0", App.memberFlagA);
    }

    @Test
    public void membershipNeedsLogin() {
        app.start(OpenVipActivity.class);
        app.tap("activity_open_vip_buy");
        // Without a login, buying opens the login dialog instead of paying.
        assertTrue(app.find("dialog_login_phonelogin") != null);
    }

    @Test
    public void bindPhoneMovesTheAccountToTheNewNumber() {
        login(app, server, "13800000012");
        String user = App.getInstance().getLoginUserId();
        // the SMS lock of the login code (shared with this screen) runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.tapText("绑定手机号");
        app.type("activity_bind_phone_phone", "13900000012");
        app.tap("activity_bind_phone_getcode");
        assertEquals("验证码已发送", app.toast());
        app.type("activity_bind_phone_code", server.lastCode("13900000012"));
        assertTrue(app.tap("activity_bind_phone_ok") instanceof MainActivity);
        assertEquals("绑定成功!", app.toast());
        assertEquals("13900000012", App.mobile);
        // The token is cleared both in memory and in preferences, so the next login is a fresh one
        // under the new number.
        App.getInstance().setToken("");
        PrefStore.getInstance().putString("token", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        login(app, server, "13900000012");
        // The same user id after logging in with the new number shows that the account moved
        // rather than a new one being created.
        assertEquals(user, App.getInstance().getLoginUserId());
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        login(app, server, "13800000013");
        FeedBackActivity feedback = (FeedBackActivity) app.tapText("意见反馈");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(image.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // Feeds the picked image straight into the screen's result handler under request code 199,
        // without opening a picker.
        feedback.onPicturesSelected(199, result);
        // The list holds two rows after one image is picked.
        assertEquals(2, ((RecyclerView) app.find("factivity_feed_back_rv")).getAdapter().getItemCount());
        app.type("activity_feed_back_wenti", "打不开文件");
        app.type("factivity_feed_back_phone", "13800000013");
        assertTrue(app.tap("factivity_feed_back_ok") instanceof MainActivity);
        assertEquals("提交成功!", app.toast());
        Map<String, String> stored = server.stored("addFeedBack").get(0);
        assertEquals("打不开文件", stored.get("content"));
        // The URL the server assigned to the uploaded image is what the feedback request carries.
        assertEquals("http://127.0.0.1:18080/files/1.png", stored.get("images"));
        assertEquals(App.getInstance().getToken(), stored.get("token"));
    }

    @Test
    public void feedbackNeedsTextAndAPhoneNumber() {
        app.start(FeedBackActivity.class);
        app.tap("factivity_feed_back_ok");
        // Checks run in order: the empty problem text is refused first, then a malformed phone
        // number, and neither request reaches the server.
        assertEquals("请输入要反馈的问题!", app.toast());
        app.type("activity_feed_back_wenti", "打不开文件");
        app.type("factivity_feed_back_phone", "12345");
        app.tap("factivity_feed_back_ok");
        assertEquals("请输入正确的手机号!", app.toast());
        assertTrue(server.stored("addFeedBack").isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndFiling() {
        app.start(MainActivity.class);
        app.tapText("关于我们");
        assertTrue(app.texts().contains("V " + com.blankj.utilcode.util.AppUtils.getAppVersionName()));
        Activity agreement = app.tap("activity_about_xieyi");
        assertEquals("用户协议", agreement.getIntent().getStringExtra("title"));
        agreement.finish();
        // Finishing the agreement and settling pops it, so the next tap acts on the About screen
        // again.
        app.settle();
        Activity filing = app.tap("activity_about_beian");
        assertEquals("https://beian.miit.gov.cn", filing.getIntent().getStringExtra("url"));
    }

    @Test
    public void customerServiceCopiesTheNumberAndSavesTheQrCode() {
        app.start(MainActivity.class);
        app.tapText("联系客服");
        app.tap("activity_customer_service_phone");
        assertTrue(app.texts().contains("是否拨打10000000002"));
        // Confirming the call dialog copies the number to the clipboard, which is checked below.
        app.tap("dialog_sure_ok");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        app.tap("activity_customer_service_weixin");
        // A long press on the QR image saves it; settle lets the save finish before the toast is
        // read.
        app.find("dialog_weixin_image").performLongClick();
        app.settle();
        assertEquals("保存成功!", app.toast());
        assertTrue(new File(AppUtils.getCameraDir() + "zzdscode.jpg").length() > 0);
    }

    @Test
    public void withdrawDropsTheAgreementAndTheLoginAndTheNextStartAsksAgain() {
        app.start(StartPageActivity.class);
        app.tap("dialog_yinsi_ok");
        login(app, server, "13800000014");
        app.tapText("撤回同意");
        assertTrue(app.texts().contains("您可以撤回对转转大师《隐私政策》的同意。"));
        // null means every screen closed after withdrawing consent.
        assertNull(app.tap("activity_chehui_ok"));
        assertFalse(PrefStore.getInstance().getBoolean("isXieYi", true));
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PrefStore.getInstance().getString("token"));
        app.start(StartPageActivity.class);
        // A new start shows the privacy dialog again, because the isXieYi flag is now false.
        assertTrue(app.find("dialog_yinsi_ok").isShown());
    }
}
