/*
 * Shows one document file passed in through intent extras: PDFs render in a PDFView behind a
 * loading dialog, and any other type opens in a TbsReaderView added to a container. The Save,
 * Share and Convert buttons check storage access first (all-files access on Android 11+,
 * READ_EXTERNAL_STORAGE below that), and Save and Share also check App.memberFlagA, sending users
 * without "1" to OpenVipActivity. When access must first be granted, onActivityResult or
 * onRequestPermissionsResult later reads isSaveMode to resume either saveToDcim or conversion
 * through FileTypeHelper. onCreate fills filePath, password, title and handleType, and every later
 * handler and ZhuanHuanAdapter reads them, so onCreate must run first.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.ImageTextBean
import com.github.barteksc.pdfviewer.PDFView
import com.tencent.smtt.sdk.TbsReaderView
import com.umeng.analytics.MobclickAgent
import java.io.File
import unnamed.ApiClient
import unnamed.AppUtils
import io.reactivex.schedulers.Schedulers
import unnamed.DrawableIds
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.FileTypeHelper
import unnamed.PermissionHelper
import unnamed.StorageUtils
import unnamed.BasePresenter
import unnamed.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers

class TbsWebviewActivity : BaseActivity<BasePresenter>() {

    /**
     * Dismissed by ZhuanHuanAdapter just before it finishes the activity after starting a
     * conversion; the null-safe call does nothing when no dialog was assigned.
     */
    var tipDialog: AlertDialog? = null

    /** 权限引导弹窗 */
    var allFilesAccessDialog: AlertDialog? = null

    /** 待执行动作区分（保存 or 分享） */
    var isSaveMode = false

    /** PDF总页数 */
    var pageCount = 0

    /** 文档阅读器 */
    var readerView: TbsReaderView? = null

    override fun createPresenter() = BasePresenter()

    /**
     * Path from the "path" extra; save, share, convert and ZhuanHuanAdapter all read it.
     */
    var filePath = ""
    /**
     * Last segment of filePath; used for the share chooser text, the MIME type lookup and the DCIM
     * file name.
     */
    var fileName = ""
    /**
     * Given to PDFView to open protected PDFs and passed on to every openConvert call.
     */
    var password = ""
    /**
     * Starts as the "title" extra, but for non-HTML files onCreate replaces it with the first
     * convert type's title, and later openConvert calls receive that value.
     */
    var title = ""

    /**
     * Written by ZhuanHuanAdapter with the title of the tapped item.
     */
    var pendingName = ""
    /**
     * Forwarded unchanged to OpenVipActivity and to the relaunched activity in onNewIntent.
     */
    var handleType = ""

    /**
     * Resumes the interrupted action when the user comes back from the settings screen; resultCode
     * is only logged, and each branch decides by checking the permission again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("resultCode:$resultCode----requestCode:$requestCode")
        when (requestCode) {
            // 文件访问权限（Android 11+）
            30003 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                // 30003 is the code onGrantClick uses; App.downDir is created if it is missing
                // before either action continues.
                val file = File(App.downDir)
                if (!file.exists()) file.mkdirs()

                // Only onSaveClick sets isSaveMode true and only onShareClick sets it false, so a
                // user who reached the dialog from Save gets the file saved here.
                if (isSaveMode) {
                    saveToDcim(filePath)
                } else {
                    // Conversion hands off to FileTypeHelper, and the activity then closes itself
                    // and the guidance dialog.
                    FileTypeHelper.getInstance().openConvert(this, title, password, filePath)
                    allFilesAccessDialog?.dismiss()
                    finish()
                }
            }
            // 保存文件时申请的文件访问权限（Android 11+）
            30005 -> {
                // 30005 comes from onSaveClick's direct trip to settings, so a grant here goes
                // straight to saving.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                    saveToDcim(filePath)
                }
            }
            // 旧版本存储权限（Android 10-）
            40001 -> {
                // Pre-Android 11 branch; it follows the same save-or-convert split as 30003 once
                // READ_EXTERNAL_STORAGE is granted.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val file = File(App.downDir)
                    if (!file.exists()) file.mkdirs()

                    if (isSaveMode) {
                        saveToDcim(filePath)
                    } else {
                        FileTypeHelper.getInstance().openConvert(this, title, password, filePath)
                        allFilesAccessDialog?.dismiss()
                        finish()
                    }
                }
            }
        }
    }
    /**
     * 保存按钮点击
     */
    private fun onSaveClick(view: View) {
        // Permission is checked before membership, so a user without access never reaches the
        // membership check on this click; after a grant the save resumes in onActivityResult.
        isSaveMode = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // When the stored "isRefusePermission" flag is true, the in-app dialog is shown,
                // and its button uses code 30003; otherwise settings opens directly with 30005.
                // With isSaveMode true, both codes end in saveToDcim.
                if (prefs.getBoolean("isRefusePermission", false)) {
                    showAllFilesAccessDialog()
                } else {
                    // An exception from building or launching the settings intent is only logged,
                    // which leaves the user on this screen.
                    try {
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())) {
                            val intent =
                                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                            // The package: URI opens the all-files access page for this app rather
                            // than the general list.
                            val uri = Uri.parse(String.format("package:%s", packageName))
                            intent.data = uri
                            startActivityForResult(intent, 30005)
                        }
                    } catch (e: java.lang.Exception) {
                        Logger.log("requestPermission Exception: ${e.message}")
                    }
                }
                // Returning here means nothing more happens until the settings result comes back.
                return
            }
            // Only the value "1" saves at once; any other value opens OpenVipActivity with
            // handleType.
            if (App.memberFlagA == "1") {
                saveToDcim(filePath)
                return
            }
            startActivity(
                Intent(
                    this,
                    OpenVipActivity::class.java
                ).apply { putExtra("handleType", handleType) })
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (App.memberFlagA == "1") {
                    saveToDcim(filePath)
                    return
                }
                startActivity(
                    Intent(
                        this,
                        OpenVipActivity::class.java
                    ).apply { putExtra("handleType", handleType) })
                return
            }
            // "isCheckPermissions" records that the system prompt was already requested once; the
            // first click asks the system and later clicks show showPermissionDialog instead.
            if (prefs.getBoolean("isCheckPermissions", false)) {
                showPermissionDialog()
            } else {
                AppUtils.requestPermissions(this, storagePermissions)
                // The flag is written right after the request, before the user has answered it.
                prefs.putBoolean("isCheckPermissions",true)
            }
        }
    }

    /**
     * 分享按钮点击
     */
    private fun onShareClick(view: View) {
        // Share has no storage check, only the membership check; isSaveMode is reset so that any
        // later permission callback takes the conversion branch.
        isSaveMode = false
        if (App.memberFlagA == "1") {
            MobclickAgent.onEvent(this, "yulan_click_share")
            // The package name read back here builds the "<package>.fileprovider" authority, which
            // must match a FileProvider declared for the app; getUriForFile throws
            // IllegalArgumentException for files outside that provider's configured paths.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val packageName = packageInfo.packageName
            val shareIntent = Intent(Intent.ACTION_SEND)
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(filePath))
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // The MIME type comes from fileName, so a file name without a usable extension
            // controls what the chooser offers.
            shareIntent.type = FileTypeHelper.getInstance().getMimeType(fileName)
            startActivity(Intent.createChooser(shareIntent, "分享${fileName}到"))

            // The chooser has already been launched, so loading banners does not delay sharing.
            loadBanners()
            return
        }

        startActivity(
            Intent(
                this,
                OpenVipActivity::class.java
            ).apply { putExtra("handleType", handleType) })
    }

    /**
     * 转换按钮点击
     */
    private fun onConvertClick(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // With access granted there is no membership check; conversion starts with the
                // title set in onCreate and this screen closes.
                FileTypeHelper.getInstance().openConvert(this, title, password, filePath)
                finish()
            } else {
                if (prefs.getBoolean("isRefusePermission", false)) {
                    showAllFilesAccessDialog()
                } else {
                    showAllFilesAccessDialog()
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                FileTypeHelper.getInstance().openConvert(this, title, password, filePath)
                finish()
            } else {
                // Unlike onSaveClick, this branch does not set "isCheckPermissions";
                // onRequestPermissionsResult sets it when the request is denied.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    showPermissionDialog()
                } else {
                    AppUtils.requestPermissions(this, storagePermissions)
                }
            }
        }
    }

    /**
     * 关闭权限弹窗
     */
    private fun onDismissClick(view: View) {
        allFilesAccessDialog?.dismiss()
    }

    /**
     * 授予权限按钮点击
     */
    private fun onGrantClick(view: View) {
        // Reached from the dialog's OK button. If access is already granted, nothing is launched
        // and the dialog stays open until dismissed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    val uri = Uri.parse(String.format("package:%s", packageName))
                    intent.data = uri
                    startActivityForResult(intent, 30003)
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.log("requestPermission Exception: ${e.message}")
        }
    }

    /**
     * 返回按钮点击
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * PDF加载完成回调
     */
    private fun onLoadComplete(totalPages: Int) {
        // Only logs; the loading dialog waits for a drawn page in onPageDrawn.
        Logger.log("TbsWebviewActivity加载完成")
    }

    /**
     * PDF页面绘制完成回调
     */
    private fun onPageDrawn(canvas: Canvas?, pageWidth: Float, pageHeight: Float, page: Int) {
        // page is zero-based. pageCount comes from onPageRendered, and while it is still 0 neither
        // branch runs, so loading stays visible until a later draw. Example: a 3-page PDF drawing
        // page 0 gives currentPage 1 with pageCount 3, so the loading dialog hides.
        val currentPage = page + 1
        Logger.log("TbsWebviewActivity: 页面绘制完成 - 第${currentPage}页")

        // 当PDF只有1页时，在第1页绘制完成后就隐藏加载提示
        if (pageCount == 1 && page == 0) {
            hideLoading()
        }
        // 当PDF有多页时，任一页面绘制完成后隐藏加载提示
        else if (pageCount > 1 && currentPage >= 1) {
            Logger.log("TbsWebviewActivity: 所有页面onDrawAll完成")
            hideLoading()
        }
    }

    /**
     * PDF页面渲染完成回调
     */
    private fun onPageRendered(totalPages: Int) {
        // Stores the total that onPageDrawn uses to tell single-page from multi-page PDFs.
        Logger.log("TbsWebviewActivity: 渲染完成 - 总页数:$totalPages")
        // 记录总页数，但不在此处隐藏加载提示
        pageCount = totalPages
    }

    /**
     * Only App.channelCode is handled. The grant is read from packageManager rather than from
     * grantResults, and a grant resumes save or conversion the same way as onActivityResult.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == App.channelCode) {
            if (packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val file = File(App.downDir)
                if (!file.exists()) file.mkdirs()

                if (isSaveMode) {
                    saveToDcim(filePath)
                } else {
                    FileTypeHelper.getInstance().openConvert(this, title, password, filePath)
                    allFilesAccessDialog?.dismiss()
                    finish()
                }
            } else {
                // On the first denial only the flag is stored, so the next Save or Convert click
                // shows showPermissionDialog instead of the system prompt.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    showPermissionDialog()
                } else {
                    prefs.putBoolean("isCheckPermissions",true)
                }
            }
        }

        // PermissionHelper is cleared for every request code, including codes this method ignores.
        PermissionHelper.getInstance().clear()
    }

    /**
     * Does nothing unless App.memberFlagA is "1". The request runs on the io scheduler and is
     * observed on the main thread, and onErrorReturn turns a failure into an empty BannerBean, so
     * the stream finishes normally instead of ending in an error.
     */
    fun loadBanners() {
        if (App.memberFlagA != "1") return

        ApiClient.getApi().getBanners("7", "app")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { throwable ->
                BannerBean()
            }
            .doOnNext { response ->
            }
            .doOnError { throwable ->
            }
            .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tbs_webview)
        // Sizes the top spacer view to the status bar height so the content starts below the
        // status bar.
        findViewById<View>(R.id.layout_status_height)
            .layoutParams
            .height = AppUtils.getStatusBarHeightOf(this)

        // toString() on a missing extra gives the text "null", so a missing "path" yields a File
        // named "null" rather than a crash.
        filePath = intent.getStringExtra("path").toString()
        password = intent.getStringExtra("password").toString()
        title = intent.getStringExtra("title").toString()
        handleType = intent.getStringExtra("handleType").toString()
        Logger.log("TbsWebviewActivitytitle:$title")
        val file: File = File(filePath)
        fileName = file.name
        findViewById<ImageView>(R.id.activity_tbs_webview_back).setOnClickListener(::onBackClick)
        // The extension is uppercased and checked with contains, so any extension containing "PDF"
        // in any case goes to PDFView.
        val fileExtension: String = AppUtils.getFileExtension(filePath).uppercase()
        if (!fileExtension.contains("PDF")) {
            // 非PDF文件使用TBS阅读器打开
            readerView = TbsReaderView(this, ReaderCallback())
            // The reader view is inserted at index 0 of the container and fills it; openReader
            // depends on readerView being assigned first.
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            findViewById<LinearLayout>(R.id.activity_tbs_webview_addview).addView(readerView,0,lp)
            openReader(filePath, fileName)
        } else {
            // The loading dialog shown here is hidden only by onPageDrawn.
            showLoadingDialogWithText("正在加载中…")
            findViewById<LinearLayout>(R.id.activity_tbs_webview_addview).visibility = View.GONE

            findViewById<PDFView>(R.id.activity_tbs_webview_pdfView).visibility=View.VISIBLE
            // Rendering starts at page 0 with 5 units between pages; the password unlocks
            // protected PDFs, and the three callbacks drive the page count and the loading dialog.
            findViewById<PDFView>(R.id.activity_tbs_webview_pdfView).fromFile(file)
                .defaultPage(0)
                .spacing(5)
                .password(password)
                .enableAnnotationRendering(true)
                .onLoad( ::onLoadComplete)
                .onDrawAll(::onPageDrawn)
                .onRender(::onPageRendered)
                .load()
        }

        findViewById<RelativeLayout>(R.id.activity_tbs_webview_save).setOnClickListener {
            onSaveClick(
                it
            )
        }
        findViewById<RelativeLayout>(R.id.activity_tbs_webview_fenxiang).setOnClickListener {
            onShareClick(it)
        }
        // Both sides are uppercased, so any name containing ".html" in any case keeps the convert
        // button hidden. For other files, get(0) throws when FileTypeHelper returns an empty list,
        // and !! throws when that entry's title is null.
        var name = fileName.uppercase()
        var htmlExtension = ".html".uppercase();
        if (!name.contains(htmlExtension)) {
            findViewById<TextView>(R.id.activity_tbs_webview_zhuanhuan).visibility = View.VISIBLE
            title = FileTypeHelper.getInstance().getConvertTypes("", fileName).get(0).title!!

            findViewById<TextView>(R.id.activity_tbs_webview_zhuanhuan).text = title
        }
        // The listener is attached even when the button stays hidden for HTML files.
        findViewById<TextView>(R.id.activity_tbs_webview_zhuanhuan).setOnClickListener {
            onConvertClick(it)
        }
    }

    /**
     * readerView is set only for non-PDF files, so PDF screens skip this cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (readerView != null) {
            readerView!!.onStop()
            readerView!!.destroyDrawingCache()
        }
    }


    /**
     * The current reader is stopped, and this instance relaunches itself with the new extras and
     * then finishes, so all of onCreate's setup runs again on a fresh instance. A missing "path",
     * "password" or "title" extra throws a NullPointerException, while a missing "handleType"
     * becomes "null".
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(readerView!=null) {
            readerView!!.onStop()
        }

        filePath = intent!!.getStringExtra("path")!!
        password = intent!!.getStringExtra("password")!!
        title = intent!!.getStringExtra("title")!!
        handleType = intent!!.getStringExtra("handleType").toString()

        val intent = Intent(this, TbsWebviewActivity::class.java).apply {
            putExtra("path", filePath!!) // 传递文件路径
            putExtra("password", password!!)
            putExtra("title", title!!)
            putExtra("handleType", handleType)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Runs on every resume, so coming back from OpenVipActivity updates the VIP badges on Save and
     * Share.
     */
    override fun onResume() {
        super.onResume()
        if (App.memberFlagA == "1") {
            findViewById<ImageView>(R.id.activity_tbs_webview_fenxiang_vip).visibility = View.GONE
            findViewById<ImageView>(R.id.activity_tbs_webview_save_vip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.activity_tbs_webview_fenxiang_vip).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_tbs_webview_save_vip).visibility = View.VISIBLE

        }
    }


    /**
     * Ignores every reader action, so nothing from the reader flows back into this activity.
     */
    internal class ReaderCallback : TbsReaderView.ReaderCallback {
        override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {
        }
    }

    /**
     * The temporary directory sits directly under the external storage root, and mkdir creates one
     * level only. A failure is logged but opening still goes on. The file opens only when preOpen
     * accepts the extension; otherwise the container stays empty.
     */
    fun openReader(filePath: String?, fileName: String?) {
        // 预览文件
        val bsReaderTemp = (Environment.getExternalStorageDirectory().path
                + "/TbsReaderTemp")
        val bsReaderTempFile = File(bsReaderTemp)

        if (!bsReaderTempFile.exists()) {
            val mkdir = bsReaderTempFile.mkdir()
            if (!mkdir) {
                Logger.log("创建/TbsReaderTemp失败！！！！！")
            }
        }

        val localBundle = Bundle()

        localBundle.putString("filePath", filePath)
        localBundle.putString("tempPath", bsReaderTemp)
        val result = readerView!!.preOpen(AppUtils.getFileExtension(fileName), false)
        if (result) {
            readerView!!.openFile(localBundle)
        }
    }


    /**
     * activity is lateinit and is read only inside the item click listener, so it must be assigned
     * before any item is tapped, or the access throws UninitializedPropertyAccessException.
     */
    class ZhuanHuanAdapter : BaseQuickAdapter<ImageTextBean?, BaseViewHolder?>(0, null) {
        lateinit var activity: TbsWebviewActivity

        override fun convert(holder: BaseViewHolder?, bean: ImageTextBean?) {
            holder?.setText(R.id.item_zhuanhuan_tab_text, bean?.title)
            ImageLoader.load(
                bean?.url,
                holder?.getView<ImageView>(R.id.item_zhuanhuan_tab_image),
                R.drawable.yuan_default
            )

            // Follows the same permission branches as onConvertClick, but converts to the tapped
            // item's title and records it in pendingName first.
            holder?.itemView?.setOnClickListener {
                activity.pendingName = bean?.title.toString()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        FileTypeHelper.getInstance().openConvert(
                            activity,
                            bean?.title,
                            activity.password,
                            activity.filePath
                        )
                        activity.tipDialog?.dismiss()
                        activity.finish()
                    } else {
                        if (activity.prefs.getBoolean("isRefusePermission", false)) {
                            activity.showAllFilesAccessDialog()
                        } else {
                            activity.showAllFilesAccessDialog()
                        }
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        FileTypeHelper.getInstance().openConvert(
                            activity,
                            bean?.title,
                            activity.password,
                            activity.filePath
                        )
                        activity.tipDialog?.dismiss()
                        activity.finish()
                    } else {
                        if (activity.prefs.getBoolean("isCheckPermissions", false)) {
                            activity.showPermissionDialog()
                        } else {
                            AppUtils.requestPermissions(activity, activity.storagePermissions)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the DCIM target name. Example: path "/a/b.pdf" with fileName "b.pdf" ends in ".pdf"
     * and gives DCIM/b.pdf, while fileName "report" gives DCIM/report.pdf. AppUtils.getUniqueName
     * then picks the name used in that folder, the file is copied, and scanFile registers the copy
     * so gallery apps can list it.
     */
    fun saveToDcim(path: String) {
        Logger.log("filePath===" + path)
        var dotExtension = "." + AppUtils.getFileExtension(path);
        var newPath = ""
        if (fileName.lowercase().endsWith(dotExtension.lowercase())) {

            newPath = StorageUtils.getRootPath() + "/DCIM/" + fileName
        } else {
            newPath = StorageUtils.getRootPath() + "/DCIM/" + fileName + dotExtension
        }

        var uniquePath =
            StorageUtils.getRootPath() + "/DCIM/" + AppUtils.getUniqueName(File(newPath).name,
                StorageUtils.getRootPath() + "/DCIM/")

        Logger.log("newPaht===" + uniquePath)
        com.blankj.utilcode.util.FileUtils.copy(path, uniquePath)
        AppUtils.scanFile(this, uniquePath)
        ToastUtil.show("文件已保存在: 内部存储/${"DCIM"} 目录下")
    }

    /**
     * A single dialog instance is reused, but each call lays out and binds its content again.
     * setContentView comes after show() so that it replaces the content AlertDialog installs when
     * it is first shown.
     */
    fun showAllFilesAccessDialog() {
        if (allFilesAccessDialog == null) {
            allFilesAccessDialog = AlertDialog.Builder(this).create()
        }
        allFilesAccessDialog?.show()
        allFilesAccessDialog?.setCanceledOnTouchOutside(false) // 禁用点击外部关闭

        val window = allFilesAccessDialog?.window!!
        window.setContentView(R.layout.dialog_permissoon)
        window.setGravity(Gravity.BOTTOM)

        //这里我们来掉整个弹窗的padding以及弹窗宽度以及L及R的Margin
        window.decorView.setPadding(0, 0, 0, 0)
        // Zero decor padding, full width and no horizontal margin let the layout span the screen
        // at the bottom.
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0f
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)


        // 允许弹窗获取焦点及输入法
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        // Clearing these flags lets the dialog window take focus and the input method.
        window.clearFlags(flags)
        // 控件
        val okBtn = window.findViewById<TextView>(R.id.dialog_permissoon_ok)
        val cancelBtn = window.findViewById<TextView>(R.id.dialog_permissoon_cancel)
        val dialog_permissoon_image = window.findViewById<ImageView>(R.id.dialog_permissoon_image)
        val dialog_permissoon_title = window.findViewById<TextView>(R.id.dialog_permissoon_title)
        val dialog_permissoon_content = window.findViewById<TextView>(R.id.dialog_permissoon_content)
        // The logo, app title and message are bound on every show, and the message embeds the app
        // name.
        dialog_permissoon_image.setImageDrawable(ContextCompat.getDrawable(this, DrawableIds.logoIcon))
        dialog_permissoon_title.text = this.getString(R.string.title_name)
        dialog_permissoon_content.text =
            "为了快速查看和保存文档、照片，请允许${this.getString(R.string.title_name)}访问设备上的文件。"

        // Cancel only dismisses the dialog; OK goes to the all-files access settings with code
        // 30003, which onActivityResult handles.
        cancelBtn.setOnClickListener ( ::onDismissClick )
        okBtn.setOnClickListener ( ::onGrantClick )
    }
}
