/*
 * Tests login and membership handling in BaseActivity, driven from MainActivity against a
 * ReplacementServer that hands out SMS and WeChat codes. The cases cover phone login, restoring a
 * stored login, wrong or missing input, membership data from the server, stale tokens, a WeChat
 * reply, and the upgrade dialog. fresh and login are public and static so other tests can reuse
 * them. fresh is called after the server starts, and login needs that server to read the sent
 * code.
 */
package com.example.yinleme.zhuanzhuandashi.base;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.example.yinleme.qntpys.wxapi.WXEntryActivity;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.ScreenDriver;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityLoginTest {
    /**
     * Created per test instance; the server is started before any screen opens.
     */
    public final ScreenDriver app = new ScreenDriver();
    public final ReplacementServer server = new ReplacementServer();

    @Before
    public void start() throws Exception {
        ScreenDriver.startServer(server);
        fresh();
    }

    @After
    public void stop() {
        app.release();
        server.stop();
    }

    /**
     * Static, so it keeps counting across every test in the JVM.
     */
    private static int runs = 0;

    /** A fresh start of the app: not a member, and later than any SMS countdown an earlier test began. */
    public static void fresh() {
        App.memberFlagA = "0";
        App.nonMemberText = "您尚不是会员";
        // Each call moves the main looper clock further than the last: 10 minutes on the first
        // call, 20 on the second, 30 on the third. Any SMS countdown begun earlier has therefore
        // run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10L * ++runs));
    }

    /** From the home screen: login row, phone login, agreement, code by SMS, OK. */
    public static void login(ScreenDriver app, ReplacementServer server, String phone) {
        app.start(MainActivity.class);
        app.tap("activity_main_account");
        app.tap("dialog_login_phonelogin");
        app.type("dialog_login_phonelogin_phone", phone);
        // The agreement must be accepted before asking for a code, and the code is read from the
        // server only after the request.
        app.tap("dialog_login_phonelogin_xieyi_ok");
        app.tap("dialog_login_phonelogin_getcode");
        app.type("dialog_login_phonelogin_code_text", server.lastCode(phone));
        app.tap("dialog_login_phonelogin_ok");
    }

    @Test
    public void phoneLoginShowsTheUserAsNonMember() {
        login(app, server, "13800000001");
        assertEquals("登录成功!", app.toast());
        assertEquals("用户10001 您尚不是会员", ((TextView) app.find("activity_main_account")).getText().toString());
        assertEquals("0", App.memberFlagA);
        assertTrue(App.getInstance().getToken().length() > 0);
    }

    @Test
    public void theNextStartTakesUpTheStoredLogin() {
        login(app, server, "13800000009");
        String token = App.getInstance().getToken();
        // Only the in-memory token is cleared; starting MainActivity again must restore the same
        // token from storage.
        App.getInstance().setToken("");
        app.start(MainActivity.class);
        assertEquals(token, App.getInstance().getToken());
        assertEquals("用户10001 您尚不是会员", ((TextView) app.find("activity_main_account")).getText().toString());
    }

    @Test
    public void wrongCodeGetsTheServersMessage() {
        app.start(MainActivity.class);
        app.tap("activity_main_account");
        app.tap("dialog_login_phonelogin");
        app.type("dialog_login_phonelogin_phone", "13800000002");
        app.tap("dialog_login_phonelogin_xieyi_ok");
        app.tap("dialog_login_phonelogin_getcode");
        assertEquals("验证码已发送", app.toast());
        assertTrue(((TextView) app.find("dialog_login_phonelogin_getcode")).getText().toString().endsWith("秒后获取"));
        // This picks a code sure to differ from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        app.type("dialog_login_phonelogin_code_text", "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        app.tap("dialog_login_phonelogin_ok");
        assertEquals("验证码错误!", app.toast());
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void noAgreementOrNoPhoneSendsNothing() {
        app.start(MainActivity.class);
        app.tap("activity_main_account");
        app.tap("dialog_login_phonelogin");
        // The checks run in order: agreement first, then phone number, then code. A null lastCode
        // proves no SMS went to that number.
        app.tap("dialog_login_phonelogin_getcode");
        assertEquals("请先同意协议内容", app.toast());
        app.tap("dialog_login_phonelogin_xieyi_ok");
        app.tap("dialog_login_phonelogin_getcode");
        assertEquals("请输入正确的手机号!", app.toast());
        app.type("dialog_login_phonelogin_phone", "13800000003");
        app.tap("dialog_login_phonelogin_ok");
        assertEquals("请输入验证码!", app.toast());
        assertNull(server.lastCode("13800000003"));
    }

    @Test
    public void memberSetByTheServerGetsItsPackage() {
        // The checks below map these values: 500 to maxCountM, 20 to countO, true to flagV 1, and
        // the expiry to the text 2100-01-01到期.
        server.setVip("13800000004", "年度会员", 4102444800L, 500, 20, true);
        login(app, server, "13800000004");
        assertEquals("1", App.memberFlagA);
        assertEquals(500, App.maxCountM);
        assertEquals(20, App.countO);
        assertEquals(1, App.flagV);
        assertEquals("2100-01-01到期", App.nonMemberText);
        assertTrue(((TextView) app.find("activity_main_account")).getText().toString().contains("年度会员"));
    }

    @Test
    public void unknownTokenLogsOut() {
        BaseActivity<?> home = (BaseActivity<?>) app.start(MainActivity.class);
        home.app.setToken("stale");
        // loadUserInfo is called directly with a token the server rejects, so the logout path runs
        // without a login flow.
        home.loadUserInfo("stale");
        app.settle();
        assertEquals("请重新登录!", app.toast());
        assertEquals("", home.app.getToken());
    }

    @Test
    public void wechatReplyLogsIn() {
        app.start(MainActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wechatCode("wx-account");
        // The activity is built but never created; only its onResp is called, with a code the
        // server will accept.
        Robolectric.buildActivity(WXEntryActivity.class).get().onResp(resp);
        app.settle();
        assertEquals("登录成功!", app.toast());
        assertTrue(App.getInstance().getToken().length() > 0);
    }

    @Test
    public void upgradeDialogOpensTheMembershipScreen() {
        BaseActivity<?> home = (BaseActivity<?>) app.start(MainActivity.class);
        // The handleType given to the dialog must reach the membership screen's Intent unchanged.
        home.showSizeUpgradeDialog("pdf2word");
        Activity vip = app.tap("dialog_size_hint_open");
        assertTrue(vip instanceof OpenVipActivity);
        assertEquals("pdf2word", vip.getIntent().getStringExtra("handleType"));
    }
}
