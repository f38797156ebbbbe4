package com.example.yinleme.zhuanzhuandashi;

import android.app.Application;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import okhttp3.OkHttpClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FileFormats;
import unnamed.Logger;
import unnamed.PrefStore;
import unnamed.StorageUtils;

public class App extends Application {


    public static int channelCode = 10023;
    public static String folderName = "ysds";
    /**
     * These paths are built once, at class load, from StorageUtils.getRootPath() and folderName.
     * Changing folderName later does not update any of them.
     */
    public static String tempDir = StorageUtils.getRootPath() + "/" + folderName + "/temp/";
    public static String ttfDir = StorageUtils.getRootPath() + "/" + folderName + "/ttf/";
    public static String downDir = StorageUtils.getRootPath() + "/" + folderName + "/down/";
    public static String zipDownDir = StorageUtils.getRootPath() + "/" + folderName + "/down/zip/";
    /**
     * Zip downloads and unpacked output both sit under the down directory, so clearing downDir
     * clears them too.
     */
    public static String unzipDir = StorageUtils.getRootPath() + "/" + folderName + "/down/unzip/";
    public static String apkDir = StorageUtils.getRootPath() + "/" + folderName + "/apk/";
    public static String imageCacheDir = StorageUtils.getRootPath() + "/" + folderName + "/imagecache/";



    //微信、钉钉、QQ 的文件接收目录
    public static final String wechatDownloadDir = StorageUtils.getRootPath() + "/android/data/com.tencent.mm/micromsg/download/";
    public static final String dingTalkDir = StorageUtils.getRootPath() + "/DingTalk/";
    public static final String qqRecvDir = StorageUtils.getRootPath() + "/android/data/com.tencent.mobileqq/tencent/qqfile_recv/";


    /**
     * This is null until onCreate runs.
     */
    public static List tempList;

    /**
     * This is set in onCreate, so getInstance() returns null before the application is created.
     */
    public static App instance;
    public IWXAPI wxApi;

    public IWXAPI wxApiAlt;

    public Tencent tencent;

    public String token = "";

    public String sessionId = "";

    public String loginUserId = "0";

    public static String memberFlagA = "0";

    public static String memberFlagB = "0";

    public static String memberFlagC = "0";

    public static String memberFlagD = "0";

    public static String userNameText = "";

    public static String phoneText = "";

    public static String nonMemberText = "您尚不是会员";

    /**
     * The member state as shown (HTML): a member's package name before nonMemberText.
     */
    public static String memberStateText() {
        return memberFlagA.equals("1") ? tokenK0 + " " + nonMemberText : nonMemberText;
    }

    public static String avatarUrl = "";

    public static String mobile = "";

    public static String lastWxLoginCode = "";

    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    public String channel = "";

    public String extraId = "";

    public String oaid = "";

    /**
     * This is null until something assigns it, so readers must check before using it.
     */
    public  static BigDecimal decimalPrice;

    public static String getOaid(App app) {
        return app.oaid;
    }

    public static void setOaid(App app, String oaid) {
        app.oaid = oaid;
    }

    public OkHttpClient httpClient;

    public App() {

    }


    public static String qqAppId = "YOUR_QQ_APP_ID";

    public static StringBuffer pathBuffer;

    public static App getInstance() {
        return instance;
    }

