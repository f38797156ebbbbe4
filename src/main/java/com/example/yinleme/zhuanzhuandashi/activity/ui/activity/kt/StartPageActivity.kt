/*
 * Runs the app's launch screen. On first start it shows a privacy-consent dialog; once consent is
 * stored, it sets up the analytics, messaging, web-view, HTTP and crash-report libraries and then
 * decides where to go. Control flows onCreate → showPrivacyDialog or initSdks →
 * handleLaunchIntent. That last step either sends a file opened or shared from another app to the
 * preview, video-compress or unzip screen, or asks the server whether a splash ad is enabled,
 * going checkAdStatus → initAd → loadSplashAd. PDFs are test-opened with PdfReader first, so an
 * encrypted file leads to a password dialog instead. The routing methods start the next screen and
 * then finish this activity; state shared between steps lives in PrefStore flags and in fields of
 * App and FlavorChecker.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R as MainR
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.VideoOpenBean
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.youth.banner.Banner
import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.ContextHolder
import com.blankj.utilcode.util.ScreenUtils
import unnamed.DrawableIds
import unnamed.FileUtils
import unnamed.FlavorChecker
import okhttp3.OkHttpClient
import unnamed.HttpInterceptor
import unnamed.Logger
import unnamed.PrefStore
import com.tencent.tauth.Tencent
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import unnamed.SdkInitializer
import unnamed.StartupHooks
import unnamed.StorageUtils
import unnamed.TextClickSpan
import unnamed.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 启动页
 */
class StartPageActivity : AppCompatActivity() {
    /**
     * Single PrefStore instance for the flags this screen reads and writes across launches:
     * isXieYi for stored consent, imei, isVip, the one-time upload markers and the X5 status
     * flags.
     */
    private val spUtils = PrefStore.getInstance()

    private val pendingItems = mutableListOf<Any?>()

    private var retryLimit = 4

    /**
     * Disposed in onDestroy when it is set and not already disposed.
     */
    private var disposable: Disposable? = null
    /**
     * Read together with launchType in onResume; handleLaunchIntent reruns there only when
     * launchType is "2" and this flag is false.
     */
    private var firstResume = true

    //Newview:隐私政策dialog
    private var privacyDialog: AlertDialog? = null

    //提示框
    private var hintDialog: AlertDialog? = null

    //输入密码框
    private var passwordDialog: AlertDialog? = null

    //Newview:密码是否可见
    private var passwordVisible = false

    //只有为"2"时onResume才会重新处理Intent
    private var launchType: String = "1"

    //Newview:预览dialog 密码
    private var eyeBitmap: Bitmap? = null
    /**
     * Replaced on every eye tap by setPasswordEye; the password dialog's dismiss listener clears
     * its callback and recycles eyeBitmap.
     */
    private var eyeDrawable: BitmapDrawable? = null
    private val handler: Handler = MessageHandler()

    /**
     * Gives the X5 callbacks in initX5AndAgree the same PrefStore instance the rest of the screen
     * uses.
     */
    fun getSpUtils(): PrefStore {
        return spUtils
    }

