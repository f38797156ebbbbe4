/*
 * Runs a batch of files one at a time through a conversion or compression job picked by the
 * "title" extra, showing each file's progress in a list and the batch progress in a bar.
 * processNextFile takes the first item with status 0. Smart image compression and video
 * compression run locally on a worker thread and report back through handler. Every other job
 * takes the server path: handleSingleFile and requestServiceAddress get a server, startUpload
 * sends the file, pollConvertTimeout with pollUploadStatus waits for the conversion, and
 * downloadFile fetches the result. The processing flag, progressValue, fileKey and the ticker
 * Disposables belong to whichever file is in flight. Once no item is pending, onAllTasksFinished
 * shows the totals and, for image compression, registers the output folder.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.itextpdf.text.pdf.PdfReader
import com.umeng.analytics.MobclickAgent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import unnamed.ApiClient
import unnamed.AppInitializer
import unnamed.CachePathUtil
import io.reactivex.disposables.Disposable
import unnamed.DownloadHelper
import com.blankj.utilcode.util.EncryptUtils
import unnamed.FileUtils
import unnamed.FileTypeHelper
import unnamed.Logger
import okhttp3.MediaType
import okhttp3.MultipartBody
import io.reactivex.Observable
import io.reactivex.Observer
import unnamed.BasePresenter
import okhttp3.RequestBody
import unnamed.ToastUtil
import io.reactivex.schedulers.Schedulers
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFprobeKit

/**
 * Intent extras: "title" picks the job, "type" is kept as handleType for viewers and the folder
 * record, and "data" is a JSON list of FileInForBean; per-title options are read in onCreate. Item
 * status values as this class sets them: 0 pending, 5 PDF being checked, 3 uploading or
 * compressing, 4 downloading, 2 done, -1 failed.
 */
class PiLiangActivity : BaseActivity<BasePresenter>() {
    override fun createPresenter(): BasePresenter = BasePresenter()

    companion object {
        // Equal to the "图片压缩" literal that several checks below compare title with directly, so
        // both spellings select the same branch.
        private const val CATEGORY_IMAGE_COMPRESS = "图片压缩"
    }

    /**
     * Initial time estimate of 120 seconds per file, in milliseconds; e.g. 3 files give 360000.
     */
    @JvmField
    var totalTimeMillis: Long = 0

    /**
     * Created once and reshown for each protected PDF; showPasswordDialog sets its content view
     * and listeners again on every call, so they refer to the current item.
     */
    @JvmField
    var pwdDialog: AlertDialog? = null

    /**
     * Eye icon decoded by setPasswordEye; recycled by the dismiss listener of the password dialog.
     */
    @JvmField
    var pwdEyeBitmap: Bitmap? = null

    @JvmField
    var pwdEyeDrawable: BitmapDrawable? = null

    /**
     * Toggled by the eye icon. It is false before the first tap, and that first tap switches the
     * field to plain text.
     */
    @JvmField
    var passwordHidden: Boolean = false

    /**
     * True while a file is in flight; processNextFile starts nothing while it is set. onFileFailed
     * and the success branch of handler clear it.
     */
    @JvmField
    var processing: Boolean = false

    /**
     * Holds the 5-second status loop started by pollConvertTimeout; disposed on a final state or
     * on timeout.
     */
    @JvmField
    var pollDisposable: Disposable? = null

    /**
     * Countdown ticker started in onCreate that drives the remaining-time text; it runs apart from
     * the per-file work.
     */
    @JvmField
    var timerDisposable: Disposable? = null

    /**
     * Holds the one-second progress ticker started by startUpload; disposed when the upload reply
     * arrives or fails.
     */
    @JvmField
    var downloadDisposable: Disposable? = null

    /**
     * Holds the progress ticker started by downloadFile.
     */
    @JvmField
    var checkDisposable: Disposable? = null

    /**
     * Holds the progress ticker of local image or video compression; handler disposes it when the
     * worker thread reports.
     */
    @JvmField
    var uploadDisposable: Disposable? = null

    /**
     * Progress of the current file on a 0..360 scale: the upload ticker stops at 120, conversion
     * polling at 240, the download ticker at 358, and handler sets 360 for a finished local
     * compression.
     */
    @JvmField
    var progressValue: Int = 0

    @JvmField
    var layoutManager: LinearLayoutManager? = null

    /**
     * Countdown for the remaining-time text, starting at 120 per file; within this class only the
     * countdown ticker lowers it, one per second, regardless of real progress.
     */
    @JvmField
    var remainingSeconds: Long = 0

    /**
     * Batch bar maximum, 20 per file.
     */
    @JvmField
    var progressMax: Int = 0

    /**
     * Batch bar value, recomputed by updateProgressBar as 20 per finished or failed item.
     */
    @JvmField
    var progressCurrent: Int = 0

    /**
     * Exit confirmation dialog, built once and reused.
     */
    @JvmField
    var cancelDialog: AlertDialog? = null

    /**
     * Has two roles. The local compression paths set it to report one file's success to handler,
     * and processNextFile clears it before each file. onAllTasksFinished sets it when the batch is
     * over, after which back and the header buttons leave without asking.
     */
    @JvmField
    var allDone: Boolean = false

    /**
     * These option fields are filled from intent extras in onCreate for the matching titles and
     * sent as form fields by buildUploadBody; when the extra is absent the default here is sent.
     */
    @JvmField
    var pageType: String = ""

    @JvmField
    var mergeAll: String = ""

    @JvmField
    var dataQuality: String = ""

    @JvmField
    var pageValue: String = ""

    @JvmField
    var dataFormat: String = ""

    @JvmField
    var colorType: String = ""

    @JvmField
    var colorValue: String = ""

    /**
     * Lookup cache for findViewCached, keyed by view id.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Job name from the "title" extra; it selects the form fields, the endpoint, local versus
     * server processing and the viewer in openFile.
     */
    @JvmField
    var title: String = ""

    /**
     * Items parsed from the "data" extra and passed to PiLiangListAdapter; after each status or
     * progress change the row is refreshed with notifyItemChanged(bean.mindex).
     */
    @JvmField
    var fileList: MutableList<FileInForBean> = ArrayList()

    @JvmField
    var adapter: BaseQuickAdapter<*, *>? = null

    /**
     * From the "type" extra; passed on to viewers and to the folder record.
     */
    @JvmField
    var handleType: String = ""

    /**
     * Key of the most recent successful upload, set in startUpload; the exit dialog and several
     * failure paths mark the record under this key.
     */
    @JvmField
    var fileKey: String = ""

    @JvmField
    var cadDataQuality: String = ""

    /**
     * Endpoint path for "图片格式转换", taken from the "endPathGeShi" extra and returned unchanged by
     * getConvertUrl.
     */
    @JvmField
    var imageFormatPath: String = ""

    /**
     * Target size as a percent of the source; "70" becomes ratio 0.7 in processNextFile, while the
     * server compression titles send the string as it is. It must parse as an Int for the local
     * paths.
     */
    @JvmField
    var sizeCompress: String = "70"

    /**
     * Default output format for the CAD conversions when no "data_format" extra is given.
     */
    @JvmField
    var convertDataFormat: String = "dxf"

    @JvmField
    var dataVersion: String = ""

    @JvmField
    var compositeDisposable: CompositeDisposable? = null

    /**
     * Output name for the current local job, set by processNextFile for smart image compression
     * and by compressVideo.
     */
    @JvmField
    var outputFileName: String = ""

    /**
     * Full path of the current local output, built from the run folder or App.downDir plus
     * outputFileName.
     */
    @JvmField
    var outputFilePath: String = ""

    /**
     * Decoded source image for smart compression.
     */
    @JvmField
    var imageBitmap: Bitmap? = null

    /**
     * Record key generated for each video compression and copied to bean.key.
     */
    @JvmField
    var imageKey: String = ""

    /**
     * Set in onDestroy so that delayed processNextFile posts return at once.
     */
    @JvmField
    var destroyed: Boolean = false

    /**
     * From the "ismoren" extra; image compression runs locally only when this is true, otherwise
     * it takes the server path.
     */
    @JvmField
    var isDefaultSmartCompress: Boolean = false

    /**
     * Per-run folder for image compression, App.downDir + folderSaveName + "/", created in
     * onCreate; empty for other titles.
     */
    @JvmField
    var saveDirectory: String = ""

    /**
     * Run folder name, title + "_" + AppUtils.getCurrentTimeString().
     */
    @JvmField
    var folderSaveName: String = ""

    /**
     * Key of the folder record; built in onAllTasksFinished and read by uploadFile and
     * showSaveFolderDialog.
     */
    @JvmField
    var folderKey: String = ""

    @JvmField
    var saveFolderDialog: AlertDialog? = null