    /**
     * TextUtils.isEmpty also treats null as empty, so a null or "" channel falls back to
     * AppUtils.getChannelName().
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel))
            return AppUtils.getChannelName();
        return channel;
    }

    public String getExtraId() {
        return extraId;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public IWXAPI getWxApiAlt() {
        return wxApiAlt;
    }

    public static int freeCountL = 0;
    public static int maxCountM = 100;
    public static int maxCountN = 100;
    public static int countO = 0;

    public static int levelP = 1;

    public static int levelQ = 1;


    public static int flagR = 0;

    public static int flagS = 0;

    public static int flagT = 0;

    public static int flagU = 0;

    public static int flagV = 0;
    public static int flagW = 1;

    /**
     * The SDK is set up only while oaid is still empty, so once a value is stored later calls skip
     * the SDK. The listener fills oaid through setOaid and stores it in PrefStore only when the
     * supplier reports support.
     */
    public String getOrInitOaid(){
        if(TextUtils.isEmpty(oaid)) {
            Logger.log("进来了oaid");
            MdidSdkHelper.InitCert(this, AppUtils.loadPemFromAssets(this));
            int code = MdidSdkHelper.InitSdk(this, false, true, false, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    Logger.log("进来了oaid："+new Gson().toJson(idSupplier));
                    // A null supplier leaves oaid unchanged and writes nothing to PrefStore.
                    if (idSupplier == null) {
                        return;
                    }
                    if (idSupplier.isSupported()) {//判断是否支持
                        setOaid(App.this, idSupplier.getOAID());
                        Logger.log("oaid==" + getOaid(App.this));
                        PrefStore.getInstance().putString("oaid",getOaid(App.this));
                    }else {
                        // When unsupported, oaid is cleared here but not written from the
                        // listener.
                        setOaid(App.this, "");
                    }

                }});
            // The SDK result code is only logged and does not change the return value.
            Logger.log("MdidSdk code==" + code);
        }
        // This stores and returns whatever oaid holds right now. If the listener has not fired
        // yet, an empty string is written here and returned to the caller.
        PrefStore.getInstance().putString("oaid",oaid);
        return oaid;
    }

    /**
     * The login token (BaseActivity stores it on login; empty when logged out).
     */
    public String getToken() {
        return token;
    }

    /**
     * The server's user id of the login (sent as "userid" with some uploads).
     */
    public String getLoginUserId() {
        return loginUserId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public void setWxApiAlt(IWXAPI wxApi) {
        this.wxApiAlt = wxApi;
    }

    public static String weeklyPrice = "9.9";
    public static String weeklyVipName = "周会员";

    public static String dailyQuotaZ = "5份/日";

    public static String sevenDayLabel = "7天";
    public static String fifteenLabel = "15";
    public static String hundredLabel = "100";

    public static String threeYearLabel = "三年";
    public static String dailyQuotaM = "5份/日";

    public static String oneYearLabel = "一年";
    public static String dailyQuotaO = "5份/日";

    public static String fiftyLabel = "50";


    public static String priceQ = "9.9";
    public static String priceR = "9.9";

    public static String fifteenLabelS = "15";

    public static String monthlyVipName = "月度会员";
    public static String yearlyVipName = "年度会员";

    public static String dailyQuotaV = "5份/日";
    public static String dailyQuotaW = "5份/日";

    public static String sizeLimitText = "<15M";


    public static String weeklyVipNameY = "周会员";

    public static String superVipName = "超级会员";

    public static String yearlyVipNameA = "年度会员";

    public static String emptyTextB = "";

    public static boolean videoAdEnabled = true;

    public static boolean debugFlagC = false;


    public static int drawableTop = 0;

    public static int drawableBottom = 1;

    public static int drawableLeft = 2;

    public static int drawableRight = 3;

    public static String tokenJ0 = "";

    public static String tokenK0 = "";

    public static int stateL0 = 1;

    public static String payTypeM0="0";

    public static int stateN0 =1;
    public static int stateO0 =0;
    public static String rootPath = StorageUtils.getRootPath() + "/" + folderName + "/";
    public static String downloadPath = StorageUtils.getRootPath() + "/Download/";
    public static int fileSortType = 0;
    public static int sortTypeDesc = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned first so getInstance() works for anything that runs later during
        // startup.
        instance = this;
        // utilcodex starts itself from its own manifest provider, which is not merged here
        com.blankj.utilcode.util.Utils.init(this);
        // the font downloads of ImageSignActivity go through FileDownloader, which needs the context once
        com.liulishuo.filedownloader.FileDownloader.setup(this);
        tempList = new ArrayList();
        Logger.enabled = true;
        // 支持的文件格式，以 / 分隔
        pathBuffer = new StringBuffer();
        pathBuffer.append(FileFormats.wordFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.excelFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.pptFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.pdfFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.imageFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.cadFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.audioFormats);
        pathBuffer.append("/");
        pathBuffer.append(".epub/.mobi/.txt/.xps");
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.videoFormats);
        pathBuffer.append("/");
        pathBuffer.append(FileFormats.archiveFormats);

        // This throws UnsatisfiedLinkError, and stops startup, if libmsaoaidsec.so is missing for
        // the device ABI.
        System.loadLibrary("msaoaidsec");

    }


    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