    class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
            }
        }
    }


    /**
     * Sets the App storage directories, then picks the next step from the launching intent: a
     * viewed file, a shared file, or a plain start that goes to the ad check or straight to
     * MainActivity.
     */
    fun handleLaunchIntent() {
        // The directories are built from the SAVE_PATH metadata value. With a folderName of
        // "Docs", apkDir becomes the storage root followed by "/Docs/apk/", while the download and
        // unzip folders are built on the getFilesSubDir("") base instead.
        App.folderName = AppUtils.getMetaData("SAVE_PATH")
        App.apkDir =
            StorageUtils.getRootPath() + "/" + App.folderName + "/apk/"
        App.ttfDir =
            StorageUtils.getRootPath() + "/" + App.folderName + "/ttf/"
        App.imageCacheDir =
            StorageUtils.getRootPath() + "/" + App.folderName + "/imagecache/"
        App.downDir = AppUtils.getFilesSubDir("") + App.folderName + "/down/"
        App.zipDownDir =
            AppUtils.getFilesSubDir("") + App.folderName + "/down/zip/"
        App.unzipDir =
            AppUtils.getFilesSubDir("") + App.folderName + "/down/unzip/"

        // A file opened from another app; dataString is parsed back into a Uri before a local path
        // is resolved from it.
        if (Intent.ACTION_VIEW == intent.action) {//如果是打开文件
            val intentUri = intent.dataString
            // On API 29 and higher the path comes from getFilePathFromUri; below that it comes
            // from copyUriToFilesDir. The returned path is what the next screens receive.
            val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//版本10及以上
                AppUtils.getFilePathFromUri(this, Uri.parse(intentUri))
            } else {//小于版本10
                AppUtils.copyUriToFilesDir(this, Uri.parse(intentUri))
            }
            // The extension is upper-cased and tested with contains, so "a.pdf" gives "PDF" and
            // matches, and any extension that contains PDF matches too.
            val fileFix = AppUtils.getFileExtension(path).uppercase()
            if (fileFix.contains("PDF")) {
                // openPdf runs first so that an encrypted PDF throws before the preview starts. An
                // exception whose message contains "password" (case-sensitive) opens the password
                // dialog. Any other exception shows a message and closes the splash screen.
                try {
                    openPdf(path, "")
                    openPreview(path, "")
                } catch (e: Exception) {
                    // A null message turns into the text "null" here, which never contains
                    // "password", so such failures take the error branch.
                    if (e.message.toString().contains("password")) {
                        showPasswordDialog(path)
                    } else {
                        ToastUtil.show("解析pdf文件失败!")
                        finish()
                    }
                }
            } else {
                when {
                    // Non-PDF files are routed by MIME type, and an intent that carries no type is
                    // routed as an empty one. A type containing neither "video" nor "zip"
                    // goes to the preview.
                    (intent.type ?: "").contains("video") -> {
                        openVideoCompress(path)
                    }
                    (intent.type ?: "").contains("zip") -> {
                        openZipFile(path)
                    }
                    else -> {
                        openPreview(path, "")
                    }
                }
            }
        } else if (Intent.ACTION_SEND == intent.action) {//分享文件过来
            val stream: Uri? =
                intent.getParcelableExtra(Intent.EXTRA_STREAM) //获取分享出去的文件路径
            var path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppUtils.getFilePathFromUri(this, stream)
            } else {
                AppUtils.copyUriToFilesDir(this, stream)
            }
            // The path is resolved at once, but routing waits 1000 ms on a Handler bound to the
            // calling thread's looper. After that, the same PDF, video, zip and preview rules as
            // the ACTION_VIEW branch apply.
            Handler().postDelayed({
                val fileFix = AppUtils.getFileExtension(path).uppercase()
                if (fileFix.contains("PDF")) {
                    try {
                        openPdf(path, "")
                        openPreview(path, "")
                    } catch (e: Exception) {
                        if (e.message.toString().contains("password")) {
                            showPasswordDialog(path)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                            finish()
                        }
                    }
                } else {
                    when {
                        (intent.type ?: "").contains("video") -> {
                            openVideoCompress(path)
                        }
                        (intent.type ?: "").contains("zip") -> {
                            openZipFile(path)
                        }
                        else -> {
                            openPreview(path, "")
                        }
                    }
                }
            }, 1000)
        } else {
            // A plain launch: non-image flavors ask the server about the splash ad, and the image
            // flavor goes straight to MainActivity with trace code "1".
            if (!FlavorChecker.isImageFlavor(this)) {
                checkAdStatus()
            } else {
                gotoMainActivity(false, "", "", "1")
            }
        }
    }

    /**
     * 初始化SDK
     */
    fun initSdks() {
        // While skipAd is true, the method returns before any library setup and before
        // handleLaunchIntent, so no routing happens from this call.
        if (skipAd) {
            return
        }
        //启动视频广告开关
        loadVideoOpenInfo()

        //*****************************友盟sdk初始化*****************************************************
        //包管理对象
        val packageManager = packageManager
        val packageName = packageName
        //通过包名获取packageInfo，PackageManager中维护，需要传入包名和类型
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        //利用packageInfo获取包名
        val pName = packageInfo.packageName
        Logger.log("包名====$pName.fileprovider")
        // Ad unit ids are read from manifest metadata into FlavorChecker. The WX_ID and QQ_ID
        // values are stored on App before the WeChat and QQ objects below are created from them.
        FlavorChecker.splashAdId = AppUtils.getMetaData("KAI_PING_ID")
        FlavorChecker.bannerAdId = AppUtils.getMetaData("BANNER_ID")
        FlavorChecker.bannerTwoAdId = AppUtils.getMetaData("BANNER_TWO")
        FlavorChecker.interstitialAdId = AppUtils.getMetaData("CHA_PING_ID")
        FlavorChecker.rewardAdId = AppUtils.getMetaData("JI_LI_ID")
        FlavorChecker.feedAdId = AppUtils.getMetaData("XINXI_LIU")
        App.wxAppId = AppUtils.getMetaData("WX_ID")
        App.qqAppId = AppUtils.getMetaData("QQ_ID")

        // 初始化友盟SDK
        UMConfigure.init(
            this,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //开启日志
        UMConfigure.setLogEnabled(true)

        // SdkInitializer and FlavorChecker are initialised only after the ad ids above have been
        // stored.
        SdkInitializer.init(this)
        FlavorChecker.init(
            App.getInstance().applicationContext,
            null
        )

        //Himp:*****************************微信SDK初始化*****************************************************
        App.getInstance().wxApi = WXAPIFactory.createWXAPI(this, null)
        // Two WeChat API objects are created. The primary one registers the WX_ID value; the
        // second registers its own fixed id string.
        App.getInstance().wxApiAlt = WXAPIFactory.createWXAPI(this, null)

        //Newview: 注册appid
        Logger.log("wxid==" + App.wxAppId)
        App.getInstance().wxApi.registerApp(App.wxAppId)
        App.getInstance().wxApiAlt.registerApp("YOUR_WECHAT_APP_ID")

        //*****************************QQSDK初始化*****************************************************
        if (AppUtils.isQqInstalled(this)) {
            // A Tencent instance is set only when QQ is installed. It uses the file-provider
            // authority built from the package name, so package "a.b" gives "a.b.fileprovider".
            App.getInstance().setTencent(
                Tencent.createInstance(
                    App.qqAppId, applicationContext,
                    "$pName.fileprovider"
                )
            )
        }

        //网络请求客户端
        App.getInstance().setHttpClient(
            OkHttpClient.Builder().addInterceptor(HttpInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).build()
        )
        ContextHolder.getInstance().init(this)
        //X5
        val map: HashMap<String, Any> =
            HashMap<String, Any>()
        // The same two X5 settings are also applied in initX5AndAgree, so both the consent path
        // and the returning-user path set them.
        map.put("use_speedy_classloader", true)
        map.put("use_dexloader_service", true)
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true)

        //下拉刷新
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.layout.tag = "close egg"
        }

        AppUtils.initEnvironment()
        //全局捕获Rx请求异常
        RxJavaPlugins.setErrorHandler { e ->
            Logger.log("请求异常：$e")
        }

        CrashReport.setIsDevelopmentDevice(this, true)

        val strategy = CrashReport.UserStrategy(this)
        strategy.appChannel = AppUtils.getMetaData("UMENG_CHANNEL")
        strategy.appVersion = com.blankj.utilcode.util.AppUtils.getAppVersionName()
        strategy.appPackageName = pName
        // Crash reporting is started with the channel, version name and package name carried by
        // the UserStrategy, and with the BUGLY_ID metadata as its id.
        CrashReport.initCrashReport(
            this,
            AppUtils.getMetaData("BUGLY_ID"), false, strategy
        )
        //获取imei
        var imei = spUtils.getString("imei")
        // The device id is generated once and reused. A stored value wins; otherwise getImei is
        // tried, then getUniqueId when that is empty, and the result is stored before it is handed
        // to App.setExtraId.
        if (imei.isEmpty()) {
            imei = AppUtils.getImei()
            if (imei.isEmpty()) {
                imei = AppUtils.getUniqueId()
            }
            spUtils.putString(
                "imei", imei
            )
            App.getInstance().setExtraId(imei)
        } else {
            App.getInstance().setExtraId(spUtils.getString("imei"))
        }
        // Routing runs last, after the global Rx error handler is installed, so errors that
        // checkAdStatus leaves unconsumed reach that handler.
        handleLaunchIntent()
    }

    /**
     * Sends a video file to PdfCompressActivity in video mode. The file is described by a
     * FileInForBean serialized with Gson under "data", the password is empty, and this screen
     * finishes after starting it.
     */
    fun openVideoCompress(path: String) {
        val fileInForBean = FileInForBean()
        fileInForBean.path = path
        fileInForBean.name = AppUtils.getFileNameFromPath(path)
        fileInForBean.size = FileUtils.getFileSize(path)

        val intent = Intent(this, PdfCompressActivity::class.java)
        intent.putExtra("data", Gson().toJson(fileInForBean))
        intent.putExtra("password", "")
        intent.putExtra("type", "video")
        intent.putExtra("title", "视频压缩")
        startActivity(intent)
        finish()
    }

    /**
     * Hands a file to TbsWebviewActivity and finishes; password carries the PDF password that
     * succeeded, or "" for files that needed none.
     */
    fun openPreview(path: String, password: String) {
        val intent = Intent(this, TbsWebviewActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("password", password)
        intent.putExtra("title", "预览")
        intent.putExtra("handleType", "startpageyulan")
        startActivity(intent)
        finish()
    }

    /**
     * Same FileInForBean packaging as openVideoCompress, but the target is PdfToWordActivity in
     * "unzipfile" mode with isYuLan set to true.
     */
    fun openZipFile(path: String) {
        val fileInForBean = FileInForBean()
        fileInForBean.path = path
        fileInForBean.name = AppUtils.getFileNameFromPath(path)
        fileInForBean.size = FileUtils.getFileSize(path)

        val intent = Intent(this, PdfToWordActivity::class.java)
        intent.putExtra("title", "解压文件")
        intent.putExtra("password", "")
        intent.putExtra("data", Gson().toJson(fileInForBean))
        intent.putExtra("type", "unzipfile")
        intent.putExtra("isYuLan", true)
        startActivity(intent)
        finish()
    }

    /**
     * Requests one splash ad sized to the full screen. The code id is chosen by flavor, and a
     * timeout value of 3500 is passed as the last argument.
     */
    private fun loadSplashAd() {//获取广告的id
        val splashPosId: String = if (!FlavorChecker.isImageFlavor(this)) {
            "YOUR_SPLASH_CODE_ID_1"
        } else {
            "YOUR_SPLASH_CODE_ID_2"
        }
        Logger.log("进来了startpagegetAd:")
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(this@StartPageActivity)
        mTTAdNative.loadSplashAd(
            AdSlot.Builder()
                .setCodeId(splashPosId)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(), object : TTAdNative.CSJSplashAdListener {
                // Loading alone shows nothing; the ad is displayed only from
                // onSplashRenderSuccess.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    Logger.log("onSplashLoadSuccess:")

                }

                // Trace codes 7 to 10 mark the ad outcomes that hand over to MainActivity: load
                // failure, missing container, ad closed and render failure.
                override fun onSplashLoadFail(error: CSJAdError) {
                    Logger.log("onSplashLoadFailerror:" + error.msg + error.code)
                    gotoMainActivity(false, "", "", "7")
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    Logger.log("onSplashRenderSuccess1:")
                    // The container is looked up by id. When it exists, the activity_start_page_ad
                    // layout is hidden, old children are removed, and the ad view is shown in it.
                    if (findViewById<FrameLayout>(MainR.id.splash_container1) != null) {
                        Logger.log("onSplashRenderSuccess2:")
                        findViewById<LinearLayout>(MainR.id.activity_start_page_ad).visibility = View.GONE
                        //显示开屏广告
                        findViewById<FrameLayout>(MainR.id.splash_container1).removeAllViews()
                        ad.showSplashView(findViewById<FrameLayout>(MainR.id.splash_container1))
                    } else {
                        Logger.log("onSplashRenderSuccess3:")
                        gotoMainActivity(false, "", "", "8")
                    }
                    // The listener is attached after either branch above. Only its close callback
                    // moves on, to MainActivity with trace code 9.
                    ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(splashAd: CSJSplashAd?) {

                        }

                        override fun onSplashAdClick(splashAd: CSJSplashAd?) {
                            Logger.log("CSJSplashAd:$splashAd")
                        }

                        // Whatever closeType is, including values other than 1, 2 and 3, the
                        // method ends by opening MainActivity.
                        override fun onSplashAdClose(splashAd: CSJSplashAd?, closeType: Int) {
                            if (closeType == 1) {
                                //开屏广告点击跳过
                                Logger.log("开屏广告点击跳过 ")
                            } else if (closeType == 2) {
                                //开屏广告点击倒计时结束
                                Logger.log("开屏广告点击倒计时结束")
                            } else if (closeType == 3) {
                                //开屏广告点击跳转
                                Logger.log("点击跳转")
                            }
                            Logger.log("onSplashAdClose:$closeType")
                            gotoMainActivity(false, "", "", "9")
                        }

                    })
                }

                override fun onSplashRenderFail(ad: CSJSplashAd, csjAdError: CSJAdError) {
                    Logger.log("onSplashRenderFail:")
                    gotoMainActivity(false, "", "", "10")
                }
            }, 3500
        )
    }


    /**
     * 检查广告状态
     */
    fun checkAdStatus() {

        Logger.log("mApp.appChannel:" + App.getInstance().getChannel() + "--AppUtils.getAppPackageName():" + com.blankj.utilcode.util.AppUtils.getAppPackageName())
        // Asks the server for the ad switches of this platform, channel and package; the request
        // runs on the io scheduler and the result is handled on the main thread. Trace codes 1 to
        // 6 tell the exits apart: VIP, switch not normal, entry missing, empty data, code not 1,
        // request error.
        ApiClient.getApi().getAdOpen(
            "android", App.getInstance().getChannel(), com.blankj.utilcode.util.AppUtils.getAppPackageName()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnNext { adShowBean ->
                Logger.log("adShowBean:" + Gson().toJson(adShowBean))
                if (adShowBean.code == 1) {
                    if (adShowBean.data != null && adShowBean.data.size > 0) {
                        // Only the entry named "android-startup-1" matters. If several entries
                        // carry that name, the loop acts on each of them in turn.
                        val has = adShowBean.data.any { it.name == "android-startup-1" }
                        if (has) {
                            for (subBean in adShowBean.data) {
                                if (subBean.name == "android-startup-1") {  //开屏
                                    if (subBean.status == "normal") {
                                        // The enabled state is remembered under the package name
                                        // followed by "android-startup-1", so package "a.b" gives
                                        // the key "a.bandroid-startup-1".
                                        spUtils.putBoolean(
                                            com.blankj.utilcode.util.AppUtils.getAppPackageName() + "android-startup-1",
                                            true
                                        )
                                        //Dev:判断是否为vips
                                        if (spUtils.getString("isVip") != "1") {
                                            // Non-VIP users go on to the splash ad; an isVip value
                                            // of "1" skips it.
                                            initAd()
                                        } else {
                                            gotoMainActivity(false, "", "", "1")
                                        }
                                    } else {//用户未开启
                                        gotoMainActivity(false, "", "", "2")
                                    }
                                }
                            }
                        } else {
                            gotoMainActivity(false, "", "", "3")
                        }
                    } else {
                        gotoMainActivity(false, "", "", "4")
                    }
                } else {
                    gotoMainActivity(false, "", "", "5")
                }
            }.doOnError {
                // subscribe() is called without an error consumer, so after this callback the
                // error is also delivered to the RxJavaPlugins handler set in initSdks, which logs
                // it.
                gotoMainActivity(false, "", "", "6")
            }.subscribe()
    }

    private var skipAd = false

    /**
     * Starts MainActivity with the share flag, path and password extras, then finishes this
     * screen. type is only written to the log to show which branch called it.
     */
    fun gotoMainActivity(
        isFenXiang: Boolean,
        path: String,
        password: String,
        type: String
    ) {
        Logger.log("gotoMaintype:$type")
        val intent = Intent(this@StartPageActivity, MainActivity::class.java)
        intent.putExtra("isFenXiang", isFenXiang)
        intent.putExtra("path", path)
        intent.putExtra("password", password)
        startActivity(intent)
        finish()
    }

    private fun initAd() {
        Logger.log("进来了initAd")
        // The ad SDK is configured and started only when it is not ready yet. In every case
        // loadSplashAd runs, including after a failed start.
        if (!TTAdSdk.isSdkReady()) {
            val title: String
            val appId: String
            if (!FlavorChecker.isImageFlavor(this)) {
                title = "PDF猫PDF压缩"
                appId = "YOUR_PANGLE_APP_ID_1"
            } else {
                title = "图片压缩工具"
                appId = "YOUR_PANGLE_APP_ID_2"
            }
            // The app name and app id follow the flavor, in the same way as the splash code id in
            // loadSplashAd.
            val config =
                TTAdConfig.Builder().appName(
                    title
                )
                    .appId(appId).allowShowNotify(true)
                    .debug(false).directDownloadNetworkType(4)
                    .customController(object :
                        TTCustomController() {
                        // All three overrides answer false: alist, isCanUseLocation and
                        // isCanUsePhoneState.
                        override fun alist(): Boolean {
                            return false
                        }

                        override fun isCanUseLocation(): Boolean {
                            return false
                        }

                        override fun isCanUsePhoneState(): Boolean {
                            return false
                        }

                    }).build()
            //初始化sdk
            TTAdSdk.init(App.getInstance().applicationContext, config)

            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    Logger.log("穿山甲SDK启动成功1!")
                    //开屏广告调用
                    loadSplashAd()
                }

                // A failed start still goes on to request the splash ad.
                override fun fail(code: Int, msg: String) {
                    Logger.log("穿山甲SDK启动失败2!")
                    loadSplashAd()
                }
            })
        } else {
            Logger.log("进来了TTAdSdk.isSdkReady():")
            loadSplashAd()
        }
    }

    /*********************************************初始化******************************************************/
    fun initX5AndAgree() {
        // Runs when the user accepts the privacy dialog. X5 preloading happens only when
        // shouldInitX5 allows it, but the dismiss, the isXieYi flag and initSdks run in every
        // case. Because the flag is stored, the next launch skips the dialog.
        if (AppUtils.shouldInitX5()) {
            //X5
            //预加载x5内核
            val map: HashMap<String, Any> = HashMap()
            map.put("use_speedy_classloader", true)
            map.put("use_dexloader_service", true)
            QbSdk.initTbsSettings(map)
            QbSdk.setDownloadWithoutWifi(true)
            //设置X5初始化完成的回调接口
            val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                /***
                 * 加载内核是否成功
                 */
                override fun onViewInitFinished(success: Boolean) {
                    Logger.log("isX5InItSuccess onViewInitFinished===" + success)
                    //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    getSpUtils()
                        .putBoolean("isX5InItSuccess", success)

                }

                override fun onCoreInitFinished() {
                    Logger.log("isX5InItSuccess onCoreInitFinished")
                }
            }

            QbSdk.setTbsListener(object : TbsListener {
                override fun onDownloadProgress(progress: Int) {
                    Logger.log("isX5InItSuccess onDownloadProgress==$progress")
                }

                // isX5InstallSuccess is set to true for any install result code.
                override fun onInstallFinish(code: Int) {
                    getSpUtils().putBoolean("isX5InstallSuccess", true)
                    Logger.log("isX5InItSuccess onInstallFinish==true")
                }

                override fun onDownloadFinish(code: Int) {
                    Logger.log("isX5InItSuccess onDownloadFinish===$code")
                    // isX5DownSuccess is set only for result code 100; other codes leave the
                    // stored value as it was.
                    if (code == 100) {
                        getSpUtils().putBoolean("isX5DownSuccess", true)
                    }
                }

            })

            //x5内核初始化接口
            QbSdk.initX5Environment(applicationContext, cb)
        }
        //消除dialog
        privacyDialog?.dismiss()
        //Newview:标记用户同意隐私政策
        spUtils.putBoolean("isXieYi", true)
        //初始化SDK
        initSdks()

    }

    /**
     * The dialog object is created once and reused; each call shows it and rebinds the layout,
     * texts and click listeners.
     */
    fun showHintDialog(type: String) {
        if (hintDialog == null) {
            hintDialog = AlertDialog.Builder(this).create()
        }
        hintDialog?.show()
        hintDialog?.setCanceledOnTouchOutside(true)
        hintDialog?.setCancelable(true)
        val window = hintDialog?.window
        window?.setContentView(R.layout.dialog_hint2)
        window?.setBackgroundDrawableResource(R.color.transparency)
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val hintOk = window?.findViewById<TextView>(R.id.dialog_hint2_ok)
        val hintCancel = window?.findViewById<TextView>(R.id.dialog_hint2_cancel)
        val hintText = window?.findViewById<TextView>(R.id.dialog_hint2_text)
        // Type "2" replaces the message and the confirm label. Type "1", used by the privacy
        // dialog, keeps the layout's own texts.
        if (type == "2") {
            hintText?.text = "拒绝授权将不能正常使用本软件"
            hintOk?.text = "直接退出"
        }
        //确认后退出
        hintOk?.setOnClickListener {
            // Confirming closes both dialogs and finishes the activity. Closing privacyDialog also
            // fires its dismiss listener, so the one-time page upload can run on this exit too.
            privacyDialog?.dismiss()
            hintDialog?.dismiss()
            finish()
        }
        hintCancel?.setOnClickListener {
            hintDialog?.dismiss()
        }
    }

    /**
     * Full-screen consent dialog that back and outside touches cannot cancel. The agree button
     * leads to initX5AndAgree, and the refuse button opens the hint dialog.
     */
    fun showPrivacyDialog() {
        //Newview:dialog初始化
        if (privacyDialog == null) {
            privacyDialog = AlertDialog.Builder(this).create()
        }
        privacyDialog?.show()
        privacyDialog?.setCanceledOnTouchOutside(false)
        privacyDialog?.setCancelable(false)
        val window = privacyDialog?.window
        //Newview:绑定xml文件
        window?.setContentView(R.layout.dialog_yinsi_zhengce)
        //Newview：dialog头部透明
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Width and height are set to MATCH_PARENT and the decor padding is removed, so the dialog
        // covers the whole screen.
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.horizontalMargin = 0F
        window?.attributes = lp
        window?.setBackgroundDrawableResource(R.color.transparency)
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        //Newview:沉浸式状态栏
        val decorView = window?.decorView
        // The layout is drawn behind a transparent status bar with dark icons.
        // dialog_layout_status_height is then sized to the status-bar height so the content starts
        // below it.
        val option = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView?.systemUiVisibility = option
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = resources.getColor(R.color.transparency)
        //Newview:初始化控件
        val dialogYinsiText =
            window?.findViewById<TextView>(R.id.dialog_yinsi_selecttext)
        val dialogYinsiOk =
            window?.findViewById<TextView>(R.id.dialog_yinsi_ok)
        val dialogYinsiNoOk =
            window?.findViewById<TextView>(R.id.dialog_yinsi_nook)
        val dialogStatusHeight =
            window?.findViewById<View>(R.id.dialog_layout_status_height)
        val logo = window?.findViewById<ImageView>(R.id.dialog_yinsi_zhengce_logo)
        val bg = window?.findViewById<RelativeLayout>(R.id.dialog_yinsi_zhengce_bg)
        bg?.background = ContextCompat.getDrawable(this, DrawableIds.startPageImage)
        logo!!.setImageDrawable(ContextCompat.getDrawable(this, DrawableIds.logoImage))
        dialogStatusHeight?.layoutParams?.height =
            AppUtils.getStatusBarHeightOf(this)
        // Each link text is a SpannableString whose click span covers it from 0 to its full
        // length. The spans open LookTextActivity with the title of the matching document.
        val termsText = SpannableString("《服务条款》")
        val privacyText = SpannableString("《隐私政策》")
        val termsSpan = object : TextClickSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@StartPageActivity, LookTextActivity::class.java)
                intent.putExtra("title", "用户协议")
                startActivity(intent)
            }
        }
        val privacySpan = object : TextClickSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(
                    this@StartPageActivity,
                    LookTextActivity::class.java
                )
                intent.putExtra("title", "隐私政策")
                startActivity(intent)
            }
        }
        //Newview:服务条款
        termsText.setSpan(
            termsSpan, 0, termsText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //Newview:隐私政策
        privacyText.setSpan(
            privacySpan, 0, privacyText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        dialogYinsiText?.append("在您使用本软件前，请您认真阅读并了解相应的隐私服务协议，以了解我们的服务内容和您的相关个人信息的处理规则。我们将严格的按照隐私服务协议为您提供服务，保护您的个人信息。为了保证您可以正常使用本软件的各项基本工具，我们将根据您使用的不同功能，可能会分别向您申请所需权限。\n\n请您在使用${resources.getString(R.string.title_name)}前仔细阅读并同意")
        dialogYinsiText?.append(termsText)
        dialogYinsiText?.append("及")
        dialogYinsiText?.append(privacyText)
        dialogYinsiText?.append("）")
        // LinkMovementMethod is what lets taps on the spans reach their onClick.
        dialogYinsiText?.movementMethod = LinkMovementMethod.getInstance()
        //Newview:隐私政策点击同意
        dialogYinsiOk?.setOnClickListener {
            initX5AndAgree()
        }

        // On the Huawei channel or flavor, isAddCiShu is set to true once and is not reset here.
        if ((App.getInstance().getChannel() == "华为应用市场" || FlavorChecker.isHuawei())
            && !spUtils.getBoolean("isAddCiShu", false)
        ) {
            spUtils.putBoolean("isAddCiShu", true)
        }
        // Each show installs a new listener in place of the previous one. The visit flags are
        // stored before the upload is sent, and reportPageVisit maps errors to an empty bean, so each
        // page visit is reported at most once per install even if the request fails.
        privacyDialog?.setOnDismissListener {
            if (!spUtils.getBoolean("isAdUp", false)) {
                spUtils.putBoolean("isAdUp", true)
                reportPageVisit("广告页")
            }
        }
        //Newview:隐私政策不同意点击
        dialogYinsiNoOk?.setOnClickListener { showHintDialog("1") }
        // The privacy-page visit is reported on the first show only, and the flag is written
        // before the request goes out.
        if (!spUtils.getBoolean("isYinSiUp", false)) {
            spUtils.putBoolean("isYinSiUp", true)
            reportPageVisit("隐私政策页")
        }
    }

    /**
     * Uploads one page-visit label together with the current channel; the response body is not
     * used.
     */
    fun reportPageVisit(type: String) {
        ApiClient.getApi().uploadPageVisit(
            App.getInstance().getChannel(),
            type
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).onErrorReturn { throwable ->
                BannerBean()
            }.doOnNext { bean ->
            }.doOnError { throwable ->
            }.subscribe()
    }

    /**
     * Test-opens the PDF: the reader is created and closed at once, so the method either returns
     * normally or throws.
     */
    @Throws(IOException::class)
    fun openPdf(path: String?, password: String?) {
        val readFlag = PdfReader.unethicalreading
        // An empty password string becomes an empty byte array, not null, so the first attempt
        // with "" still passes bytes. Callers detect an encrypted file by an exception whose
        // message contains "password".
        val bytes = password?.toByteArray()
        PdfReader(path, bytes).close()
    }


    /**
     * The dialog is created once; each call shows it and reinstalls the layout and listeners.
     * Backing out or tapping outside cancels it, and cancelling finishes the activity.
     */
    fun showPasswordDialog(path: String) {
        if (passwordDialog == null) {
            passwordDialog = AlertDialog.Builder(this).create()
        }
        passwordDialog?.show()
        passwordDialog?.setCanceledOnTouchOutside(true)
        passwordDialog?.setCancelable(true)
        passwordDialog?.setOnCancelListener { finish() }
        //拿到Dialog的Window, 修改Window的属性
        val window = passwordDialog?.window!!
        window.setContentView(R.layout.dialog_pwd_edit)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        val editText =
            window.findViewById<EditText>(R.id.dialog_pwd_edit_edit)
        val imageView =
            window.findViewById<ImageView>(R.id.dialog_pwd_edit_image)
        val ok = window.findViewById<TextView>(R.id.dialog_pwd_edit_ok)
        val hint = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint)
        val cancel =
            window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel)


        //Newview:密码眼点击
        imageView.setOnClickListener {
            // Each tap decodes a fresh icon into eyeBitmap and eyeDrawable, which the image
            // view then shows. The flag flips afterwards, so the next tap picks the other icon.
            if (!passwordVisible) {
                setPasswordEye(
                    R.drawable.open_eye, HideReturnsTransformationMethod.
                    getInstance(), editText
                )
            } else {
                setPasswordEye(
                    R.drawable.close_eye, PasswordTransformationMethod.
                    getInstance(), editText
                )
            }
            //切换显示方式后将光标移到末尾
            editText.setSelection(editText.text.length)
            imageView.setImageDrawable(eyeDrawable)
            passwordVisible = !passwordVisible
        }
        // Cancel finishes the activity before dismissing; the dismiss listener then releases the
        // eye bitmap.
        cancel.setOnClickListener {
            finish()
            passwordDialog?.dismiss() //关闭dialog
        }
        // Recycling happens only for a decoded bitmap that is not yet recycled, and the image view
        // is cleared so it no longer draws that bitmap.
        passwordDialog?.setOnDismissListener {
            if (eyeBitmap != null && !eyeBitmap!!.isRecycled) {
                eyeDrawable?.callback = null
                eyeBitmap?.recycle()
                eyeBitmap = null
                //释放资源
                imageView.setImageDrawable(null)
            }
        }
        ok.setOnClickListener {
            // An empty entry only shows a toast, and the dialog stays open.
            if (editText.text.toString().isEmpty()) {
                ToastUtil.show("请输入密码!")
            } else {
                // A correct password reaches openPreview, which finishes the activity, and then
                // the dialog is dismissed. A wrong one makes the hint text visible; any other
                // exception is caught and the dialog stays as it is.
                try {
                    openPdf(path, editText.text.toString())
                    openPreview(path, editText.text.toString())
                    passwordDialog?.dismiss()
                } catch (e: Exception) {
                    if (e.message.toString().contains("password")) {
                        hint.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * Decodes resId into a new bitmap, wraps it in eyeDrawable and applies method to editText; the
     * caller shows eyeDrawable afterwards. HideReturnsTransformationMethod shows the text, and
     * PasswordTransformationMethod masks it.
     */
    fun setPasswordEye(
        resId: Int,
        method: TransformationMethod,
        editText: EditText
    ) {
        eyeBitmap =
            BitmapFactory.decodeResource(resources, resId)
        eyeDrawable = BitmapDrawable(resources, eyeBitmap)
        editText.transformationMethod = method
    }

    /**
     * Reads the video ad switch for the current channel; onErrorReturn turns failures into an
     * empty VideoOpenBean.
     */
    fun loadVideoOpenInfo() {
        val channel = App.getInstance().getChannel()
        ApiClient.getApi().getVideoOpen(channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).onErrorReturn { throwable ->
                VideoOpenBean()
            }.doOnNext { bean ->
                if (bean != null && bean.code == 1 && bean.data != null && bean.data.size > 0) {
                    // videoAdEnabled changes only for code 1 with at least one entry. It becomes
                    // true only when that first entry's is_ad equals "1"; otherwise it becomes
                    // false.
                    App.videoAdEnabled = bean.data[0].is_ad == "1"
                }
            }.doOnError { throwable ->
            }.subscribe()
    }

    /**
     * Sets up a title-less full-screen window and the start image, then branches on stored
     * consent. With isXieYi set, the SDKs start at once; without it, the privacy dialog is shown
     * first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_start_page)
        val logo = findViewById<ImageView>(MainR.id.activity_start_page_image)
        logo.setImageDrawable(ContextCompat.getDrawable(this, DrawableIds.startPageImage))
        //判断是否同意了隐私政策
        if (spUtils.getBoolean("isXieYi", false)) {
            initSdks()
        } else {
            showPrivacyDialog()
        }
        // The skip button acts only when its text is exactly "跳过". It then logs the skip_page
        // event and runs initSdks again with skipAd false.
        findViewById<TextView>(MainR.id.activity_start_page_in).setOnClickListener {
            if (findViewById<TextView>(MainR.id.activity_start_page_in).text == "跳过") {
                MobclickAgent.onEvent(this@StartPageActivity, "skip_page")
                skipAd = false
                initSdks()
            }
        }

        // StartupHooks.onLaunch runs on every creation, after the consent branch has started.
        StartupHooks.onLaunch()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // The banner and the half-size container are looked up by id and released before
        // super.onDestroy.
        findViewById<Banner<*, *>>(MainR.id.activity_start_page_banner).destroy()
        findViewById<RelativeLayout>(MainR.id.splash_container_half_size).removeAllViews()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        super.onDestroy()
    }

    /**
     * 拦截返回键
     */
    override fun onBackPressed() {
    }


    /**
     * Routing reruns only when launchType is "2" and firstResume is false; otherwise onResume
     * leaves routing to the onCreate path.
     */
    override fun onResume() {
        super.onResume()
        if (launchType == "2" && !firstResume) {
            handleLaunchIntent()
        }
    }
}