    /**
     * Makes the folder registration in onAllTasksFinished happen at most once.
     */
    @JvmField
    var folderCreated: Boolean = false

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * worker threads post here to touch views. Both messages carry a FileInForBean in obj: what 1
     * ends a local compression, what 3 follows the folder registration.
     */
    @JvmField
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bean = msg.obj as FileInForBean
            val what = msg.what
            if (what == 1) {
                // Stops the compression progress ticker before the final value is set.
                disposeQuietly(uploadDisposable)
                // processNextFile cleared allDone, and the worker sets it only on success.
                if (allDone) {
                    setProgressValue(360)
                    bean.progress = progressValue
                    bean.status = 2
                    // filekey takes the key given to this item; for video that is the imageKey
                    // from compressVideo.
                    bean.filekey = bean.key
                    bean.downUrl = ""
                    // newSize is read from the written output file.
                    bean.newSize = FileUtils.getFileSize(bean.newFilePath)
                    getAdapter()?.notifyItemChanged(bean.mindex)
                    processing = false
                    // Image compression results are recorded as one folder record in
                    // onAllTasksFinished, so no per-file record is updated for that title.
                    if (title != CATEGORY_IMAGE_COMPRESS) {
                        updateRecordStatus("3", bean.key)
                    }
                    updateProgressBar()
                    // The next file starts one second later on the main looper.
                    val delayHandler = Handler()
                    delayHandler.postDelayed({ processNextFile() }, 1000)
                } else {
                    // A failed local job marks the item -1 and moves on through onFileFailed.
                    onFileFailed(View(this@PiLiangActivity), bean)
                    updateProgressBar()
                    if (title != CATEGORY_IMAGE_COMPRESS) {
                        updateRecordStatus("2", bean.key)
                    }
                }
            } else if (what == 3) {
                // Sent by onAllTasksFinished after it has asked for the folder record.
                showSaveFolderDialog()
            }
        }
    }

    /**
     * Starts the first item whose status is 0, in list order, unless a file is in flight. When no
     * item has status 0 it hands over to onAllTasksFinished, which ends the batch only if every
     * item is 2 or -1. It is called from onWindowFocusChanged and one second after each file ends,
     * so extra calls happen and return without starting anything while processing is set.
     */
    fun processNextFile() {
        if (destroyed) {
            return
        }
        var currentBean = FileInForBean()
        var nextIndex = 0
        var noMorePending = true
        for ((index, bean) in fileList.withIndex()) {
            if (bean.status == 0) {
                noMorePending = false
                currentBean = bean
                nextIndex = index
                break
            }
        }
        if (!noMorePending && !processing) {
            // Cleared here because the local paths use allDone as this file's success flag.
            allDone = false
            updateProgressBar()
            val placeholderView = View(this)
            // mindex ties the item to its adapter row for notifyItemChanged.
            currentBean.mindex = nextIndex
            // The name must contain a dot: lastIndexOf returns -1 without one and substring(0, -1)
            // throws. E.g. "scan.v2.png" gives "scan.v2".
            val baseName = currentBean.name.substring(0, currentBean.name.lastIndexOf("."))
            // Only smart image compression runs here; image compression with
            // isDefaultSmartCompress false falls through to handleSingleFile.
            if (title == CATEGORY_IMAGE_COMPRESS && isDefaultSmartCompress) {
                // For smart compression the output is JPEG: a .jpeg source keeps the .jpeg
                // extension and every other name ends in .jpg. getUniqueName is given the run folder
                // to check the name against.
                outputFileName = if (currentBean.name!!.lowercase(Locale.getDefault()).endsWith(".png")) {
                    AppUtils.getUniqueName("$baseName.jpg", saveDirectory)
                } else if (currentBean.name!!.lowercase(Locale.getDefault()).endsWith(".PNG")) {
                    AppUtils.getUniqueName("$baseName.jpg", saveDirectory)
                } else if (currentBean.name!!.lowercase(Locale.getDefault()).endsWith(".jpeg")) {
                    AppUtils.getUniqueName("$baseName.jpeg", saveDirectory)
                } else if (currentBean.name!!.lowercase(Locale.getDefault()).endsWith(".jpg")) {
                    AppUtils.getUniqueName("$baseName.jpg", saveDirectory)
                } else {
                    AppUtils.getUniqueName("$baseName.jpg", saveDirectory)
                }
                imageBitmap = AppUtils.decodeRotatedBitmap(currentBean.path!!, true)
                // If decodeRotatedBitmap returns null, the file is decoded directly as a fallback.
                if (imageBitmap == null) {
                    Logger.log("进来了哦")
                    imageBitmap = BitmapFactory.decodeFile(currentBean.path!!)
                }
                // onFileFailed returns Unit, so this fails the item and leaves in one step.
                if (imageBitmap == null) return onFileFailed(placeholderView, currentBean)
                // E.g. sizeCompress "70" gives 0.7, and saveCompressedImage then aims for a JPEG
                // of at most 70% of the source file size.
                val compressionRatio = sizeCompress.toInt() * 0.01f
                compressImageAsync(imageBitmap!!, compressionRatio, currentBean)
            } else if (title == "视频压缩") {
                val compressionRatio = sizeCompress.toInt() * 0.01f
                // Video compression also runs locally, with FFmpeg.
                compressVideo(compressionRatio, currentBean)
            } else {
                // Every other title uses the server path.
                handleSingleFile(currentBean, placeholderView)
            }
        } else if (noMorePending) {
            onAllTasksFinished()
        }
    }

    /**
     * Sets the batch bar maximum and the header text with the file count and summed size; e.g. 3
     * files give progressMax 60.
     */
    fun showFileSummary() {
        var totalSize = 0L
        for (bean in fileList) {
            totalSize += bean.size
        }
        progressMax = fileList.size * 20
        findViewById<ProgressBar>(R.id.activity_piliang_progressbar).max = progressMax
        updateProgressBar()
        findViewById<TextView>(R.id.activity_piliang_number).text = "${fileList.size}个文件 (共${AppUtils.formatFileSize(totalSize)})"
    }

    /**
     * Takes seconds and converts them to milliseconds for AppUtils.formatDuration; e.g. 90 becomes
     * 90000.
     */
    fun updateRemainingTime(seconds: Long) {
        findViewById<TextView>(R.id.activity_piliang_time).text = Html.fromHtml(
            "预计剩余时间：<font color=\"#FF5563\">${AppUtils.formatDuration(seconds * 1000)}</font>"
        )
    }

    /**
     * Sends a task status for the given key. It is not added to compositeDisposable, so disposeAll
     * does not cancel it, and its errors are discarded.
     */
    fun reportTaskStatus(status: String, key: String) {
        ApiClient.getApi().updateTaskStatus(App.getInstance().token, key, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { SocketBeanFallback(it) }
            .doOnNext { }
            .doOnError { }
            .subscribe()
    }

    /**
     * Builds the multipart form for one upload: account and server fields, a fresh file_key,
     * option fields chosen by title, and the file itself. password is sent only by the PDF-reading
     * titles; the other branches ignore it. A title outside the when adds no option fields.
     */
    fun buildUploadBody(fileInForBean: FileInForBean, password: String, bean: ServiceAddressBean): MultipartBody {
        var data = ""
        var count = 0
        // file_key is the MD5 of 20 random decimal digits, each 0 to 9, so each call gives a new
        // key; the key used later is the one in the server's reply, upFilesBean.file_key.
        while (count < 20) {
            data += (Math.random() * 10 /*between 0 and 9*/).toInt()
            count++
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // userid is the account token, which can be empty when not logged in, as
        // onAllTasksFinished checks.
        builder.addFormDataPart("userid", app.token)
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(data))
        when (title) {
            "CAD版本转换" -> {
                builder.addFormDataPart("data_format", convertDataFormat)
                builder.addFormDataPart("data_version", dataVersion)
                Logger.log("data_format", "$convertDataFormat:$dataVersion")
            }
            "CAD转PDF" -> {
                // CAD to PDF sends its colour fields empty, while CAD to image sends colorType and
                // colorValue.
                builder.addFormDataPart("color_type", "")
                builder.addFormDataPart("color_value", "")
            }
            "PDF转图片" -> {
                builder.addFormDataPart("data_format", "png")
                builder.addFormDataPart("page_type", pageType)
                builder.addFormDataPart("page_value", pageValue)
                builder.addFormDataPart("merge_all", mergeAll)
                builder.addFormDataPart("data_quality", dataQuality)
                builder.addFormDataPart("password", password)
            }
            "PPT转图片", "Word转图片", "Excel转图片" -> {
                builder.addFormDataPart("data_format", "jpg")
                builder.addFormDataPart("page_type", pageType)
                builder.addFormDataPart("page_value", pageValue)
                builder.addFormDataPart("merge_all", mergeAll)
                builder.addFormDataPart("data_quality", dataQuality)
            }
            "Word压缩", "PPT压缩" -> {
                builder.addFormDataPart("quality", sizeCompress)
            }
            "WPS转PDF", "XPS转PDF", "Excel转PDF", "TXT转PDF", "Word转PDF", "PPT转PDF" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
            }
            "PDF转Html", "PDF转TXT" -> {
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("password", password)
            }
            "PDF转Word" -> {
                builder.addFormDataPart("data_format", "docx")
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("data_ocr", "")
                builder.addFormDataPart("data_quality", "")
                builder.addFormDataPart("password", password)
            }
            "PDF压缩" -> {
                builder.addFormDataPart("quality", sizeCompress)
                builder.addFormDataPart("password", password)
            }
            "PDF解密", "PDF删减水印" -> {
                builder.addFormDataPart("password", password)
            }
            "PDF转Excel" -> {
                builder.addFormDataPart("data_format", "xlsx")
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("password", password)
            }
            CATEGORY_IMAGE_COMPRESS -> {
                builder.addFormDataPart("data_quality", sizeCompress)
            }
            "PDF转CAD" -> {
                builder.addFormDataPart("data_format", convertDataFormat)
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("merge_all", "")
                builder.addFormDataPart("data_version", dataVersion)
                builder.addFormDataPart("password", password)
            }
            "PDF转PPT" -> {
                builder.addFormDataPart("data_format", "pptx")
                builder.addFormDataPart("page_type", "")
                builder.addFormDataPart("page_value", "")
                builder.addFormDataPart("password", password)
            }
            "CAD转图片" -> {
                builder.addFormDataPart("data_format", dataFormat)
                builder.addFormDataPart("color_type", colorType)
                builder.addFormDataPart("color_value", colorValue)
                builder.addFormDataPart("data_quality", cadDataQuality)
            }
            "CAD转DWF", "图片格式转换", "转成PDF", "转成TXT", "转成Word", "视频压缩" -> {}
        }

        val file = File(fileInForBean.path)
        // The file goes as application/octet-stream under the part name "file" with its own file
        // name.
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        return builder.build()
    }

    /**
     * Uploads one file to the chosen server and then starts waiting for the conversion. A
     * time-based progress ticker runs beside the request: +3 per second from 0 up to 120, which
     * takes 40 seconds, after which it stops itself.
     */
    fun startUpload(serviceAddress: ServiceAddressBean, bean: FileInForBean, password: String, view: View) {
        progressValue = 0
        Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    if (progressValue < 120) {
                        setProgressValue(progressValue + 3)
                        bean.progress = progressValue
                        adapter?.notifyItemChanged(bean.mindex)
                    } else disposeQuietly(downloadDisposable)
                }

                override fun onError(e: Throwable) { disposeQuietly(downloadDisposable) }
                override fun onSubscribe(d: Disposable) { downloadDisposable = d }
                override fun onComplete() {}
            })
        // The URL is the server address plus getConvertUrl(), with the referer from the same
        // address data. onErrorReturn turns a request error into the value from UpFilesFallback,
        // so failures normally arrive in the else branch of doOnNext; doOnError sees errors thrown
        // inside doOnNext.
        val disposable = ApiClient.getUploadApi()
            .uploadFile(buildUploadBody(bean, password, serviceAddress), serviceAddress.data.server + getConvertUrl(), serviceAddress.data.referer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { UpFilesFallback(it) }
            .doOnNext { upFilesBean ->
                disposeQuietly(downloadDisposable)
                // Success sets status 3 and jumps progress to 120, whatever value the ticker had
                // reached.
                if (upFilesBean != null && upFilesBean.isSuccess) {
                    setProgressValue(120)
                    bean.status = 3
                    bean.progress = progressValue
                    adapter?.notifyItemChanged(bean.mindex)
                    // Records the upload on the account before polling starts.
                    saveUploadInfo(upFilesBean, serviceAddress.data.server, bean)
                    // fileKey becomes this upload's key; later failure paths and the exit dialog
                    // mark the record under it.
                    fileKey = upFilesBean.file_key
                    Logger.log("upRecord", "上传文件key:" + upFilesBean.file_key)
                    // Starts the conversion wait loop for this upload.
                    pollConvertTimeout(serviceAddress.data.server, upFilesBean, view, bean)
                } else {
                    // Reports the address data with the error text, then fails the item.
                    reportErrorToServer(Gson().toJson(serviceAddress), "上传文件错误==接口错误")
                    onFileFailed(view, bean)
                }
            }
            .doOnError { e ->
                reportErrorToServer(Gson().toJson(serviceAddress), "上传文件错误==$e")
                disposeQuietly(downloadDisposable)
                onFileFailed(view, bean)
            }
            .subscribe()
        // Added to compositeDisposable so disposeAll cancels an upload that is still running.
        compositeDisposable!!.add(disposable)
    }

    /**
     * Fetches which server to upload to and passes the reply, the item, this activity, the
     * password and the view to ServiceAddressCallback. The password is empty when it comes from
     * handleSingleFile and is the entered one when it comes from the password dialog.
     */
    fun requestServiceAddress(bean: FileInForBean, password: String, view: View) {
        val disposable = ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ServiceAddressFallback(it) }
            .doOnNext { serviceAddressBean -> ServiceAddressCallback(bean, this, password, view)(serviceAddressBean) }
            .doOnError { onFileFailed(view, bean) }
            .subscribe()
        compositeDisposable!!.add(disposable)
    }

    /**
     * Sends app version, device model, a payload (JSON or a key) and an error label.
     * Fire-and-forget: errors are discarded and the request is not tracked by compositeDisposable.
     */
    fun reportErrorToServer(data: String, error: String) {
        val versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName()
        ApiClient.getApi().reportError(versionName, Build.MODEL, data, error)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { SocketBeanFallback(it) }
            .doOnNext { }
            .doOnError { }
            .subscribe()
    }

    /**
     * Plain accessors for the shared state; objects given this activity, such as
     * ServiceAddressCallback and the download callbacks, can reach that state through them.
     */
    fun getFileKey(): String {
        return fileKey
    }

    /**
     * Entry of the server path. It sets processing, and for a file whose extension contains "PDF"
     * it first opens the file locally: no exception means no password is needed, and a message
     * containing "password" asks the user for one.
     */
    fun handleSingleFile(bean: FileInForBean, layout: View) {
        processing = true
        // E.g. "report.pdf" gives "PDF"; the test is contains, not equality.
        val fileType = AppUtils.getFileExtension(bean.path).uppercase(Locale.getDefault())
        if (fileType.contains("PDF")) {
            try {
                // Status 5 shows the row as being checked while PdfReader opens the file on the
                // main thread.
                bean.status = 5
                adapter?.notifyItemChanged(bean.mindex)
                checkPdfPassword(bean.path, "")
                // This call is inside the try, so an exception it throws is handled by the same
                // catch.
                requestServiceAddress(bean, "", layout)
            } catch (e: Exception) {
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean, layout)
                } else {
                    // a file that is no readable PDF fails, so the queue goes on
                    onFileFailed(layout, bean)
                }
            }
        } else {
            requestServiceAddress(bean, "", layout)
        }
    }

    /**
     * Runs smart image compression on a new thread while a ticker moves the row from 0 toward 360
     * at +3 per second, 120 seconds at most. The worker sends message 1 to handler even after an
     * exception; success is read from allDone, which saveCompressedImage sets only after writing
     * the file.
     */
    fun compressImageAsync(mimage: Bitmap, ratio: Float, bean: FileInForBean) {
        bean.status = 3
        adapter?.notifyItemChanged(bean.mindex)
        progressValue = 0
        Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    if (progressValue < 360) {
                        setProgressValue(progressValue + 3)
                        bean.progress = progressValue
                        adapter?.notifyItemChanged(bean.mindex)
                    } else disposeQuietly(uploadDisposable)
                }

                override fun onError(e: Throwable) { disposeQuietly(uploadDisposable) }
                override fun onSubscribe(d: Disposable) { uploadDisposable = d }
                override fun onComplete() {}
            })
        // Bitmap encoding and file writing stay off the main thread.
        Thread {
            try {
                saveCompressedImage(mimage, ratio, bean)
            } catch (e: Exception) {
                Logger.log("error==${e.message}")
            }
            val message = Message()
            message.what = 1
            message.obj = bean
            handler.sendMessage(message)
        }.start()
    }

    /**
     * Compresses a video locally with FFmpeg to half its width and height under a size cap,
     * writing into App.downDir. It first registers the output with uploadFile under a new key,
     * then probes the source; any exception while probing or building the command fails the item
     * and marks that record "2".
     */
    fun compressVideo(ratio: Float, bean: FileInForBean) {
        processing = true
        val baseName = bean.name.substring(0, bean.name.lastIndexOf("."))
        val extension = AppUtils.getFileExtension(bean.name!!)
        outputFileName = AppUtils.getUniqueName("$baseName.$extension", App.downDir)
        // imageKey is a lowercase MD5 of app.extraId, the output name, the current time and 10
        // random characters, so each run gets a new record key.
        imageKey = EncryptUtils.encryptMD5ToString(app.extraId + outputFileName + System.currentTimeMillis() + AppUtils.randomString(10)).lowercase(Locale.getDefault())
        bean.key = imageKey
        // uploadFile uses bean.key and the source file size here, because the title is not image
        // compression.
        uploadFile(bean, outputFileName, "videocompress")
        outputFilePath = App.downDir + outputFileName
        bean.newFilePath = outputFilePath
        try {
            // streams is the JSON array of streams reported by FFprobe.
            val mediaStreams = FFprobeKit.getMediaInformation(bean.path!!).getMediaInformation().getAllProperties().optJSONArray("streams")
            // When the first stream is aac or mp3 audio, the second stream is taken as the video
            // stream.
            val firstStream = if (mediaStreams.getJSONObject(0).optString("codec_name") == "aac" ||
                mediaStreams.getJSONObject(0).optString("codec_name") == "mp3") {
                mediaStreams.getJSONObject(1)
            } else {
                mediaStreams.getJSONObject(0)
            }
            // width and height must be present and numeric, or toInt throws into the catch below.
            val originalWidth = firstStream.optString("width").toInt()
            val originalHeight = firstStream.optString("height").toInt()
            // This value goes to -fs, FFmpeg's output size limit; e.g. a size of 10,000,000 with
            // ratio 0.7 gives 7,000,000.
            val fileSize = (FileUtils.getFileSize(bean.path!!) * ratio).toLong()
            // Halved, then odd values rounded up: 1920×1080 gives 960×540, and 1366×770 gives
            // 683×385, rounded to 684×386.
            var outputWidth = originalWidth / 2
            var outputHeight = originalHeight / 2
            // ffmpeg scaling needs even dimensions
            if (outputWidth % 2 != 0) outputWidth++
            if (outputHeight % 2 != 0) outputHeight++
            val command = "-i '${bean.path!!}' -fs $fileSize -vf scale=$outputWidth:$outputHeight -y '$outputFilePath'"
            Logger.log("comm==$command")
            bean.status = 3
            adapter?.notifyItemChanged(bean.mindex)
            progressValue = 0
            Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                        if (progressValue < 360) {
                            setProgressValue(progressValue + 3)
                            bean.progress = progressValue
                            adapter?.notifyItemChanged(bean.mindex)
                        } else disposeQuietly(uploadDisposable)
                    }

                    override fun onError(e: Throwable) { disposeQuietly(uploadDisposable) }
                    override fun onSubscribe(d: Disposable) { uploadDisposable = d }
                    override fun onComplete() {}
                })
            // FFmpegKit.execute blocks, so it runs on its own thread; only return code 0 sets
            // allDone for handler.
            Thread {
                try {
                    if (FFmpegKit.execute(command).getReturnCode().getValue() == 0) allDone = true
                } catch (e: Exception) {
                    Logger.log("error==${e.message}")
                }
                val message = Message()
                message.what = 1
                message.obj = bean
                handler.sendMessage(message)
            }.start()
        } catch (e: Exception) {
            // The record created by uploadFile above is marked failed.
            onFileFailed(View(this), bean)
            updateRecordStatus("2", bean.key)
        }
    }

    /**
     * Creates an account record for local output, with location "local" and errors discarded. For
     * image compression it registers the whole run folder under folderKey with the fixed size
     * "100" and does not read the item; otherwise it uses the item's key and the source file size.
     */
    fun uploadFile(fileInForBean: FileInForBean, name: String, type: String) {
        val key: String
        val size: String
        if (title == CATEGORY_IMAGE_COMPRESS) {
            key = folderKey
            size = "100"
        } else {
            key = fileInForBean.key
            size = FileUtils.getFileSize(fileInForBean.path!!).toString()
        }
        val packageName = AppUtils.getAppPackageName()
        val upload = ApiClient.getApi()
            .addFileRecord(key, name, "local", type, size, app.getChannel(), app.extraId, AppUtils.getDeviceModel(), packageName, com.blankj.utilcode.util.AppUtils.getAppVersionName())
        val disposable = upload
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { SocketBeanFallback(it) }
            .doOnNext { }
            .doOnError { }
            .subscribe()
        compositeDisposable!!.add(disposable)
    }

    /**
     * Asks before leaving while the batch still runs. Type 0 closes the screen; any other value
     * opens MainActivity with "isFlies" true. The dialog is built once, and its content and
     * listeners are set again on each call.
     */
    fun showExitDialog(type: Int) {
        if (cancelDialog == null) {
            cancelDialog = AlertDialog.Builder(this).create()
        }
        cancelDialog?.show()
        cancelDialog?.setCanceledOnTouchOutside(true)
        cancelDialog?.setCancelable(true)
        val window = cancelDialog?.window!!
        window.setContentView(R.layout.dialog_caozuo_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val cancelView = window.findViewById<TextView>(R.id.dialog_caozuo_hint_cancel)
        val okView = window.findViewById<TextView>(R.id.dialog_caozuo_hint_ok)
        val hintText = window.findViewById<TextView>(R.id.dialog_caozuo_hint_text)
        if (type == 0) {
            hintText.setText(Html.fromHtml("退出后会清空转换任务<br />是否确认退出？"))
        } else {
            hintText.setText(Html.fromHtml("跳转到文件库后会清空转换任务<br />是否进行跳转？"))
        }
        cancelView.setOnClickListener { cancelDialog?.dismiss() }
        okView.setOnClickListener {
            // Marks the record under fileKey, the last successful upload, as failed before
            // leaving; onDestroy then cancels the remaining work.
            updateRecordStatus("2", fileKey)
            Logger.log("tag", "9")
            if (type == 0) {
                cancelDialog?.dismiss()
                finish()
            } else {
                val intent = Intent(this@PiLiangActivity, MainActivity::class.java)
                intent.putExtra("isFlies", true)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Shows where image compression output went, as "文件库/" followed by folderSaveName. Each time
     * it is shown it marks the folder record under folderKey as success ("3").
     */
    fun showSaveFolderDialog() {
        if (saveFolderDialog == null) {
            saveFolderDialog = AlertDialog.Builder(this).create()
        }
        saveFolderDialog?.show()
        saveFolderDialog?.setCanceledOnTouchOutside(true)
        saveFolderDialog?.setCancelable(true)
        val window = saveFolderDialog?.window!!
        window.setContentView(R.layout.dialog_save_folder)
        // The dialog is centered and spans the full width.
        window.setGravity(Gravity.CENTER)
        window.getDecorView().setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val params = window.getAttributes()
        params.dimAmount = 0.2f
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.horizontalMargin = 0f
        window.setAttributes(params)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val textView = window.findViewById<TextView>(R.id.dialog_save_folder_save_title)
        val cancelView = window.findViewById<TextView>(R.id.dialog_save_folder_cancel)
        val backView = window.findViewById<TextView>(R.id.dialog_save_folder_back)
        textView.setText(folderSaveName)
        textView.setText("文件储存位置：文件库/" + folderSaveName)
        updateRecordStatus("3", folderKey)
        // Back opens the file library in MainActivity and closes this screen.
        backView.setOnClickListener(View.OnClickListener { v ->
            val intent = Intent(this@PiLiangActivity, MainActivity::class.java)
            intent.putExtra("isFlies", true)
            this@PiLiangActivity.startActivity(intent)
            this@PiLiangActivity.finish()
            saveFolderDialog?.dismiss()
        })
        cancelView.setOnClickListener(View.OnClickListener { v -> saveFolderDialog?.dismiss() })
    }

    /**
     * Common failure end: it clears processing, resets the row to progress 0 and status -1, and
     * schedules processNextFile one second later so the queue continues. Handler() takes the
     * calling thread's looper, and the callers in this class all run on the main thread.
     */
    fun onFileFailed(layout: View, fileInForBean: FileInForBean) {
        processing = false
        fileInForBean.progress = 0
        fileInForBean.status = -1
        getAdapter()?.notifyItemChanged(fileInForBean.mindex)
        val delayHandler = Handler()
        delayHandler.postDelayed({ processNextFile() }, 1000)
    }

    /**
     * A result for request code 30021 redraws every row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.log("resultCode:" + resultCode + "----requestCode:" + requestCode)
        if (requestCode == 30021) {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Once the batch is over, back leaves directly; before that it asks through showExitDialog(0).
     */
    override fun onBackPressed() {
        if (allDone) {
            finish()
        } else {
            showExitDialog(0)
        }
    }

    /**
     * The title selects both the request fields and the endpoint, so it must be one of the names
     * handled in buildUploadBody and getConvertUrl. A missing option extra keeps the field's
     * default: no starter sends page_type, data_format and the like.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_pi_liang)
        // getStringExtra returns null when the extra is absent, and toString() then gives "null",
        // which matches no title.
        title = getIntent().getStringExtra("title").toString()
        handleType = getIntent().getStringExtra("type").toString()
        // Option extras are read only for the titles that use them.
        when (title) {
            "PDF转图片" -> {
                pageType = getIntent().getStringExtra("page_type") ?: pageType
                mergeAll = getIntent().getStringExtra("merge_all") ?: mergeAll
                dataQuality = getIntent().getStringExtra("data_quality") ?: dataQuality
                pageValue = getIntent().getStringExtra("page_value") ?: pageValue
            }
            "Word压缩" -> {
                sizeCompress = getIntent().getStringExtra("sizeCompress") ?: sizeCompress
            }
            "PDF转CAD", "CAD版本转换" -> {
                convertDataFormat = getIntent().getStringExtra("data_format") ?: convertDataFormat
                dataVersion = getIntent().getStringExtra("data_version") ?: dataVersion
            }
            "Excel转图片", "PPT转图片", "Word转图片" -> {
                pageType = getIntent().getStringExtra("page_type") ?: pageType
                mergeAll = getIntent().getStringExtra("merge_all") ?: mergeAll
                dataQuality = getIntent().getStringExtra("data_quality") ?: dataQuality
                pageValue = getIntent().getStringExtra("page_value") ?: pageValue
            }
            "PDF压缩", "PPT压缩", "图片压缩" -> {
                sizeCompress = getIntent().getStringExtra("sizeCompress") ?: sizeCompress
                // Only image compression has the local smart mode.
                if ("图片压缩" == title) {
                    isDefaultSmartCompress = getIntent().getBooleanExtra("ismoren", false)
                }
            }
            "CAD转图片" -> {
                dataFormat = getIntent().getStringExtra("data_format") ?: dataFormat
                colorType = getIntent().getStringExtra("color_type") ?: colorType
                colorValue = getIntent().getStringExtra("color_value") ?: colorValue
                cadDataQuality = getIntent().getStringExtra("data_quality") ?: cadDataQuality
            }
            "图片格式转换" -> {
                imageFormatPath = getIntent().getStringExtra("endPathGeShi") ?: imageFormatPath
            }
        }
        (findViewById<View>(R.id.layout_status_height)).getLayoutParams().height = AppUtils.getStatusBarHeightOf(this)
        AppInitializer.init(App.getInstance())
        (findViewById<TextView>(R.id.activity_piliang_title)).setText(title)
        compositeDisposable = CompositeDisposable()
        // Counts openings of the batch screen as an analytics event.
        MobclickAgent.onEvent(this, "piliang_number")
        val listType = object : TypeToken<MutableList<FileInForBean>>() {}.getType()
        // The "data" extra is required: Gson returns null for a null string, and the cast then
        // throws.
        fileList = Gson().fromJson<Any>(getIntent().getStringExtra("data"), listType) as MutableList<FileInForBean>
        // The header back button follows the same rule as onBackPressed.
        findViewById<ImageView>(R.id.activity_piliang_back).setOnClickListener(
            View.OnClickListener { view -> if (allDone) finish() else showExitDialog(0) }
        )
        // The file-library button leaves directly once the batch is done, and otherwise confirms
        // with type 1.
        findViewById<TextView>(R.id.activity_piliang_file).setOnClickListener(
            View.OnClickListener { view ->
                if (allDone) {
                    val intent = Intent(this@PiLiangActivity, MainActivity::class.java)
                    intent.putExtra("isFlies", true)
                    this@PiLiangActivity.startActivity(intent)
                    this@PiLiangActivity.finish()
                } else {
                    showExitDialog(1)
                }
            }
        )
        // Image compression writes into a new folder for each run, named by title and time.
        if (CATEGORY_IMAGE_COMPRESS == title) {
            folderSaveName = title + "_" + AppUtils.getCurrentTimeString()
            saveDirectory = App.downDir + folderSaveName + "/"
            val folder = File(saveDirectory)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            Logger.log("folderSaveName11:" + folderSaveName)
        }
        // Estimate of 120 seconds per file: e.g. 5 files give 600 seconds, shown as
        // formatDuration(600000).
        totalTimeMillis = fileList.size * 120L * 1000
        remainingSeconds = fileList.size * 120L
        showFileSummary()
        (findViewById<TextView>(R.id.activity_piliang_time)).setText(
            Html.fromHtml("预计剩余时间：<font color=\"#FF5563\">" + AppUtils.formatDuration(totalTimeMillis) + "</font>")
        )
        this.layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.activity_piliang_rv)).setLayoutManager(layoutManager)
        (findViewById<RecyclerView>(R.id.activity_piliang_rv)).addItemDecoration(
            MyRecyclerViewDivider(
                this,
                0,
                SizeUtils.dp2px(1.0f),
                ContextCompat.getColor(getApplicationContext()!!, R.color.theme_bg)
            )
        )
        (findViewById<RecyclerView>(R.id.activity_piliang_rv)).setItemViewCacheSize(fileList.size)
        // The adapter gets this activity and the list; the item view cache size set above equals
        // the list size, so one cached view is kept per item.
        adapter = PiLiangListAdapter(this, fileList)
        (findViewById<RecyclerView>(R.id.activity_piliang_rv)).setAdapter(adapter)
        // Countdown ticker: each second lowers remainingSeconds by one, and at 0 it stops and
        // shows a final-processing message even if files are still running. Processing itself is
        // started by onWindowFocusChanged, not here.
        Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    if (remainingSeconds > 0) {
                        --remainingSeconds
                        updateRemainingTime(remainingSeconds)
                    } else {
                        disposeQuietly(timerDisposable)
                        (findViewById<TextView>(R.id.activity_piliang_time)).setText("正在最后处理中，请耐心等待...")
                    }
                }

                override fun onError(e: Throwable) {
                    disposeQuietly(timerDisposable)
                }

                override fun onSubscribe(disposable: Disposable) {
                    this@PiLiangActivity.timerDisposable = disposable
                }

                override fun onComplete() {}
            })
    }

    /**
     * destroyed stops delayed processNextFile posts, disposeAll cancels requests, tickers and
     * downloads, and FFmpegKit.cancel stops running FFmpeg sessions. File.delete on the cache path
     * removes it only if it is a file or an empty directory.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        disposeAll()
        disposeQuietly(timerDisposable)
        FFmpegKit.cancel()
        File(CachePathUtil.getCachePath("")).delete()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Every focus change, gained or lost, schedules processNextFile one second later; this is what
     * starts the first file after onCreate. processNextFile decides whether anything actually
     * starts.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Handler().postDelayed({ processNextFile() }, 1000)
    }

    fun getCheckDisposable(): Disposable? {
        return checkDisposable
    }

    /**
     * Asks for the password of a protected PDF. OK checks it locally with checkPdfPassword before
     * any upload: a wrong password shows the hint and keeps the dialog open, while a right one
     * sends the file with that password. Cancel, back or a touch outside fail the item.
     */
    fun showPasswordDialog(bean: FileInForBean, layout: View) {
        if (pwdDialog == null) {
            pwdDialog = AlertDialog.Builder(this).create()
        }
        pwdDialog?.show()
        pwdDialog?.setCanceledOnTouchOutside(true)
        pwdDialog?.setCancelable(true)
        val window = pwdDialog?.window!!
        window.setContentView(R.layout.dialog_pwd_edit)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val editText = window.findViewById<EditText>(R.id.dialog_pwd_edit_edit)
        val closeEye = window.findViewById<ImageView>(R.id.dialog_pwd_edit_image)
        val okView = window.findViewById<TextView>(R.id.dialog_pwd_edit_ok)
        val wrongPasswordHint = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint)
        val cancelView = window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel)
        // First tap: passwordHidden is false, so the text becomes visible with the open_eye icon
        // and the flag turns true; the next tap reverses this.
        closeEye.setOnClickListener {
            if (!passwordHidden) {
                setPasswordEye(R.drawable.open_eye, HideReturnsTransformationMethod.getInstance(), editText)
            } else {
                setPasswordEye(R.drawable.close_eye, PasswordTransformationMethod.getInstance(), editText)
            }
            // Keeps the cursor at the end of the text after the transformation changes.
            editText.setSelection(editText.getText().length)
            closeEye.setImageDrawable(pwdEyeDrawable)
            passwordHidden = !passwordHidden
        }
        cancelView.setOnClickListener {
            onFileFailed(layout, bean)
            pwdDialog?.dismiss()
        }
        // Closing it by back or a touch outside is a cancel too; otherwise the queue would wait on it.
        pwdDialog?.setOnCancelListener { onFileFailed(layout, bean) }
        // Frees the eye bitmap whenever the dialog goes away, by OK, by cancel or by dismissal.
        pwdDialog?.setOnDismissListener {
            if (pwdEyeBitmap != null && !pwdEyeBitmap!!.isRecycled()) {
                pwdEyeDrawable?.callback = null
                pwdEyeBitmap?.recycle()
                pwdEyeBitmap = null
                closeEye.setImageDrawable(null)
            }
        }
        okView.setOnClickListener {
            // An empty entry only shows a toast and keeps the dialog open.
            if (editText.getText().toString().isEmpty()) {
                ToastUtil.show("请输入密码!")
            } else {
                try {
                    checkPdfPassword(bean.path, editText.getText().toString())
                    requestServiceAddress(bean, editText.getText().toString(), layout)
                    // dismiss() does not call the cancel listener, so a correct password does not
                    // fail the item.
                    pwdDialog?.dismiss()
                } catch (e: Exception) {
                    // An exception without "password" in its message is ignored, and the dialog
                    // stays open.
                    if (e.message.toString().contains("password")) {
                        wrongPasswordHint.setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }

    /**
     * Asks the server where the converted result is and downloads it with DownloadHelper. A ticker
     * moves progress +2 per second from its current value, 240 after polling, up to 358, which
     * takes about 59 seconds. A failed or empty reply marks the record and the task as "2" and
     * fails the item.
     */
    fun downloadFile(uploadKey: String, view: View, bean: FileInForBean) {
        Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    if (progressValue < 358) {
                        setProgressValue(progressValue + 2)
                        bean.progress = progressValue
                        adapter?.notifyItemChanged(bean.mindex)
                    } else disposeQuietly(checkDisposable)
                }

                override fun onError(e: Throwable) { disposeQuietly(checkDisposable) }
                override fun onSubscribe(d: Disposable) { checkDisposable = d }
                override fun onComplete() {}
            })
        val disposable = ApiClient.getApi().getDownloadInfo(uploadKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { DownFileInForFallback(it) }
            .doOnNext { downFileInForBean ->
                if (downFileInForBean != null && downFileInForBean.code == 1 && downFileInForBean.data != null) {
                    // A non-empty fileurl means a single output file named after the URL;
                    // otherwise the result is fetched as a zip from downloadurl.
                    if (downFileInForBean.data.fileurl.isNotEmpty()) {
                        val fileName = AppUtils.getFileNameFromPath(downFileInForBean.data.fileurl)
                        val baseName = fileName.substring(0, fileName.lastIndexOf("."))
                        val extension = AppUtils.getFileExtension(fileName)
                        var downloadPath = App.downDir + fileName
                        // Image compression output goes into the run folder; on a name clash the
                        // current time in milliseconds and "zz_" are put in front of the name.
                        if (title == "图片压缩") {
                            downloadPath = saveDirectory + fileName
                            if (File(downloadPath).exists()) {
                                downloadPath = saveDirectory + System.currentTimeMillis() + "zz_" + fileName
                            }
                        } else if (File(downloadPath).exists()) {
                            // E.g. "report.docx" already present, with id 57 and createtime 123,
                            // gives "report_57_123.docx".
                            val newFileName = "${baseName}_${downFileInForBean.data.id}_${downFileInForBean.data.createtime}.$extension"
                            downloadPath = App.downDir + newFileName
                        }
                        // The path and URL are set as the task, then start runs it with
                        // FileDownloadCallback, which gets this activity, the item and the reply.
                        DownloadHelper.getInstance().setTask(downloadPath, downFileInForBean.data.fileurl)
                        DownloadHelper.getInstance().start(FileDownloadCallback(this, bean, downFileInForBean, view))
                    } else {
                        val name = bean.name
                        val baseName = name.substring(0, name.lastIndexOf("."))
                        // The zip is named after the source file's base name, e.g. "plan.dwg"
                        // gives "plan.zip", with the same id and createtime suffix on a clash.
                        var zipPath = App.downDir + baseName + ".zip"
                        if (File(zipPath).exists()) {
                            val newFileName = "${baseName}_${downFileInForBean.data.id}_${downFileInForBean.data.createtime}.zip"
                            zipPath = App.downDir + newFileName
                        }
                        DownloadHelper.getInstance().setTask(zipPath, downFileInForBean.data.downloadurl)
                        DownloadHelper.getInstance().start(ZipDownloadCallback(this, bean, downFileInForBean, view))
                    }
                } else {
                    val json = Gson().toJson(downFileInForBean)
                    reportErrorToServer(json, "获取下载地址错误==数据为空")
                    updateRecordStatus("2", fileKey)
                    reportTaskStatus("2", fileKey)
                    Logger.log("tag", if (downFileInForBean != null) "7" else "8")
                    disposeQuietly(checkDisposable)
                    onFileFailed(view, bean)
                }
            }
            .doOnError { e ->
                reportErrorToServer(uploadKey, "获取下载地址错误==$e")
                updateRecordStatus("2", fileKey)
                reportTaskStatus("2", fileKey)
                Logger.log("tag", "10")
                disposeQuietly(checkDisposable)
                onFileFailed(view, bean)
            }
            .subscribe()
        compositeDisposable!!.add(disposable)
    }

    /**
     * Maps title to the endpoint path that startUpload appends to the server address. "图片格式转换"
     * returns imageFormatPath from the intent, and an unknown title returns "", so the request
     * goes to the server address alone.
     */
    fun getConvertUrl(): String {
        when (title) {
            "转成Word" -> {
                return "/ebook/eb2word"
            }
            "转成TXT" -> {
                return "/ebook/eb2txt"
            }
            "转成PDF" -> {
                return "/ebook/eb2pdf"
            }
            "PDF压缩" -> {
                return "/pdf/compress"
            }
            "PPT转图片" -> {
                return "/doc/ppt2img"
            }
            "PDF转CAD" -> {
                return "/cad/pdf2cad"
            }
            "CAD转图片" -> {
                return "/cad/cad2img"
            }
            "PDF删减水印" -> {
                return "/pdf/deletewater"
            }
            "PDF转Excel" -> {
                return "/doc/file2excel"
            }
            "PDF转Word" -> {
                return "/doc/pdf2word"
            }
            "PDF转PPT" -> {
                return "/doc/file2ppt"
            }
            "PDF转Html" -> {
                return "/doc/pdf2html"
            }
            "PDF转TXT" -> {
                return "/doc/pdf2txt"
            }
            "PDF转图片" -> {
                return "/doc/pdf2img"
            }
            "PPT转PDF" -> {
                return "/doc/ppt2pdf"
            }
            "PPT压缩" -> {
                return "/doc/pptcompress"
            }
            "PDF解密" -> {
                return "/pdf/crack"
            }
            "Word压缩" -> {
                return "/doc/wordcompress"
            }
            "CAD转PDF" -> {
                return "/cad/cad2pdf"
            }
            "TXT转PDF" -> {
                return "/doc/txt2pdf"
            }
            "CAD转DWF" -> {
                return "/cad/cad2dwf"
            }
            "Word转图片" -> {
                return "/doc/word2img"
            }
            "Excel转图片" -> {
                return "/doc/excel2img"
            }
            "图片压缩" -> {
                return "/img/compress"
            }
            "Word转PDF" -> {
                return "/doc/word2pdf"
            }
            "Excel转PDF" -> {
                return "/doc/excel2pdf"
            }
            "XPS转PDF" -> {
                return "/doc/xps2pdf"
            }
            "WPS转PDF" -> {
                return "/doc/wps2pdf"
            }
            "图片格式转换" -> {
                return imageFormatPath
            }
            "视频压缩" -> {
                return "/doc/videocompress"
            }
            "CAD版本转换" -> {
                return "/cad/cad2ver"
            }
            else -> return ""
        }
    }

    /**
     * Waits for the server conversion by calling pollUploadStatus every 5 seconds; each tick sends
     * a new request without waiting for the previous reply. t counts from 0, so t >= 120 is the
     * 121st tick, about 605 seconds after the start, and fails the item as a timeout. Progress
     * rises +3 per tick from 120 and stops rising at 240 after 40 ticks.
     */
    fun pollConvertTimeout(server: String, upFilesBean: UpFilesBean, view: View, bean: FileInForBean) {
        Observable.interval(5L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    if (t >= 120) {
                        disposeQuietly(pollDisposable)
                        onFileFailed(view, bean)
                        updateRecordStatus("2", fileKey)
                        Logger.log("tag", "4")
                        val json = Gson().toJson(upFilesBean)
                        reportErrorToServer(json, "转换文件错误==超时")
                    } else {
                        if (progressValue < 240) {
                            setProgressValue(progressValue + 3)
                            bean.progress = progressValue
                            adapter?.notifyItemChanged(bean.mindex)
                        }
                        pollUploadStatus(server, upFilesBean, view, bean)
                    }
                }

                override fun onSubscribe(disposable: Disposable) { this@PiLiangActivity.pollDisposable = disposable }
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Sends one status request to server + "/pollings" with the upload's key and handle type. Only
     * the first entry's state is read: "2" ends in failure, "3" moves the item to status 4 and
     * starts downloadFile, and any other state waits for the next tick. An unsuccessful reply is
     * reported, but polling goes on.
     */
    fun pollUploadStatus(server: String, upFilesBean: UpFilesBean, view: View, bean: FileInForBean) {
        val disposable = ApiClient.getApi().checkFileResult(server + "/pollings", upFilesBean.file_key, upFilesBean.handle_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { CheckFileResultFallback(it) }
            .doOnNext { checkFileResultBean ->
                if (checkFileResultBean != null) {
                    if (checkFileResultBean.isSuccess) {
                        val state = checkFileResultBean.data[0].state
                        if (state == "2") {
                            // Stopping the loop first keeps later ticks from sending further
                            // requests for this file.
                            disposeQuietly(pollDisposable)
                            onFileFailed(view, bean)
                            updateRecordStatus("2", fileKey)
                            Logger.log("tag", "5")
                            reportErrorToServer(Gson().toJson(checkFileResultBean), "转换文件错误==转换失败")
                        } else if (state == "3") {
                            disposeQuietly(pollDisposable)
                            setProgressValue(240)
                            bean.status = 4
                            bean.progress = progressValue
                            adapter?.notifyItemChanged(bean.mindex)
                            downloadFile(upFilesBean.file_key, view, bean)
                        }
                    } else {
                        reportErrorToServer(Gson().toJson(checkFileResultBean), "转换文件错误==接口失败")
                        Logger.log("tag", "1")
                    }
                }
            }
            .doOnError { }
            .subscribe()
        compositeDisposable!!.add(disposable)
    }

    /**
     * Creates the account record for a server upload, with the returned key and handle type, the
     * server address as location and the source size. For image compression the name gets the
     * package name and "_" in front of it.
     */
    fun saveUploadInfo(bean: UpFilesBean, server: String, fileInForBean: FileInForBean) {
        val packageName = AppUtils.getAppPackageName()
        var fileName = fileInForBean.name
        if (title == "图片压缩") {
            fileName = packageName + "_" + fileInForBean.name
        }
        val uploadObserver = ApiClient.getApi()
            .addFileRecord(bean.file_key, fileName, server, bean.handle_type, fileInForBean.size.toString(), app.getChannel(), app.extraId, AppUtils.getDeviceModel(), AppUtils.getAppPackageName(), com.blankj.utilcode.util.AppUtils.getAppVersionName())
        val disposable = uploadObserver
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { SocketBeanFallback(it) }
            .doOnNext { }
            .doOnError { }
            .subscribe()
        compositeDisposable!!.add(disposable)
    }

    fun getTimerDisposable(): Disposable? {
        return timerDisposable
    }

    fun getTaskTitle(): String {
        return title
    }

    fun getHandleType(): String {
        return handleType
    }

    fun getDownloadDisposable(): Disposable? {
        return downloadDisposable
    }

    /**
     * status is "3" for success and "2" for failure as used here; key is the record key.
     * Errors are swallowed, and the request is not added to compositeDisposable, so disposeAll
     * does not cancel it.
     */
    fun updateRecordStatus(status: String, key: String) {
        Logger.log("upRecord", "更新结果的key：$fileKey:$status")
        ApiClient.getApi().updateRecord(key, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { SocketBeanFallback(it) }
            .doOnNext { }
            .doOnError { }
            .subscribe()
    }

    fun getUploadDisposable(): Disposable? {
        return uploadDisposable
    }

    /**
     * Chooses a viewer by title and output type. For CAD titles a zip is extracted once into
     * App.downDir under the zip's base name, e.g. ".../plans.zip" goes to App.downDir +
     * "plans", and an existing folder is reused.
     */
    fun openFile(fileInForBean: FileInForBean) {
        // CAD titles: a zip is extracted, other CAD outputs open directly, and anything else
        // cannot be previewed.
        if (FileTypeHelper.getInstance().isCadType(title)) {
            val fileType = AppUtils.getFileExtension(fileInForBean.newFilePath).uppercase(Locale.getDefault())
            // The extension is tested with contains("ZIP").
            if (fileType.contains("zip".uppercase(Locale.getDefault()))) {
                val zipFile = File(fileInForBean.newFilePath)
                val extractDirName = App.downDir +
                    fileInForBean.newFilePath.substring(
                        fileInForBean.newFilePath.lastIndexOf("/") + 1,
                        fileInForBean.newFilePath.lastIndexOf(".")
                    )
                fileInForBean.newFilePath.substring(
                    fileInForBean.newFilePath.lastIndexOf("/"),
                    fileInForBean.newFilePath.lastIndexOf(".")
                )
                val extractDir = File(extractDirName)
                // An existing folder is opened without extracting again.
                if (extractDir.exists()) {
                    ToastUtil.show("已解压完成！")
                    openCadList(extractDirName)
                } else {
                    try {
                        AppUtils.unzip(zipFile, extractDirName)
                        ToastUtil.show("解压成功!")
                        openCadList(extractDirName)
                    } catch (e: Exception) {
                        ToastUtil.show("解压失败!")
                    }
                }
            } else if (FileTypeHelper.cad.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(fileInForBean.newFilePath).uppercase(Locale.getDefault()))) {
                // Other CAD outputs whose extension appears in FileTypeHelper.cad open through
                // AppUtils.openFile.
                AppUtils.openFile(this, File(fileInForBean.newFilePath))
            } else {
                ToastUtil.show("该文件不支持预览!")
            }
        } else if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(fileInForBean.newFilePath).uppercase(Locale.getDefault()))) {
            // Image outputs open in ImageYuLan2Activity as a one-item list at position 0.
            val bean = FolderFileBean()
            bean.path = fileInForBean.newFilePath
            val list = ArrayList<FolderFileBean>()
            list.add(bean)
            val intent = Intent(this, ImageYuLan2Activity::class.java)
            intent.putExtra("data", Gson().toJson(list))
            intent.putExtra("pos", 0)
            intent.putExtra("handleType", handleType)
            startActivity(intent)
        } else if (FileTypeHelper.video.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(fileInForBean.newFilePath).uppercase(Locale.getDefault()))) {
            // Video outputs open in VideoYuLanActivity by path.
            val intent = Intent(this, VideoYuLanActivity::class.java)
            intent.putExtra("path", fileInForBean.newFilePath)
            startActivity(intent)
        } else if (FileTypeHelper.getInstance().isToImageType(title) || title == "图片格式转换" || title == CATEGORY_IMAGE_COMPRESS || title == "CAD转图片") {
            // For these titles, only a zip output under a to-image title opens a viewer; any other
            // output that reaches this branch opens nothing.
            if (FileTypeHelper.getInstance().isToImageType(title)) {
                val fileType = AppUtils.getFileExtension(fileInForBean.newFilePath).uppercase(Locale.getDefault())
                if (fileType.contains("zip".uppercase(Locale.getDefault()))) {
                    val intent = Intent(this, ImageYuLanActivity::class.java)
                    intent.putExtra("path", fileInForBean.newFilePath)
                    intent.putExtra("title", title)
                    intent.putExtra("password", "")
                    startActivity(intent)
                }
            }
        } else {
            // Remaining outputs open in TbsWebviewActivity with an empty password.
            val intent = Intent(this, TbsWebviewActivity::class.java)
            intent.putExtra("path", fileInForBean.newFilePath)
            intent.putExtra("title", title)
            intent.putExtra("password", "")
            intent.putExtra("handleType", handleType)
            startActivity(intent)
        }
    }

    /**
     * Opens the extracted CAD folder in CadListActivity.
     */
    fun openCadList(path: String) {
        var intent = Intent(this, CadListActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("handleType", handleType)
        this.startActivity(intent)
    }

    /**
     * Runs on the worker thread from compressImageAsync. It encodes the bitmap as JPEG, lowering
     * quality in steps of 5 until the bytes fit within the source file size times ratio, then
     * writes them into the run folder and asks the media scanner to index the file. allDone is set
     * only after a successful write, and handler reads that as success.
     */
    fun saveCompressedImage(mimage: Bitmap, ratio: Float, bean: FileInForBean) {
        var mimage = mimage
        processing = true
        val bytes = ByteArrayOutputStream()
        val jpeg = Bitmap.CompressFormat.JPEG
        if (bean.name!!.lowercase(Locale.getDefault()).endsWith(".png")) {
            // JPEG has no alpha channel, so transparent PNG pixels are turned white first.
            mimage = AppUtils.replacePixelColor(mimage, Color.TRANSPARENT, Color.WHITE)
        }
        mimage.compress(jpeg, 100, bytes)
        // E.g. a source size of 1,000,000 and ratio 0.7 give a limit of 700,000 bytes, checked
        // against the first encoding at quality 100.
        val length = (FileUtils.getFileSize(bean.path!!) * ratio).toLong()
        var quality = 90
        // Tries 90, 85 and so on down to 5, then 0; after encoding at 0 the loop breaks even if
        // the result is still too big, so the output can exceed the limit.
        while (bytes.toByteArray().size > length) {
            bytes.reset()
            mimage.compress(jpeg, quality, bytes)
            if (quality < 5) break
            quality -= 5
        }
        outputFilePath = this.saveDirectory + outputFileName
        var destFile = File(outputFilePath)
        // On a name clash the current time in milliseconds and "zz_" are put in front of the name.
        if (destFile.exists()) {
            outputFilePath = this.saveDirectory + System.currentTimeMillis() + "zz_" + outputFileName
        }
        bean.newFilePath = outputFilePath
        destFile = File(outputFilePath)
        try {
            val fos = FileOutputStream(destFile)
            fos.write(bytes.toByteArray())
            fos.flush()
            fos.close()
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(outputFilePath))))
        } catch (e: Exception) {
            e.printStackTrace()
            // On a write error allDone stays false, so handler fails the item.
            return
        }
        allDone = true
    }

    fun isAllDone(): Boolean {
        return allDone
    }

    // Opening the PDF throws when it is protected and the password is missing or wrong
    @Throws(IOException::class)
    fun checkPdfPassword(path: String?, password: String?) {
        PdfReader.unethicalreading
        // Only the exception matters: callers look for "password" in its message to tell a
        // protected file from an unreadable one.
        PdfReader(path, password?.toByteArray(Charsets.UTF_8))
    }

    /**
     * Shares the output through a chooser using a FileProvider URI. The authority packageName +
     * ".fileprovider" has to match a provider declared for this app, and the MIME type comes from
     * the file name.
     */
    fun shareFile(fileInForBean: FileInForBean) {
        val packageName = packageManager.getPackageInfo(getPackageName(), 0).packageName
        val intent = Intent(Intent.ACTION_SEND)
        val photoURI = FileProvider.getUriForFile(
            this,
            packageName + ".fileprovider",
            File(fileInForBean.newFilePath)
        )
        intent.putExtra(Intent.EXTRA_STREAM, photoURI)
        intent.type = FileTypeHelper.getInstance().getMimeType(File(fileInForBean.newFilePath).name)
        startActivity(
            Intent.createChooser(
                intent,
                "分享" + File(fileInForBean.newFilePath).name + "到"
            )
        )
    }

    /**
     * Memoizes findViewById by id in viewCache; an id with no view is not stored and is looked up
     * again on each call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view != null) return view
        view = findViewById(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    /**
     * The batch bar counts only finished items, 20 for each item with status 2 or -1. E.g. 3
     * files, one done and one failed, give 40 of 60.
     */
    fun updateProgressBar() {
        progressCurrent = 0
        for (bean in fileList) {
            if (bean.status == 2 || bean.status == -1) {
                progressCurrent += 20
            }
        }
        findViewById<ProgressBar>(R.id.activity_piliang_progressbar).progress = progressCurrent
    }

    /**
     * Accepts null and already disposed values without doing anything.
     */
    fun disposeQuietly(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Ends the batch once every item is 2 or -1, and returns early while any item is in another
     * state. It shows the success and failure counts, stops the countdown and fills the bar. For
     * image compression it either deletes the run folder when all items failed, or registers the
     * folder on a worker thread and then opens the save dialog through handler message 3.
     */
    fun onAllTasksFinished() {
        var allFinished = true
        for (bean in fileList) {
            if (bean.status != 2 && bean.status != -1) {
                allFinished = false
                break
            }
        }
        if (!allFinished) return

        allDone = true
        var successCount = 0
        var failCount = 0
        for (bean in fileList) {
            if (bean.status == 2) {
                successCount++
            } else if (bean.status == -1) {
                failCount++
            }
        }
        Logger.log("success:")
        // With no token the success is noted in prefs under "isconvertsuccess".
        if (app.token.isEmpty()) {
            prefs.putBoolean("isconvertsuccess", true)
        }
        disposeQuietly(timerDisposable)
        findViewById<TextView>(R.id.activity_piliang_number).text = "转换成功${successCount}份 转换失败${failCount}份"
        findViewById<TextView>(R.id.activity_piliang_number).setTextColor(
            Color.parseColor("#333333")
        )
        AppUtils.setTextDrawable(
            findViewById<TextView>(R.id.activity_piliang_number),
            ContextCompat.getDrawable(this, R.drawable.piliang_success),
            App.drawableLeft
        )
        findViewById<TextView>(R.id.activity_piliang_time).visibility = View.GONE
        findViewById<ProgressBar>(R.id.activity_piliang_progressbar).progress = progressMax
        // folderCreated makes this happen once, because later focus changes call this method
        // again.
        if (title == CATEGORY_IMAGE_COMPRESS && !folderCreated) {
            folderCreated = true
            if (failCount > 0 && successCount == 0) {
                if (File(saveDirectory).exists()) {
                    // File.delete removes the folder only when it is empty.
                    File(saveDirectory).delete()
                }
            } else {
                folderCreated = true
                Thread {
                    // folderKey is a lowercase MD5 followed by "/" and the title; it must be set
                    // before uploadFile, which reads it for image compression.
                    folderKey = EncryptUtils.encryptMD5ToString(app.extraId + folderSaveName + ".image" + System.currentTimeMillis() + AppUtils.randomString(10)).lowercase(Locale.getDefault()) + "/" + title
                    Logger.log("folderkey2:$folderKey")
                    // Registers the folder as folderSaveName + ".image" with size "100";
                    // uploadFile does not read the first item in this branch.
                    uploadFile(fileList[0], "$folderSaveName.image", handleType)
                    val message = Message()
                    message.what = 3
                    message.obj = fileList[0]
                    // Message 3 makes handler call showSaveFolderDialog on the main thread.
                    handler.sendMessage(message)
                }.start()
            }
        }
    }

    /**
     * Cancels all per-file work: the poll loop, the three progress tickers, every request in
     * compositeDisposable and any DownloadHelper task. The countdown ticker is separate.
     * compositeDisposable is set in onCreate, so this needs onCreate to have run.
     */
    fun disposeAll() {
        disposeQuietly(pollDisposable)
        disposeQuietly(checkDisposable)
        disposeQuietly(downloadDisposable)
        disposeQuietly(uploadDisposable)
        compositeDisposable!!.clear()
        DownloadHelper.getInstance().cancelAll()
    }

    /**
     * Decodes the icon into pwdEyeBitmap and pwdEyeDrawable, which the caller puts on the
     * ImageView, and switches the field between hidden and plain text.
     */
    fun setPasswordEye(resId: Int, method: TransformationMethod, editText: EditText) {
        pwdEyeBitmap = BitmapFactory.decodeResource(resources, resId)
        pwdEyeDrawable = BitmapDrawable(resources, pwdEyeBitmap)
        editText.transformationMethod = method
    }

    fun getPollDisposable(): Disposable? {
        return pollDisposable
    }

    fun getRemainingSeconds(): Long {
        return remainingSeconds
    }

    fun getProgressValue(): Int {
        return progressValue
    }

    fun getFileList(): MutableList<FileInForBean> {
        return fileList
    }

    fun getHandler(): Handler {
        return handler
    }

    fun getAdapter(): BaseQuickAdapter<*, *>? {
        return adapter
    }

    fun setProcessing(value: Boolean) {
        processing = value
    }

    fun setProgressValue(value: Int) {
        progressValue = value
    }

    fun setCheckDisposable(disposable: Disposable?) {
        checkDisposable = disposable
    }

    fun setFileKey(value: String) {
        fileKey = value
    }

    fun setFolderKey(value: String) {
        folderKey = value
    }

    fun setPollDisposable(disposable: Disposable?) {
        pollDisposable = disposable
    }

    fun setRemainingSeconds(value: Long) {
        remainingSeconds = value
    }

    fun setTimerDisposable(disposable: Disposable?) {
        timerDisposable = disposable
    }

    fun setDownloadDisposable(disposable: Disposable?) {
        downloadDisposable = disposable
    }

    fun setUploadDisposable(disposable: Disposable?) {
        uploadDisposable = disposable
    }

    fun getSaveDirectory(): String {
        return saveDirectory
    }

    fun getFolderSaveName(): String {
        return folderSaveName
    }

    fun getFolderKey(): String {
        return folderKey
    }
}
