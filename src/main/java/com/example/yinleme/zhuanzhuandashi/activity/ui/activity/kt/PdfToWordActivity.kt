/*
 * Shows one file passed in through the "data", "title", "password" and "type" extras, then either
 * unzips it on the device or sends it to a conversion server, chosen by the title. The start
 * button checks storage permission first, then login. In unzip mode it calls startUnzip. Otherwise
 * requestServiceAddress fetches a server and hands ConvertManager the multipart body and API path
 * built from the title. Unzipping runs on a plain thread and reports back through messageHandler
 * with what 1 (success) or 2 (failure). fileKey links the server record saved before unzipping to
 * later status updates and to the list screen opened afterwards.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.blankj.utilcode.util.EncryptUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.lingala.zip4j.ZipFile

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.CachePathUtil
import unnamed.ConvertManager
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.FlavorChecker
import unnamed.HandleTypeManager
import unnamed.ImageLoader
import unnamed.LoadingDialog
import unnamed.Logger
import unnamed.LoginUtils
import unnamed.PermissionHelper
import unnamed.ToastUtil
import unnamed.UnzipFinishedEvent

//PDF转换
class PdfToWordActivity : BaseActivity<BasePresenter>(){

    /**
     * Parsed from the "data" extra in onCreate. Most later code dereferences it with !!, so it
     * must be non-null, with a path and a size, once onCreate has run.
     */
    private var fileBean: FileInForBean? = null
    private var loadingDialog2: LoadingDialog? = null
    /**
     * Read only in onDestroy, where the cache file derived from it is deleted.
     */
    private var tempFilePath = ""// 用于存储文件路径
    private var title: String = ""//标题
    /**
     * Sent as the "password" form field for the PDF titles in buildMultipartBody.
     */
    private var password: String = ""//密码
    /**
     * Passed on to HandleTypeManager, OpenVipActivity, UnZipListActivity and ConvertManager.
     */
    private var handleType: String = ""//处理方式：
    /**
     * Set fresh in startUnzip for each new unzip. It keeps its previous value, "" at first, when
     * the target folder already exists.
     */
    var fileKey= ""//记录的key
    override fun createPresenter(): BasePresenter = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.qntpys.R.layout.activity_pdf_to_word)
        findViewById<View>(R.id.layout_status_height).apply {
            layoutParams.height = AppUtils.getStatusBarHeightOf(this@PdfToWordActivity)
        }
        loadingDialog2 = LoadingDialog()
        fileBean = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // toString on a missing extra gives the text "null", not "". A missing title then matches
        // no branch, and a missing password is sent as "null".
        title = intent.getStringExtra("title").toString()
        password = intent.getStringExtra("password").toString()
        handleType = intent.getStringExtra("type").toString()
        AppUtils.refreshVipInfo()

        findViewById<TextView>(R.id.activity_pdf_to_word_name).text = fileBean?.name
        // The !! throws if the parsed bean or its size is null, so a missing or empty "data" extra
        // ends onCreate here.
        findViewById<TextView>(R.id.activity_pdf_to_word_size).text = AppUtils.formatFileSize(fileBean?.size!!)
        findViewById<TextView>(R.id.activity_pdf_to_word_name).isSelected = true
        ImageLoader.load(
            FileTypeHelper.getInstance().getFileIcon(this@PdfToWordActivity, AppUtils.getFileExtension(fileBean?.path), 2),
            findViewById<ImageView>(R.id.activity_pdf_to_word_image),
            com.example.yinleme.qntpys.R.drawable.image_default
        )
        // 设置标题和按钮文本
        val titleText = if (title == "解压文件") "ZIP解压" else title
        findViewById<TextView>(R.id.activity_pdf_to_word_title).text = titleText

        // 返回按钮
        findViewById<ImageView>(R.id.activity_pdf_to_word_back).setOnClickListener { finish() }
        if (title == "解压文件") {
            findViewById<RelativeLayout>(R.id.activity_pdf_to_word_share).visibility=View.VISIBLE
            findViewById<TextView>(R.id.activity_pdf_to_word_start).text = "开始解压"
            findViewById<LinearLayout>(R.id.activity_pdf_to_word_hint_text).visibility=View.GONE
            findViewById<TextView>(R.id.activity_pdf_to_word_service_hint).visibility=View.GONE

        }
        HandleTypeManager.getInstance().bind(this@PdfToWordActivity, handleType)
        findViewById<TextView>(R.id.activity_pdf_to_word_start).setOnClickListener {
            //文件权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    if (prefs.getBoolean("isRefusePermission", false)) {
                        showStoragePermissionDialog()
                        return@setOnClickListener
                    } else {
                        showStoragePermissionDialog()
                        return@setOnClickListener
                    }
                }
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (prefs.getBoolean("isCheckPermissions", false)) {
                        showPermissionDialog()
                        return@setOnClickListener
                    } else {
                        AppUtils.requestPermissions(this, storagePermissions)
                        return@setOnClickListener
                    }
                }
            }
            // Login is checked only after permission passes, so a user without permission never
            // sees the login prompt first.
            if (app.token.isEmpty()) {
                //弹出登录提示
                showLoginDialog()
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.activity_pdf_to_word_start).text.toString() == "开始解压") {
                startUnzip()
                return@setOnClickListener
            }
            // Every other title is a one-file conversion on the conversion server.
            showLoadingDialog()
            requestServiceAddress()
        }

        // The same hint view is given to ConvertManager, so its text can change after a
        // conversion. A tap opens customer service only when the current text contains "联系客服".
        findViewById<TextView>(R.id.activity_pdf_to_word_hint).setOnClickListener {
            if (findViewById<TextView>(R.id.activity_pdf_to_word_hint).text.toString()
                    .contains("联系客服")
            ) {
                startActivity(
                    Intent(
                        this,
                        CustomerServiceActivity::class.java
                    )
                )
            }
        }
        // The free count is fetched only when it is still 0 and the flavor check passes. The
        // result is stored in App.freeCountL.
        if (App.freeCountL == 0&&FlavorChecker.isEnabled()) {
            loadFileCount("1")
        }
        // Members share the original file through FileProvider, with authority = package name +
        // ".fileprovider", e.g. "a.b" gives "a.b.fileprovider". Everyone else is sent to
        // OpenVipActivity with handleType.
        findViewById<RelativeLayout>(R.id.activity_pdf_to_word_share).setOnClickListener {
            if (App.memberFlagA == "1") {
                val info: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                val authority = info.packageName + ".fileprovider"
                val shareIntent = Intent(Intent.ACTION_SEND)
                val uri =
                    FileProvider.getUriForFile(this, authority, File(fileBean?.path))
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.type = FileTypeHelper.getInstance()
                    .getMimeType(fileBean?.path)
                startActivity(Intent.createChooser(shareIntent, "分享" + fileBean?.path + "到"))
            } else {
                val intent = Intent(this, OpenVipActivity::class.java)
                intent.putExtra("handleType", handleType)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The converter is released before the cache file is deleted. Both happen on every
        // destroy, whether or not a job ran.
        ConvertManager.getInstance().release()
        File(CachePathUtil.getCachePath(tempFilePath)).delete()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a membership change made while another screen was
        // on top updates the VIP badge.
        if (App.memberFlagA == "1") {
            findViewById<ImageView>(R.id.activity_pdf_to_word_share_vip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.activity_pdf_to_word_share_vip).visibility = View.VISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only App.channelCode is handled. When access is granted, App.downDir is created. On the
        // first denial only the flag is set, so the next start tap shows the app's own dialog.
        // Later denials show it at once. PermissionHelper is cleared for every request code.
        if (requestCode == App.channelCode) {
            if (packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // 初始化特定目录
                val directory = File(App.downDir)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
            } else {
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    showPermissionDialog()
                } else {
                    prefs.putBoolean("isCheckPermissions", true)
                }
            }
        }
        PermissionHelper.getInstance().clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("resultCode:" + resultCode + "----" + "requestCode:" + requestCode)
        // With request code 30003, the download folder is made only if all-files access now holds
        // on Android 11 or later. With 40001, it is made only if read permission is granted. Other
        // codes are only logged.
        if (requestCode == 30003) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                // 初始化特定目录
                val directory = File(App.downDir)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
            }
        } else if (requestCode == 40001) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // 初始化特定目录
                val directory = File(App.downDir)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
            }
        }
    }

    /**
     * Fire-and-forget: the record carries source "local", the file size at path, channel, device
     * model, package and version name. An error becomes an empty BaseSocketBean, so the stream
     * never fails. The reply is only logged.
     */
    fun saveRecord(key: String, type: String, name: String, path: String) {
        Logger.log("createRecord:key" + key)
        val apiService = ApiClient.getApi()
        val appPackageName = unnamed.AppUtils.getAppPackageName()
        apiService.addFileRecord(
            key,
            name,
            "local",
            type,
            FileUtils.getFileSize(path).toString(),
            app.getChannel(),
            app.getExtraId(),
            AppUtils.getDeviceModel(),
            appPackageName,
            com.blankj.utilcode.util.AppUtils.getAppVersionName()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext { baseSocketBean: BaseSocketBean? ->
                Logger.log("baseSocketBean:" + Gson().toJson(baseSocketBean))
            }
            .doOnError { throwable: Throwable? -> }
            .subscribe()
    }

    fun startUnzip() {
        // Folder name is the path text between the first "/" and the last ".", added to
        // App.unzipDir. For example, "/sdcard/a.zip" gives App.unzipDir + "sdcard/a". The path
        // must hold a "." after its first "/", or substring throws.
        val unZipPath: String =
            (App.unzipDir
                    + fileBean?.path!!.substring(
                fileBean?.path!!.indexOf("/") + 1,
                fileBean?.path!!.lastIndexOf("."))
                )
        Logger.log("unZipPath111："+unZipPath)
        // An existing folder means this file was unzipped before, so nothing is extracted. The
        // list opens with isKey false, and fileKey is not regenerated.
        if (File(unZipPath).exists()) {
            ToastUtil.show("该解压文件已存在，可直接前往文件库查看！")
            openUnzipList(unZipPath, false)
            return
        }
        val name = AppUtils.getFileNameFromPath(fileBean?.path!!)
         // Lowercase MD5 hex of extra id + file name + current millis + 10 random characters.
         // Unzipping the same file twice therefore gives different keys.
         fileKey = EncryptUtils.encryptMD5ToString(app.getExtraId() + name + System.currentTimeMillis() + AppUtils.randomString(10)).lowercase()

        //保存记录
        saveRecord(fileKey, "unzipfile", name, fileBean?.path!!)
        Logger.log("namename:" + name)
        Logger.log("filePath:" + fileBean?.path!!)
        val zfile = File(fileBean?.path)
        // Encryption is read from the zip header. Encrypted archives go through the password
        // dialog, which reports a code. With "1" the success message is posted with unZipPath.
        // With "2" loading is hidden and the record is marked "2". Any other code only hides
        // loading on the worker thread.
        if (ZipFile(zfile).isEncrypted()) {
            hideLoading()
            // 文件加密，弹出密码输入框
            showPasswordDialog(
                this,
                zfile,
                unZipPath
            ) { code -> // 密码验证结果回调
                Handler().post {
                    // Handler().post runs this on the main thread, where the dialog can be shown.
                    // The worker thread below starts without waiting for it.
                    if (code == "3"){
                        showLoadingDialog()
                    }
                }

                    Thread {
                        if (code == "1") {
                            val message = Message()
                            message.what = 1
                            message.obj = unZipPath
                            messageHandler.sendMessage(message)
                        } else if (code == "2") {
                            hideLoading()
                            updateRecordStatus(fileKey, "2")
                        } else {
                            hideLoading()
                        }
                    }.start()

            }
        } else {
            // Plain archives unzip off the main thread. The result reaches the UI only through
            // messageHandler.
            Thread {
                unzipInBackground(zfile, unZipPath, fileBean?.path!!)
            }.start()
        }
    }

    /**
     * Any exception while extracting becomes what 2. Success becomes what 1. Both carry the target
     * folder in obj.
     */
    fun unzipInBackground(
        zfile: File,
        unZipPath: String,
        filePath: String) {
        try {
            AppUtils.unzip(zfile, unZipPath)
            val message = Message()
            message.what = 1
            message.obj = unZipPath
            messageHandler.sendMessage(message)
        } catch (e: Exception) {
            val message = Message()
            message.what = 2
            message.obj = unZipPath
            messageHandler.sendMessage(message)
            Logger.log("解压失败==" + e)
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread. That
     * lets handleMessage touch views and start activities posted from the unzip threads.
     */
    val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    hideLoading()
                    ToastUtil.show("解压成功!")
                    openUnzipList(msg.obj as String, true)
                }
                2 -> {
                    hideLoading()
                    ToastUtil.show("解压失败!")
                    updateRecordStatus(fileKey,"2")
                }
            }
        }
    }
    //更新记录
    fun updateRecordStatus(key: String, status: String) {
        // Only status "2" is sent in this class, after a failed or rejected unzip. Errors become
        // an empty BaseSocketBean and both outcomes are only logged.
        val apiService = ApiClient.getApi()
        apiService.updateRecord(key, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext { baseSocketBean: BaseSocketBean? ->
                Logger.log("upRecord","更新结果的key1：")

            }
            .doOnError { throwable: Throwable? ->
                Logger.log("upRecord","更新结果的key2：")
            }
            .subscribe()
    }
    /**
     * Posts UnzipFinishedEvent and then opens the list with the folder, isKey, the current fileKey
     * and handleType. It finishes this screen, so going back skips it. isKey is true after a fresh
     * unzip and false when the folder already existed.
     */
    fun openUnzipList(path: String, isKey: Boolean) {
        Logger.log("解压path：" + path)
        hideLoading()
        EventBus.getDefault().post(UnzipFinishedEvent())
        val intent = Intent(this@PdfToWordActivity, UnZipListActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("isKey", isKey)
        intent.putExtra("fileKey", fileKey)
        intent.putExtra("handleType", handleType)
        startActivity(intent)
        finish()
    }

    /**
     * On code 1 with data, the body and path are built here and passed with the hint and start
     * views to ConvertManager. A network error becomes an empty ServiceAddressBean and goes
     * through the same check.
     */
    fun requestServiceAddress() {
        ApiClient.getApi()
            .getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ServiceAddressBean() }
            .doOnNext {
                hideLoading()
                if (it.code == 1 && it.data != null) {
                    ConvertManager.getInstance().startConvert(this, fileBean, it, findViewById(R.id.activity_pdf_to_word_hint), title, buildMultipartBody(it), getApiPath(), handleType, findViewById(R.id.activity_pdf_to_word_start))
                } else {
                    ToastUtil.show("获取转换地址失败!")
                }
            }
            .subscribe()
    }

    /**
     * The upload of the conversion server: the common fields, the fields of this title (PDF titles
     * carry the file's password), then the file.
     */
    fun buildMultipartBody(bean: ServiceAddressBean): MultipartBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // file_key is the MD5 of 20 random characters. It is separate from the fileKey field used
        // for unzip records.
        builder.addFormDataPart("userid", app.loginUserId)
            .addFormDataPart("AppSecret", bean.data.appSecret)
            .addFormDataPart("serverid", bean.data.serverid)
            .addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(AppUtils.randomString(20)))
        // Free users get the page limit, as in PdfCompressActivity.
        val pageValue = if (LoginUtils.needPageLimit(this) && App.memberFlagA == "0") App.flagW.toString() else ""
        // Titles not listed get only the common fields and the file. For example, "CAD转DWF" and
        // "转成Word" have paths in getApiPath but no extra fields. With a page limit,
        // App.memberFlagA "0" and App.flagW 5, page_value is "5". Otherwise it is "".
        when (title) {
            "PDF转Word" -> builder.addFormDataPart("data_format", "docx").addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue)
                .addFormDataPart("data_ocr", "").addFormDataPart("data_quality", "").addFormDataPart("password", password)
            "PDF转Excel" -> builder.addFormDataPart("data_format", "xlsx").addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue).addFormDataPart("password", password)
            "PDF转PPT" -> builder.addFormDataPart("data_format", "pptx").addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue).addFormDataPart("password", password)
            "PDF转Html", "PDF转TXT" -> builder.addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue).addFormDataPart("password", password)
            "PDF转图片" -> builder.addFormDataPart("data_format", "png").addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue)
                .addFormDataPart("merge_all", "").addFormDataPart("data_quality", "").addFormDataPart("password", password)
            "PDF转CAD" -> builder.addFormDataPart("data_format", "dxf").addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue)
                .addFormDataPart("merge_all", "").addFormDataPart("data_version", "").addFormDataPart("password", password)
            "PDF解密", "PDF删减水印" -> builder.addFormDataPart("password", password)
            "Word转图片", "PPT转图片", "Excel转图片" -> builder.addFormDataPart("data_format", "jpg").addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue)
                .addFormDataPart("merge_all", "").addFormDataPart("data_quality", "")
            "WPS转PDF", "XPS转PDF", "Excel转PDF", "TXT转PDF", "Word转PDF", "PPT转PDF" -> builder.addFormDataPart("page_type", "").addFormDataPart("page_value", pageValue)
            "CAD转PDF" -> builder.addFormDataPart("color_type", "").addFormDataPart("color_value", "")
            "CAD转图片" -> builder.addFormDataPart("data_format", "").addFormDataPart("color_type", "").addFormDataPart("color_value", "").addFormDataPart("data_quality", "")
            "CAD版本转换" -> builder.addFormDataPart("data_format", "dxf").addFormDataPart("data_version", "")
        }
        // The file part is added last, named after the file and sent as application/octet-stream
        // straight from fileBean's path.
        val file = File(fileBean!!.path)
        builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        return builder.build()
    }

    /**
     * Path of this title on the conversion server.
     */
    fun getApiPath(): String {
        // Any title not listed, including "解压文件", maps to "". That value is still passed to
        // ConvertManager as is.
        return when (title) {
            "PDF转Word" -> "/doc/pdf2word"
            "PDF转Excel" -> "/doc/file2excel"
            "PDF转PPT" -> "/doc/file2ppt"
            "PDF转Html" -> "/doc/pdf2html"
            "PDF转TXT" -> "/doc/pdf2txt"
            "PDF转图片" -> "/doc/pdf2img"
            "PDF转CAD" -> "/cad/pdf2cad"
            "PDF解密" -> "/pdf/crack"
            "PDF删减水印" -> "/pdf/deletewater"
            "Word转PDF" -> "/doc/word2pdf"
            "Excel转PDF" -> "/doc/excel2pdf"
            "PPT转PDF" -> "/doc/ppt2pdf"
            "TXT转PDF" -> "/doc/txt2pdf"
            "XPS转PDF" -> "/doc/xps2pdf"
            "WPS转PDF" -> "/doc/wps2pdf"
            "Word转图片" -> "/doc/word2img"
            "PPT转图片" -> "/doc/ppt2img"
            "Excel转图片" -> "/doc/excel2img"
            "CAD转PDF" -> "/cad/cad2pdf"
            "CAD转图片" -> "/cad/cad2img"
            "CAD转DWF" -> "/cad/cad2dwf"
            "CAD版本转换" -> "/cad/cad2ver"
            "转成Word" -> "/ebook/eb2word"
            "转成TXT" -> "/ebook/eb2txt"
            "转成PDF" -> "/ebook/eb2pdf"
            else -> ""
        }
    }

    fun loadFileCount(mType: String) {
        val apiService = ApiClient.getApi() // 调用接口
        // The query arguments are fixed, and mType is not sent. An error becomes an empty
        // FileCountBean. App.freeCountL changes only when the reply has code 1, and loading is
        // hidden on every reply.
        apiService.getFileCount(app.getExtraId(), "0", "1", "",  "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext { baseSocketBean: FileCountBean? ->
                hideLoading()
                if (baseSocketBean != null) {
                    if (baseSocketBean.code == 1) {
                        App.freeCountL = baseSocketBean.data
                    }
                }
            }
            .doOnError { throwable: Throwable? -> hideLoading() }
            .subscribe()
    }
}
