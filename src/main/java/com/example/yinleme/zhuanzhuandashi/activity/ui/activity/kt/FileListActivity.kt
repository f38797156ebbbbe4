/*
 * Lets the user pick one or several documents from files found on the device, then hands the pick
 * to the screen that reads, compresses, converts, unzips, packs or batch-processes it, chosen by
 * the "type" and "title" extras read in onCreate. Once storage access is confirmed, startScan runs
 * three scans on a pool thread, and each one posts a message to handler. Handler sorts the finds
 * into per-source lists by path fragment and, on the last message, builds allFiles and shows it.
 * The radio group, the type row and the search box then refilter those lists through
 * filterFilesByName and upDataList into selectedFiles, the list the adapters show. A tap either
 * opens one file through openFile or toggles isCheck, and the merge button sends the checked files
 * on.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FilePwdBean
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.TitleSelectBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.DrawableIds
import unnamed.FileListEvent
import unnamed.FileSearchUtil
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.HandleTypeManager
import unnamed.Logger
import unnamed.PermissionHelper
import unnamed.ThreadPool
import unnamed.ToastUtil

/*
* 文件列表
* */
class FileListActivity : BaseActivity<BasePresenter>() {

    /**
     * Supplies the plain BasePresenter that BaseActivity is typed on. This screen makes its
     * network calls directly through ApiClient in getFileCount, loadFileCount, loadFilesList and
     * loadUserInfo, not through the presenter.
     */
    override fun createPresenter() = BasePresenter()

    /**
     * Adapter for the one-column list activity_file_list_rv. It is built on the first refresh that
     * is not an image or video view and is reused through setNewData after that. Its click handler
     * reads fileMerge, specialType and mergeLimit when the tap happens, so a later change to them
     * takes effect without rebuilding the adapter.
     */
    var listAdapter: BaseQuickAdapter<FileInForBean, BaseViewHolder>? = null
    /**
     * Adapter for the three-column grid activity_file_list_rv1, used instead of listAdapter when
     * filterSuffix equals FileTypeHelper.image or FileTypeHelper.video. Each refresh makes one of
     * the two RecyclerViews visible and hides the other. Both adapters can exist at the same time
     * once the user has switched between a grid filter and a list filter.
     */
    var gridAdapter: BaseQuickAdapter<FileInForBean, BaseViewHolder>? = null
    /**
     * Each dialog is created on first use and then reused. Every show call sets the content view
     * again, so the views found in it and the listeners attached to them belong to that showing
     * only.
     */
    var pwdDialog: AlertDialog? = null
    var noPwdDialog: AlertDialog? = null
    var noFileDialog: AlertDialog? = null
    var compressDialog: AlertDialog? = null
    /**
     * State of the eye toggle in the password dialog. While it is false, the next tap reveals the
     * text with the open-eye icon. While it is true, the next tap masks the text again. Being a
     * field, it keeps its value from one showing of the dialog to the next.
     */
    var pwdHidden = false
    /**
     * Bitmap decoded by setEyeIcon and wrapped by eyeDrawable. The dismiss listener of pwdDialog
     * clears the drawable callback and the ImageView, recycles this bitmap and sets it to null.
     */
    var eyeBitmap: Bitmap? = null
    var eyeDrawable: BitmapDrawable? = null
    /**
     * Scan buffers. The pool thread in startScan appends FilePwdBean entries here, and the handler
     * branch for the matching message converts them and then clears them on the main thread. In
     * startScan, scanBeans feeds message 3, downloadBeans feeds message 2 and externalBeans feeds
     * message 4.
     */
    val scanBeans = mutableListOf<FilePwdBean>()
    val downloadBeans = mutableListOf<FilePwdBean>()
    val cacheBeans = mutableListOf<FileInForBean>()
    val externalBeans = mutableListOf<FilePwdBean>()
    val tencentBeans = mutableListOf<FilePwdBean>()
    val wxDocBeans = mutableListOf<FilePwdBean>()
    val tempFiles = mutableListOf<FileInForBean>()
    val wxScanFiles = mutableListOf<FileInForBean>()// 微信扫描文件
    /**
     * Filled by message 2 with files under App.downloadPath whose path matches none of the source
     * fragments and whose name does not contain ".txt". Message 3 skips these paths in its own
     * pass and then appends this list to allFiles, so each of them appears there once.
     */
    val weixinDownFiles = mutableListOf<FileInForBean>()
    val reservedFiles = mutableListOf<FileInForBean>()
    /**
     * Filled by message 4 in the same way from App.downDir. Like weixinDownFiles, message 3 uses
     * it to skip paths it would otherwise add twice, and then appends it to allFiles.
     */
    val externalFiles = mutableListOf<FileInForBean>()
    val qqScanFiles = mutableListOf<FileInForBean>()// qq2文件
    val weixinOtherFiles = mutableListOf<FileInForBean>()//微信其他文件
    /**
     * Holds the list currently shown by whichever adapter is active, not only the checked files;
     * the checked entries are the ones with isCheck true. Message 3 and upDataList replace it.
     * Select-all, isFileChecked, the merge button and, outside filepack, getCheckedCount read it.
     */
    var selectedFiles = mutableListOf<FileInForBean>()//选择的文件列表
    /**
     * weixinFiles, qqDownFiles, appFiles and dingtalkFiles are filled by messages 2, 3 and 4 by
     * path fragment, and they are not cleared when a scan starts. Message 3 compares lowercased
     * paths before adding to weixinFiles, qqDownFiles and appFiles. Messages 2 and 4 add without
     * checking.
     */
    val weixinFiles = mutableListOf<FileInForBean>()//微信文件
    val qqDownFiles = mutableListOf<FileInForBean>()//QQ文件
    val appFiles = mutableListOf<FileInForBean>()//本APP文件
    val dingtalkFiles = mutableListOf<FileInForBean>()//钉钉文件
    /**
     * Rebuilt by message 3 alone. It gets that pass's unmatched finds first, and then
     * weixinDownFiles, externalFiles, appFiles, weixinFiles, qqDownFiles and dingtalkFiles
     * appended in that order. Filter modes 1, 5, 6 and 7 draw on it. For filepack it is also the
     * list whose isCheck flags are counted and packed.
     */
    val allFiles = mutableListOf<FileInForBean>()//全部文件
    val qqFiles = mutableListOf<FileInForBean>()
    /**
     * fileType and fileTitle come from the "type" and "title" extras. fileType picks the branch in
     * openFile and the endings used by the scans and counters. fileTitle selects the unzip,
     * compress and batch cases by comparing its exact text.
     */
    var fileType = ""
    var fileTitle = ""
    /**
     * Modes 5, 6 and 7 draw on allFiles just as mode 1 does. What sets them apart is the
     * filterSuffix that the radio group puts in place together with them.
     */
    var filterMode = 1//筛选方式：1=全部，2=微信，3=QQ，4=钉钉，5=图片，6=视频，7=文件
    /**
     * Requested through AppUtils.requestPermissions before Android R, on the first launch that
     * finds read access missing.
     */
    private val readWriteStoragePermissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    /**
     * finishOnDone and mergeMode come from the "isFrish" and "isMerge" extras. This screen does
     * not act on them itself; it only passes them on to AllFileActivity.
     */
    var finishOnDone = false
    var mergeMode = false
    /**
     * When fileMerge or specialType is true, a tap on a file toggles its check, capped by
     * mergeLimit, instead of opening it. Both flags also decide in initMergeLayout whether the
     * merge bar is shown.
     */
    var fileMerge = false//仅文件合并

    //最多可选文件数
    var mergeLimit = 5
    var requestCode = -1
    private var allFilesAccessDialog: AlertDialog? = null
    /**
     * Set in onCreate from FileTypeHelper.isMultiSelectTitle(fileTitle). When true, the merge bar
     * is shown, the ad block is hidden and taps toggle checks. It also routes the merge button to
     * the batch, compress or single-file path.
     */
    var specialType = false//是否为特殊类型
    /**
     * Labels of the type row. The tapped row position picks typeCodes[position] as the new
     * filterSuffix, so this list and typeCodes must keep the same order and length. For example,
     * tapping "PDF" at position 1 selects FileTypeHelper.pdf.
     */
    private val typeNames = mutableListOf("全部", "PDF", "Word", "PPT", "Excel", "电子书", "CAD")
    val typeCodes = mutableListOf(
        FileTypeHelper.file,
        FileTypeHelper.pdf,
        FileTypeHelper.word,
        FileTypeHelper.ppt,
        FileTypeHelper.excel,
        FileTypeHelper.ebook,
        FileTypeHelper.cad
    )
    /**
     * A string of dotted suffixes tested by substring. The default App.pathBuffer covers every type.
     */
    var filterSuffix: String = App.pathBuffer.toString()

    /**
     * Row items for the type row adapter. onCreate builds them from typeNames with the first one
     * checked, and the click handler keeps exactly one item checked after each tap.
     */
    val titleItems: MutableList<TitleSelectBean> = mutableListOf()

    /**
     * Runs on the main looper: an activity's fields are initialised on the main thread, and the
     * no-argument Handler constructor binds to the looper of the thread that creates it. Scan
     * results leave the pool thread here, so the list building and view updates below happen on
     * the main thread. startScan queues messages 2, 4 and 3 in that order, and they are handled
     * first in, first out.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Turns scanBeans into entries labelled "微信" in wxScanFiles, keeping each bean's
                // isPwd flag as isIspwd. It stores the list as JSON in prefs under "weixinList"
                // and then clears the buffer.
                1 -> {//微信扫描文件
                    wxScanFiles.clear()
                    scanBeans.forEachIndexed { _, bean ->
                        if (FileUtils.getFileSize(bean.file.absolutePath) > 0L) {
                            val fileInForBean = FileInForBean()
                            fileInForBean.name = bean.file.name
                            fileInForBean.path = bean.file.absolutePath
                            fileInForBean.time = bean.file.lastModified()
                            fileInForBean.size = FileUtils.getFileSize(bean.file.absolutePath)
                            fileInForBean.isIspwd = bean.isPwd
                            fileInForBean.origin = "微信"
                            wxScanFiles.add(fileInForBean)
                        }
                    }
                    // Gson serialises the bean list itself, with name, path, time, size, flag and
                    // origin, not the file contents.
                    val adapterList = Gson().toJson(wxScanFiles)
                    prefs.putString("weixinList", adapterList)
                    scanBeans.clear()
                }
                // Sorts the download-folder finds by path fragment into the per-source lists. The
                // unmatched rest, minus names containing ".txt", goes into weixinDownFiles.
                // weixinDownFiles is cleared first, while the per-source lists keep what earlier
                // scans put there.
                2 -> {
                    weixinDownFiles.clear()
                    downloadBeans.forEach {
                        if (FileUtils.getFileSize(it.file.absolutePath) > 0L) {
                            val fileInForBean = FileInForBean()
                            fileInForBean.name = it.file.name
                            fileInForBean.path = it.file.absolutePath
                            fileInForBean.time = it.file.lastModified()
                            fileInForBean.size = FileUtils.getFileSize(it.file.absolutePath)
                            // Branch order matters: the first matching path fragment wins, so a
                            // path under <folderName>/down is always filed as 本App. Path and
                            // fragment are both lowercased, so "DingTalk" also matches
                            // "/dingtalk/".
                            when {
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains((App.folderName + "/down").lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "本App"
                                    appFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("micromsg/download".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "微信"
                                    weixinFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("download/weixin".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "微信"
                                    weixinFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("tencent/qqfile_recv".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "QQ"
                                    qqDownFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("DingTalk".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "钉钉"
                                    dingtalkFiles.add(fileInForBean)
                                }
                                else -> {
                                    // The test is contains, not endsWith, so a name such as
                                    // "a.txt.pdf" is dropped as well. A name such as "A.TXT" is
                                    // caught too, because the name is lowercased before the test.
                                    if (!it.file.name.lowercase(Locale.getDefault()).contains(".txt")) {
                                        weixinDownFiles.add(fileInForBean)
                                    }
                                }
                            }
                        }
                    }
                    // Clearing the buffer here keeps a later scan from converting the same finds a
                    // second time.
                    downloadBeans.clear()
                }
                // Last message of a scan. It routes the document-scan finds into the per-source
                // lists, builds allFiles, updates the radio counters, refilters for the current
                // filterMode, shows the list or the empty views and ends the loading dialog. It
                // depends on messages 2 and 4 having filled weixinDownFiles and externalFiles
                // before it runs.
                3 -> {//手机内全部文件
                    allFiles.clear()
                    scanBeans.forEach {
                        // Skips empty files, names starting with "." and paths containing
                        // "Pictures/.gs", which also covers "Pictures/.gs_fs6". These path tests
                        // are case-sensitive, unlike the lowercased fragment tests below.
                        if (FileUtils.getFileSize(it.file.absolutePath) > 0L
                            && !it.file.name.startsWith(".")
                            && !it.file.absolutePath.contains("Pictures/.gs")
                            && !it.file.absolutePath.contains("Pictures/.gs_fs6")
                        ) {
                            val fileInForBean = FileInForBean()
                            fileInForBean.name = it.file.name
                            fileInForBean.path = it.file.absolutePath
                            fileInForBean.time = it.file.lastModified()
                            fileInForBean.size = FileUtils.getFileSize(it.file.absolutePath)
                            when {
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains((App.folderName + "/down").lowercase(Locale.getDefault())) -> {
                                    // Paths are compared in lowercase, so "/Foo/A.pdf" and
                                    // "/foo/a.pdf" count as one file, and the entry that was added
                                    // first is kept.
                                    var alreadyListed = false
                                    fileInForBean.origin = "本App"
                                    appFiles.forEach {
                                        if (it.path.lowercase(Locale.getDefault()) == fileInForBean.path.lowercase(Locale.getDefault())) {
                                            alreadyListed = true
                                        }
                                    }
                                    if (!alreadyListed) {
                                        appFiles.add(fileInForBean)
                                    }
                                }
                                // This pass has no "DingTalk" branch, unlike messages 2 and 4, so
                                // such paths reach the else branch below and are tested against
                                // weixinDownFiles and externalFiles there.
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("micromsg/download".lowercase(Locale.getDefault())) ||
                                        it.file.absolutePath.lowercase(Locale.getDefault())
                                            .contains("download/weixin".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "微信"
                                    var alreadyListed = false
                                    weixinFiles.forEach {
                                        if (it.path.lowercase(Locale.getDefault()) == fileInForBean.path.lowercase(Locale.getDefault())) {
                                            alreadyListed = true
                                        }
                                    }
                                    if (!alreadyListed) {
                                        weixinFiles.add(fileInForBean)
                                    }
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("tencent/qqfile_recv".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "QQ"
                                    var alreadyListed = false
                                    qqDownFiles.forEach {
                                        if (it.path.lowercase(Locale.getDefault()) == fileInForBean.path.lowercase(Locale.getDefault())) {
                                            alreadyListed = true
                                        }
                                    }
                                    if (!alreadyListed) {
                                        qqDownFiles.add(fileInForBean)
                                    }
                                }
                                else -> {
                                    // Worked example: a file that the download scan already put in
                                    // weixinDownFiles is found again by the document scan. This
                                    // check stops it from being added here, and it still reaches
                                    // allFiles once, through the addAll of weixinDownFiles below.
                                    if (!it.file.name.lowercase(Locale.getDefault()).contains(".txt")) {
                                        var alreadyListed = false
                                        (weixinDownFiles + externalFiles).forEach {
                                            if (it.path.lowercase(Locale.getDefault()) == fileInForBean.path.lowercase(Locale.getDefault())) {
                                                alreadyListed = true
                                            }
                                        }
                                        if (!alreadyListed) {
                                            allFiles.add(fileInForBean)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // These appends fix the order before sorting. filterFilesByName sorts by time
                    // afterwards, and because the sort is stable, files with equal times keep the
                    // order given here.
                    allFiles.addAll(weixinDownFiles)
                    allFiles.addAll(externalFiles)
                    allFiles.addAll(appFiles)
                    allFiles.addAll(weixinFiles)
                    allFiles.addAll(qqDownFiles)
                    allFiles.addAll(dingtalkFiles)
                    scanBeans.clear()
                    // The counter labels go through countFilesByName, so they honour the search
                    // text, filterSuffix and the endings for fileType rather than reporting the
                    // raw list sizes.
                    findViewById<RadioButton>(R.id.activity_file_list_all).text =
                        "全部(${countFilesByName(allFiles)})"
                    findViewById<RadioButton>(R.id.activity_file_list_weixin).text =
                        "微信(${countFilesByName(weixinFiles)})"
                    findViewById<RadioButton>(R.id.activity_file_list_qq).text =
                        "QQ(${countFilesByName(qqDownFiles)})"
                    // The 图片, 视频 and 文件 counters use countFilesByType with FileTypeHelper.image,
                    // video and file. Each counter therefore keeps its own suffix set whatever
                    // filterSuffix is, while the search text still applies to it.
                    if (fileType == "filepack") {
                        findViewById<RadioButton>(R.id.activity_file_list_image).text = "图片(${countFilesByType(FileTypeHelper.image, allFiles)})"
                        findViewById<RadioButton>(R.id.activity_file_list_video).text = "视频(${countFilesByType(FileTypeHelper.video, allFiles)})"
                        findViewById<RadioButton>(R.id.activity_file_list_file).text = "文件(${countFilesByType(FileTypeHelper.file, allFiles)})"
                    }
                    // This local shadows the selectedFiles property and is written back at the end
                    // of the branch, so the property and the adapter share one list instance.
                    // filterMode 5, 6 and 7 filter allFiles by filterSuffix, as the search does, in
                    // this pass.
                    var selectedFiles = mutableListOf<FileInForBean>()
                    // Mode 4 uses dingtalkFiles. A filterMode outside 1 to 7 leaves the local list
                    // empty, which leads to the no-file views below.
                    when (filterMode) {
                        1 -> {
                            selectedFiles = filterFilesByName(allFiles)
                        }
                        2 -> {
                            selectedFiles = filterFilesByName(weixinFiles)
                        }
                        3 -> {
                            selectedFiles = filterFilesByName(qqDownFiles)
                        }
                        4 -> {
                            selectedFiles = filterFilesByName(dingtalkFiles)
                        }
                        5, 6, 7 -> {
                            selectedFiles = filterFilesByName(allFiles)
                        }
                    }
                    // The nofile_hint view is shown on every empty result, but it is hidden on a
                    // non-empty result only when the list layout was hidden before.
                    if (selectedFiles.size > 0) {
                        val mLayout = findViewById<LinearLayout>(R.id.activity_file_list_rv_layout)
                        if (mLayout.visibility == View.GONE) {
                            mLayout.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = View.GONE
                        }
                    } else {
                        val mLayout =
                            findViewById<LinearLayout>(R.id.activity_file_list_rv_layout)
                        if (mLayout.visibility == View.VISIBLE) {
                            mLayout.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                                View.VISIBLE
                        }
                        findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility =
                            View.VISIBLE
                    }
                    this@FileListActivity.selectedFiles = selectedFiles
                    // The grid is chosen by exact equality with the image or video suffix string.
                    // A filterSuffix that merely contains those suffixes, such as the default
                    // App.pathBuffer, uses the list.
                    if (filterSuffix == FileTypeHelper.image || filterSuffix == FileTypeHelper.video) {
                        if (this@FileListActivity.selectedFiles.size > 0) {
                            findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                        } else {
                            findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.VISIBLE
                        }

                        if (gridAdapter == null) {
                            gridAdapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file_type_list1, selectedFiles) {
                                override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
                                    helper?.run {
                                        item?.let { bean ->
                                            val itemFileTypeText = getView<TextView>(R.id.item_file_type_text)
                                            itemFileTypeText.text = bean.name
                                            itemFileTypeText.background = ContextCompat.getDrawable(
                                                this@FileListActivity,
                                                if (bean.isCheck) R.drawable.btn_ff305c_bk_5 else R.drawable.btn_eee_bk_5
                                            )
                                            itemView.setOnClickListener {
                                                if (fileMerge || specialType) {
                                                    // Only adding is capped. With mergeLimit 5 and five
                                                    // files checked, tapping a sixth unchecked file
                                                    // shows the toast, while tapping a checked one
                                                    // unchecks it. For filepack, getCheckedCount counts
                                                    // across allFiles, so the cap there also covers
                                                    // checked files hidden by the current filter.
                                                    if (!bean.isCheck && getCheckedCount() >= mergeLimit) {
                                                        ToastUtil.show("最多仅支持选择${mergeLimit}个文件")
                                                    } else {
                                                        bean.isCheck = !bean.isCheck
                                                        setSelectedCount(getCheckedCount())
                                                        // notifyDataSetChanged redraws every cell, so each
                                                        // background matches its new isCheck value.
                                                        notifyDataSetChanged()
                                                    }
                                                } else {
                                                    // Outside multi-select, a tap goes straight to
                                                    // openFile, which may start the next screen and
                                                    // finish this one.
                                                    openFile(bean)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            findViewById<RecyclerView>(R.id.activity_file_list_rv1).adapter =
                                gridAdapter
                        } else {
                            gridAdapter?.setNewData(selectedFiles)
                        }
                    } else {
                        if (this@FileListActivity.selectedFiles.size > 0) {
                            findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility =
                                View.GONE
                            findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                                View.GONE
                        } else {
                            findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility =
                                View.GONE
                            findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                                View.VISIBLE
                        }
                        // Same click rules as the grid adapter. Each row shows a select_true or
                        // select_false image instead of a coloured background.
                        if (listAdapter == null) {
                            listAdapter = object :
                                BaseQuickAdapter<FileInForBean, BaseViewHolder>(
                                    R.layout.item_file_list,
                                    selectedFiles
                                ) {
                                override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
                                    helper?.run {
                                        item?.let { bean ->
                                            getView<TextView>(R.id.item_file_list_name).text = bean.name
                                            getView<ImageView>(R.id.item_file_list_select_image).setImageDrawable(
                                                ContextCompat.getDrawable(
                                                    this@FileListActivity,
                                                    if (bean.isCheck) R.drawable.select_true else R.drawable.select_false
                                                )
                                            )
                                            itemView.setOnClickListener {
                                                if (fileMerge || specialType) {
                                                    if (!bean.isCheck && getCheckedCount() >= mergeLimit) {
                                                        ToastUtil.show("最多仅支持选择${mergeLimit}个文件")
                                                    } else {
                                                        bean.isCheck = !bean.isCheck
                                                        setSelectedCount(getCheckedCount())
                                                        notifyDataSetChanged()
                                                    }
                                                } else {
                                                    openFile(bean)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            findViewById<RecyclerView>(R.id.activity_file_list_rv).adapter =
                                listAdapter
                        } else {
                            listAdapter?.setNewData(selectedFiles)
                        }
                    }

                    // Among the scan messages, this is the one that calls hideLoading, ending the
                    // dialog that was shown before startScan.
                    hideLoading()

                }
                // Same fragment routing as message 2, applied to the App.downDir finds. Unmatched
                // files whose names do not contain ".txt" go to externalFiles instead of
                // weixinDownFiles.
                4 -> {
                    externalFiles.clear()
                    externalBeans.forEach {
                        if (FileUtils.getFileSize(it.file.absolutePath) > 0L) {
                            val fileInForBean = FileInForBean()
                            fileInForBean.name = it.file.name
                            fileInForBean.path = it.file.absolutePath
                            fileInForBean.time = it.file.lastModified()
                            fileInForBean.size = FileUtils.getFileSize(it.file.absolutePath)
                            when {
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains((App.folderName + "/down").lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "本App"
                                    appFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("micromsg/download".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "微信"
                                    weixinFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("download/weixin".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "微信"
                                    weixinFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("tencent/qqfile_recv".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "QQ"
                                    qqDownFiles.add(fileInForBean)
                                }
                                it.file.absolutePath.lowercase(Locale.getDefault())
                                    .contains("DingTalk".lowercase(Locale.getDefault())) -> {
                                    fileInForBean.origin = "钉钉"
                                    dingtalkFiles.add(fileInForBean)
                                }
                                else -> {
                                    if (!it.file.name.lowercase(Locale.getDefault()).contains(".txt")) {
                                        externalFiles.add(fileInForBean)
                                    }
                                }
                            }
                        }
                    }
                    externalBeans.clear()
                }
                // Converts tencentBeans into entries labelled "QQ" in qqScanFiles, stores them as
                // JSON under "qq2List", and sets the QQ counter from weixinDownFiles and
                // qqScanFiles joined.
                5 -> {//QQ扫描文件
                    qqScanFiles.clear()
                    tencentBeans.forEach {
                        if (FileUtils.getFileSize(it.file.absolutePath) > 0L) {
                            val fileInForBean = FileInForBean()
                            fileInForBean.name = it.file.name
                            fileInForBean.path = it.file.absolutePath
                            fileInForBean.time = it.file.lastModified()
                            fileInForBean.size = FileUtils.getFileSize(it.file.absolutePath)
                            fileInForBean.isIspwd = it.isPwd
                            fileInForBean.origin = "QQ"
                            qqScanFiles.add(fileInForBean)
                        }
                    }
                    val adapterList = Gson().toJson(qqScanFiles)
                    prefs.putString("qq2List", adapterList)
                    // + on two lists builds a new list, so neither weixinDownFiles nor qqScanFiles
                    // is changed by the count.
                    val tempQqFiles = weixinDownFiles + qqScanFiles
                    findViewById<RadioButton>(R.id.activity_file_list_qq).text =
                        "QQ(${countFilesByName(tempQqFiles.toMutableList())})"
                    tencentBeans.clear()
                }
                // Converts wxDocBeans into entries labelled "微信" in weixinOtherFiles and stores
                // them as JSON under "weixin3List".
                6 -> {//微信其他扫描文件
                    weixinOtherFiles.clear()
                    wxDocBeans.forEach {
                        if (FileUtils.getFileSize(it.file.absolutePath) > 0L) {
                            val fileInForBean = FileInForBean()
                            fileInForBean.name = it.file.name
                            fileInForBean.path = it.file.absolutePath
                            fileInForBean.time = it.file.lastModified()
                            fileInForBean.size = FileUtils.getFileSize(it.file.absolutePath)
                            fileInForBean.isIspwd = it.isPwd
                            fileInForBean.origin = "微信"
                            weixinOtherFiles.add(fileInForBean)
                        }
                    }
                    val adapterList = Gson().toJson(weixinOtherFiles)
                    prefs.putString("weixin3List", adapterList)
                    // The 微信 counter here covers wxScanFiles, externalFiles and weixinOtherFiles
                    // joined into a new list. Message 3 and the search box later set the same
                    // label from weixinFiles alone.
                    val tempWeixinFiles = wxScanFiles + externalFiles + weixinOtherFiles
                    findViewById<RadioButton>(R.id.activity_file_list_weixin).text =
                        "微信(${countFilesByName(tempWeixinFiles.toMutableList())})"
                    wxDocBeans.clear()
                }
            }
        }
    }

    /**
     * 按名称筛选文件
     */
    fun filterFilesByName(list: List<FileInForBean>): MutableList<FileInForBean> {
        // A file is kept when its uppercased name contains the uppercased search text and when its
        // extension, lowercased and prefixed with a dot, occurs in filterSuffix. The suffix test
        // is a substring test: if filterSuffix holds ".docx", a file with extension "doc" also
        // passes, because ".doc" lies inside ".docx". The search box text is read again for each
        // file.
        val selectedFiles = mutableListOf<FileInForBean>()
        list.forEachIndexed { _, fileInForBean ->
            if (fileInForBean.name.uppercase(Locale.getDefault())
                    .contains(findViewById<EditText>(R.id.activity_file_list_edit).text.toString().uppercase(Locale.getDefault()))
            ) {
                if (filterSuffix.lowercase(Locale.getDefault())
                        .contains("." + AppUtils.getFileExtension(fileInForBean.name).lowercase(Locale.getDefault()))
                ) {
                    selectedFiles.add(fileInForBean)
                }
            }
        }
        // 按修改时间倒序
        Collections.sort(selectedFiles, object : Comparator<FileInForBean> {
            override fun compare(first: FileInForBean, second: FileInForBean): Int {
                // Comparing second to first puts larger timestamps first. For example, times 300,
                // 100 and 200 come out as 300, 200, 100, newest first.
                return second.time.compareTo(first.time)
            }
        })
        return selectedFiles
    }

    //统计符合条件的文件个数
    fun countFilesByName(list: List<FileInForBean>): Int {
        // Counts instead of listing, with an extra gate: the uppercased name must contain one of
        // the "/"-separated endings from getEndName(fileType), so only endings written in upper
        // case can match. Each file is counted at most once, because the loop breaks after the
        // first ending whose name also passes the search text.
        val selectedFiles = mutableListOf<FileInForBean>()
        list.forEachIndexed { _, fileInForBean ->
            val formats: List<String> = FileTypeHelper.getInstance().getEndName(fileType).split("/")
            for (format in formats) {
                if (fileInForBean.name.uppercase(Locale.getDefault()).contains(format)) {
                    if (fileInForBean.name.uppercase(Locale.getDefault())
                            .contains(findViewById<EditText>(R.id.activity_file_list_edit).text.toString().uppercase(Locale.getDefault()))
                    ) {
                        if (filterSuffix.lowercase(Locale.getDefault())
                                .contains("." + AppUtils.getFileExtension(fileInForBean.name).lowercase(Locale.getDefault()))
                        ) {
                            selectedFiles.add(fileInForBean)
                        }
                        // The break ends the endings loop once the name passes the search text,
                        // whether or not the suffix test added it. Each file is therefore tested
                        // against filterSuffix at most once and counted at most once.
                        break
                    }
                }
            }

        }
        // Only the size of the collected list is used, and the list itself is discarded.
        return selectedFiles.size
    }

    //统计符合条件的文件个数
    fun countFilesByType(end: String, list: List<FileInForBean>): Int {
        // Same gates as countFilesByName, except that the suffix test uses the end argument
        // instead of filterSuffix. Message 3 passes FileTypeHelper.image, video and file to fill
        // the three filepack counters. A file whose extension occurs in end is counted whichever
        // chip is selected.
        val selectedFiles = mutableListOf<FileInForBean>()
        list.forEachIndexed { _, fileInForBean ->
            val formats: List<String> = FileTypeHelper.getInstance().getEndName(fileType).split("/")
            for (format in formats) {
                if (fileInForBean.name.uppercase(Locale.getDefault()).contains(format)) {
                    if (fileInForBean.name.uppercase(Locale.getDefault())
                            .contains(findViewById<EditText>(R.id.activity_file_list_edit).text.toString().uppercase(Locale.getDefault()))
                    ) {
                        if (end.lowercase(Locale.getDefault())
                                .contains("." + AppUtils.getFileExtension(fileInForBean.name).lowercase(Locale.getDefault()))
                        ) {
                            selectedFiles.add(fileInForBean)
                        }
                        break
                    }
                }
            }

        }
        return selectedFiles.size
    }

    /**
     * Sends one picked file on according to fileType. PDF paths are first test-opened by
     * readPdfInfo without a password, which also fills bean.number. If the error message contains
     * "password", showPasswordDialog takes over; any other failure shows a toast. On success the
     * target screen gets the path, or the bean as JSON, plus title and type, and this screen
     * finishes. The exceptions are pdfdecode, which only shows the no-password dialog, and the
     * unzip title, which stays open.
     */
    fun openFile(bean: FileInForBean) {
        // For reading, only paths whose uppercased extension contains "PDF" are test-opened. Other
        // documents go to TbsWebviewActivity without a check.
        if (fileType == "fileread") {//读文档
            if (AppUtils.getFileExtension(bean.path).uppercase(Locale.getDefault()).contains("PDF")) {
                try {
                    readPdfInfo(bean.path, "", bean)
                    val intent = Intent(this, TbsWebviewActivity::class.java)
                    intent.putExtra("path", bean.path)
                    intent.putExtra("password", "")
                    intent.putExtra("title", fileTitle)
                    intent.putExtra("handleType", fileType)
                    startActivity(intent)
                    hideLoading()
                    finish()
                } catch (e: Exception) {
                    hideLoading()
                    if (e.message.toString().contains("password")) {
                        showPasswordDialog(bean)
                    } else {
                        ToastUtil.show("解析pdf文件失败!")
                    }
                }
            } else {
                val intent = Intent(this, TbsWebviewActivity::class.java)
                intent.putExtra("path", bean.path)
                intent.putExtra("password", "")
                intent.putExtra("title", fileTitle)
                intent.putExtra("handleType", fileType)
                startActivity(intent)
                hideLoading()
                finish()
            }
        } else if (fileType == "pdfcompress") {//PDF压缩
            try {
                readPdfInfo(bean.path, "", bean)
                val intent = Intent(this, PdfCompressActivity::class.java)
                intent.putExtra("data", Gson().toJson(bean))
                intent.putExtra("password", "")
                intent.putExtra("title", fileTitle)
                intent.putExtra("type", fileType)
                startActivity(intent)
                hideLoading()
                finish()
            } catch (e: Exception) {
                hideLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                } else {
                    ToastUtil.show("解析pdf文件失败!")
                }
            }
        } else if (fileType == "videocompress" || fileType == "wordcompress" || fileType == "pptcompress") {//视频、Word、PPT压缩
            val intent = Intent(this, PdfCompressActivity::class.java)
            intent.putExtra("data", Gson().toJson(bean))
            intent.putExtra("password", "")
            intent.putExtra("type", fileType)
            intent.putExtra("title", fileTitle)
            startActivity(intent)
            hideLoading()
            finish()
        } else if (fileType == "pdfdecode") {//PDF解密
            try {
                readPdfInfo(bean.path, "", bean)
                hideLoading()
                showNoPwdDialog()
            } catch (e: Exception) {
                hideLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                } else {
                    ToastUtil.show("解析pdf文件失败!")
                }
            }
        } else if (fileType == "filepack") {//多文件打包
            val intent = Intent(this, ZipFileActivity::class.java)
            intent.putExtra("data", Gson().toJson(bean))
            intent.putExtra("title", fileTitle)
            intent.putExtra("type", fileType)
            startActivity(intent)
            hideLoading()
            finish()
        } else {//文件转
            if (AppUtils.getFileExtension(bean.path).uppercase(Locale.getDefault()).contains("PDF")) {
                try {
                    readPdfInfo(bean.path, "", bean)
                    val intent = Intent(this, PdfToWordActivity::class.java)
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("password", "")
                    intent.putExtra("title", fileTitle)
                    intent.putExtra("type", fileType)
                    startActivity(intent)
                    hideLoading()
                    finish()
                } catch (e: Exception) {
                    // A "password" message opens the password dialog, a "signature" one says the
                    // file is not recognised, and any other failure shows the parse-error toast.
                    hideLoading()
                    // The message text is the only signal used here, so the outcome depends on the
                    // wording of the PdfReader exception.
                    if (e.message.toString().contains("password")) {
                        showPasswordDialog(bean)
                    } else {
                        if (e.message.toString().contains("signature")) {
                            ToastUtil.show("文件无法识别!")
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                }
            } else {
                // For the unzip title, extensions that FileTypeHelper.isNotSupportUnzip rejects
                // stop here with a toast. A supported file is sent on without finishing, so the
                // user comes back to this list.
                if (fileTitle == "解压文件") {
                    if (FileTypeHelper.getInstance().isNotSupportUnzip(AppUtils.getFileExtension(bean.path))) {
                        ToastUtil.show("该文件不支持解压!")
                        return
                    }
                }
                val intent = Intent(this, PdfToWordActivity::class.java)
                intent.putExtra("data", Gson().toJson(bean))
                intent.putExtra("password", "")
                intent.putExtra("title", fileTitle)
                intent.putExtra("type", fileType)
                startActivity(intent)
                hideLoading()
                if (fileTitle != "解压文件") {
                    finish()
                }

            }
        }
    }

    // 打开PDF，失败时抛出异常（如需要密码）
    @Throws(IOException::class)
    fun readPdfInfo(path: String?, password: String?, bean: FileInForBean) {
        // The password is turned into bytes with toByteArray, and a null password stays null.
        // PdfReader's constructor is where a wrong or required password makes this call throw, and
        // the callers tell that case apart by the exception message.
        val passwordBytes: ByteArray? = password?.toByteArray()
        val pdfReader = PdfReader(path, passwordBytes)
        // -1 marks an unknown page count. A bean that already has a count keeps it, so a second
        // call with the right password does not change it.
        if (bean.number == -1) {
            bean.number = pdfReader.numberOfPages
        }
        // The reader serves only the open test and the page count, so it is closed as soon as the
        // count is read.
        pdfReader.close()
    }

    /**
     * Asks for a PDF password and retries readPdfInfo with it. On success it starts the screen for
     * fileType with the typed password as the "password" extra, then finishes. The dialog object
     * is reused across calls, but its content view and listeners are set again on each call, so
     * the bean used is the one from the latest call.
     */
    fun showPasswordDialog(bean: FileInForBean) {
        if (pwdDialog == null) {
            pwdDialog = AlertDialog.Builder(this).create()
        }
        pwdDialog?.show()
        pwdDialog?.setCanceledOnTouchOutside(true)
        pwdDialog?.setCancelable(true)
        val window: Window = pwdDialog?.getWindow()!!
        window.setContentView(R.layout.dialog_pwd_edit)
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE lets the EditText in the custom
        // layout take focus and bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val pwdEdit: EditText = window.findViewById(R.id.dialog_pwd_edit_edit)
        val image: ImageView = window.findViewById(R.id.dialog_pwd_edit_image)
        val ok: TextView = window.findViewById(R.id.dialog_pwd_edit_ok)
        val hint: TextView = window.findViewById(R.id.dialog_pwd_edit_hint)
        val cancel: TextView = window.findViewById(R.id.dialog_pwd_edit_cancel)
        // With pwdHidden false, a tap shows the text with the open-eye icon; the next tap masks it
        // again with the closed-eye icon. The cursor is moved to the end, because swapping the
        // transformation method can move it.
        image.setOnClickListener {
            if (!pwdHidden) {
                setEyeIcon(R.drawable.open_eye, HideReturnsTransformationMethod.getInstance(), pwdEdit)
            } else {
                setEyeIcon(R.drawable.close_eye, PasswordTransformationMethod.getInstance(), pwdEdit)
            }
            pwdEdit.setSelection(pwdEdit.text.length)
            image.setImageDrawable(eyeDrawable)
            pwdHidden = !pwdHidden
        }
        cancel.setOnClickListener {
            pwdDialog?.dismiss()
        }
        // On dismiss the drawable callback and the ImageView are cleared, then the eye bitmap is
        // recycled, so no view keeps drawing a recycled bitmap.
        pwdDialog?.setOnDismissListener {
            if (eyeBitmap != null) {
                if (!eyeBitmap?.isRecycled!!) {
                    eyeDrawable?.callback = null
                    eyeBitmap?.recycle()
                    eyeBitmap = null
                    image.setImageDrawable(null)
                }
            }
        }
        ok.setOnClickListener {
            // An empty entry is refused with a toast before PdfReader is called.
            if (pwdEdit.text.toString().isEmpty()) {
                ToastUtil.show("请输入密码!")
            } else {
                try {
                    readPdfInfo(bean.path, pwdEdit.text.toString(), bean)
                    // Any fileType other than fileread and pdfcompress, including pdfdecode, goes
                    // to PdfToWordActivity with the bean as JSON.
                    when (fileType) {
                        "fileread" -> {
                            val intent = Intent(this@FileListActivity, TbsWebviewActivity::class.java)
                            intent.putExtra("path", bean.path)
                            intent.putExtra("password", pwdEdit.text.toString())
                            intent.putExtra("type", fileType)
                            intent.putExtra("title", fileTitle)
                            intent.putExtra("handleType", fileType)
                            startActivity(intent)
                        }
                        "pdfcompress" -> {
                            val intent =
                                Intent(this@FileListActivity, PdfCompressActivity::class.java)
                            intent.putExtra("data", Gson().toJson(bean))
                            intent.putExtra("password", pwdEdit.text.toString())
                            intent.putExtra("title", fileTitle)
                            intent.putExtra("type", fileType)
                            startActivity(intent)
                        }
                        else -> {
                            val intent = Intent(this@FileListActivity, PdfToWordActivity::class.java)
                            intent.putExtra("data", Gson().toJson(bean))
                            intent.putExtra("password", pwdEdit.text.toString())
                            intent.putExtra("title", fileTitle)
                            intent.putExtra("type", fileType)
                            startActivity(intent)
                        }
                    }
                    // finish runs before dismiss, and both are reached only when readPdfInfo
                    // succeeded with the typed password.
                    finish()
                    pwdDialog?.dismiss()
                } catch (e: Exception) {
                    // The wrong-password hint appears only when the message contains "password".
                    // Other failures leave the dialog unchanged.
                    if (e.message.toString().contains("password")) {
                        hint.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    /**
     * Decodes a fresh bitmap for the given drawable id on each call, wraps it in eyeDrawable and
     * applies the transformation to the field. The caller then puts eyeDrawable on the ImageView.
     */
    fun setEyeIcon(
        image: Int,
        transformationMethod: TransformationMethod,
        pwdEdit: EditText
    ) {
        eyeBitmap = BitmapFactory.decodeResource(resources, image)
        eyeDrawable = BitmapDrawable(resources, eyeBitmap)
        pwdEdit.transformationMethod = transformationMethod
    }

    /**
     * Writes the number into the selection counter label. The adapters pass getCheckedCount()
     * after each toggle.
     */
    fun setSelectedCount(count: Int) {
        findViewById<TextView>(R.id.activity_file_list_all_number).text = "（已选：${count}份）"
    }

    /**
     * Searches selectedFiles, the shown list, for a checked entry with exactly this name. Names
     * are compared case-sensitively, and a checked file with the same name in another folder also
     * returns true.
     */
    fun isFileChecked(filename: String): Boolean {
        var isChecked = false
        for (bean in selectedFiles) {
            if (bean.isCheck && filename == bean.name) {
                isChecked = true
                break
            }
        }
        return isChecked
    }

    // 获取条目中已勾选的数量
    fun getCheckedCount(): Int {
        // For filepack, upDataList leaves checks in place, so the count runs over allFiles and
        // includes checked files hidden by the current filter. Other types count the shown list
        // only, whose checks upDataList clears on each refresh. Example: in filepack, two checked
        // images plus one checked document give 3 even while only images are shown.
        var checkedCount = 0
        if (fileType == "filepack") {
            allFiles.forEachIndexed { _, bean ->
                if (bean.isCheck) {
                    checkedCount++
                }
            }
        } else {
            selectedFiles.forEachIndexed { _, bean ->
                if (bean.isCheck) {
                    checkedCount++
                }
            }
        }
        return checkedCount
    }

    /**
     * Fetches a count for mType and shows it in the yizhuan number label when the response has
     * code 1 and data above 0. Otherwise the label keeps its text. onErrorReturn turns a failed
     * call into an empty FileCountBean, so the failure reaches doOnNext as that bean rather than
     * ending the stream with an error.
     */
    fun getFileCount(mType: String) {
        ApiClient.getApi()
            .getFileCount(
                app.token,
                mType,
                "0",
                "",
                "0"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data > 0) {
                            findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text =
                                it.data.toString()
                        }
                    }
                }
            }
            .doOnError { }
            .subscribe()
    }

    /**
     * Sets up the merge bar and the chips before the scan fills the list. For filepack with
     * specialType, mergeLimit becomes 20; otherwise it stays at 5. fileMerge takes precedence over
     * specialType for the button text. onCreate, onActivityResult and onRequestPermissionsResult
     * call it before startScan.
     */
    fun initMergeLayout() {
        if (!fileMerge && !specialType) {
            findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                View.VISIBLE
            findViewById<View>(R.id.activity_file_list_rv_line).visibility =
                View.VISIBLE
            if (fileMerge) {
                findViewById<TextView>(R.id.activity_file_list_all_merge_text).text = "去合并"
                findViewById<LinearLayout>(R.id.activity_file_list_ck_layout).visibility =
                    View.VISIBLE
            } else {
                if (fileType == "filepack") {
                    mergeLimit = 20
                    findViewById<TextView>(R.id.activity_file_list_all_merge_text).text = "去打包"
                    findViewById<RadioButton>(R.id.activity_file_list_image)
                        .visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.activity_file_list_video)
                        .visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.activity_file_list_file)
                        .visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.activity_file_list_weixin)
                        .visibility = View.GONE
                    findViewById<RadioButton>(R.id.activity_file_list_qq)
                        .visibility = View.GONE
                }
            }
        }
    }

    /**
     * Adds the count argument to the server figure before showing it; onCreate passes 1. It writes
     * the same label as loadFilesList, so whichever response arrives last sets the text.
     */
    fun loadFileCount(count: Int) {
        ApiClient.getApi()
            .getFileCount(
                app.token,
                "0",
                "0",
                "1",
                "1"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                if (it != null && it.code == 1 && it.data > 0) {
                    findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text =
                        (it.data + count).toString()
                }
            }
            .doOnError { }
            .subscribe()
    }

    /**
     * Shows data.total from the file-list request for this package in the yizhuan number label.
     * Nothing changes when code is not 1 or data is null, and a failed call becomes an empty
     * FilesListBean.
     */
    fun loadFilesList() {
        ApiClient.getApi()
            .getFileList(
                app.token,
                "",
                "1",
                "1",
                "",
                "",
                "",
                -1,
                com.blankj.utilcode.util.AppUtils.getAppPackageName()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FilesListBean() }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {
                            findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text =
                                it.data.total
                        }
                    }
                }
            }
            .doOnError { }
            .subscribe()
    }

    /**
     * Bottom-sheet style hint. Gravity BOTTOM, zero decor padding and a MATCH_PARENT width make it
     * span the screen width. Its import button opens InToFileActivity and closes the dialog, while
     * this screen stays open.
     */
    fun showNoFileDialog() {
        if (noFileDialog == null) {
            noFileDialog = AlertDialog.Builder(this).create()
        }
        noFileDialog?.show()
        noFileDialog?.setCanceledOnTouchOutside(true)
        val window: Window? = noFileDialog?.getWindow()
        window!!.setContentView(R.layout.dialog_nofile_hint)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        //设置对话框充满全屏
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.horizontalMargin = 0f
        window.attributes = params
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val close: ImageView = window.findViewById(R.id.dialog_nofile_hint_x)
        val import: TextView = window.findViewById(R.id.dialog_nofile_hint_daoru)
        close.setOnClickListener {
            noFileDialog?.dismiss()
        }
        import.setOnClickListener {
            startActivity(Intent(this, InToFileActivity::class.java))
            noFileDialog?.dismiss()
        }
    }

    /**
     * Shown by openFile for pdfdecode when the PDF opens without a password. Its only button
     * dismisses it.
     */
    fun showNoPwdDialog() {
        if (noPwdDialog == null) {
            noPwdDialog = AlertDialog.Builder(this).create()
        }
        noPwdDialog?.show()
        noPwdDialog?.setCanceledOnTouchOutside(true)
        noPwdDialog?.setCancelable(true)
        val window: Window = noPwdDialog?.getWindow()!!
        window.setContentView(R.layout.dialog_no_pwd_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val cancel: TextView = window.findViewById(R.id.dialog_no_pwd_hint_cancel)
        cancel.setOnClickListener {
            noPwdDialog?.dismiss()
        }
    }

    /**
     * All-files access prompt for Android R and later, called from onCreate and from the settings,
     * all-file and import buttons. Cancel stores isRefusePermission, so later launches show the
     * no-permission layout instead of this dialog. Confirm opens the system all-files access page
     * for this package with request code 30003, which onActivityResult handles.
     */
    override fun showPermissionDialog() {
        if (allFilesAccessDialog == null) {
            allFilesAccessDialog = AlertDialog.Builder(this).create()
        }
        allFilesAccessDialog?.show()
        // Touching outside does not close the dialog, so the choice is made through its two
        // buttons.
        allFilesAccessDialog?.setCanceledOnTouchOutside(false)
        val window: Window = allFilesAccessDialog?.window!!
        window.setContentView(R.layout.dialog_permissoon)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)

        //设置对话框充满全屏
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.horizontalMargin = 0f
        window.attributes = params
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val openSure: TextView = window.findViewById(R.id.dialog_permissoon_ok)
        val openCancel: TextView = window.findViewById(R.id.dialog_permissoon_cancel)
        val image: ImageView = window.findViewById(R.id.dialog_permissoon_image)
        val title: TextView = window.findViewById(R.id.dialog_permissoon_title)
        val content: TextView = window.findViewById(R.id.dialog_permissoon_content)
        image.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                DrawableIds.logoIcon
            )
        )
        title.text = getString(R.string.title_name)
        content.text =
            "为了快速查看和保存文档、照片，请允许" + getString(R.string.title_name) + "访问设备上的文件。"
        openCancel.setOnClickListener {
            // Beyond storing the refusal, cancel hides the list, merge and search areas and shows
            // the no-permission layout, which the radio group listener checks to decide whether to
            // refilter.
            prefs.putBoolean("isRefusePermission", true)
            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility = View.VISIBLE
            allFilesAccessDialog?.dismiss()
        }
        openSure.setOnClickListener {
            try {
                // The settings page opens only on R and later and only while access is still
                // missing. In any other case confirm just closes the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                    intent.data = Uri.parse(String.format("package:%s", packageName))
                    startActivityForResult(intent, 30003)
                }
            } catch (e: Exception) {
                Logger.log("requestPermission Exception: " + e.message)
            }
            allFilesAccessDialog?.dismiss()
        }

    }

    /**
     * EventBus delivers FileListEvent on the main thread, and receiving one closes this screen
     * whatever its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(fileListEvent: FileListEvent) {
        finish()
    }

    /**
     * The user-info response is not used here, because doOnNext is empty. AppUtils.refreshVipInfo
     * runs right after subscribing, without waiting for the request to finish.
     */
    fun loadUserInfo(page: Int) {
        ApiClient.getApi()
            .getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { MyBean() }
            .doOnNext { }
            .doOnError { }
            .subscribe()
        AppUtils.refreshVipInfo()
    }

    /**
     * Three scans fill the buffers read by handler messages 2, 4 and 3. Each buffer is written on
     * the pool thread and read on the main thread after the matching sendMessage, and each message
     * is sent only after its buffer is complete.
     */
    fun startScan() {
        val documentScan = Runnable {
            val app = App.getInstance()
            // AppUtils.scanDocuments takes the endings as an array, while FileSearchUtil.search
            // below takes the "/"-joined string as it is.
            val formats: List<String> = FileTypeHelper.getInstance().getEndName(fileType).split("/")
            val files = AppUtils.scanDocuments(
                app,
                formats.toTypedArray()
            )
            files.forEachIndexed { _, file ->
                val bean = FilePwdBean()
                bean.file = File(file)
                scanBeans.add(bean)
            }
            val message =
                Message()
            // Message 3 is sent from the same thread after messages 2 and 4, so the main looper
            // handles it last.
            message.what = 3
            handler.sendMessage(message)
        }
        val downloadScan = Runnable {
            val files = FileSearchUtil.search(
                File(App.downloadPath),
                FileTypeHelper.getInstance().getEndName(fileType)
            )
            files.forEachIndexed { _, file ->
                val bean = FilePwdBean()
                bean.file = file
                downloadBeans.add(bean)
            }
            val message = Message()
            message.what = 2
            handler.sendMessage(message)
        }
        val externalScan = Runnable {
            val files = FileSearchUtil.search(
                File(App.downDir),
                FileTypeHelper.getInstance().getEndName(fileType)
            )
            files.forEachIndexed { _, file ->
                val bean = FilePwdBean()
                bean.file = file
                externalBeans.add(bean)
            }
            val message = Message()
            message.what = 4
            handler.sendMessage(message)
        }

        // Message 3 is the only one that fills allFiles, updates the list and counters, and ends
        // loading. It merges what messages 2 and 4 have put into appFiles, weixinFiles,
        // qqDownFiles, dingtalkFiles, weixinDownFiles and externalFiles, so the three scans run
        // one after another on one pool thread and message 3 is sent last.
        ThreadPool.getInstance().execute {
            downloadScan.run()
            externalScan.run()
            documentScan.run()
        }
    }

    /**
     * Shows list as the new selectedFiles in the grid or the list, and creates the adapter on
     * first use. Outside filepack it resets the counter label and unchecks every entry, so a
     * filter change or a search keystroke drops the current selection. filepack keeps the checks
     * so that packing can span filters.
     */
    fun upDataList(list: MutableList<FileInForBean>) {
        if (fileType != "filepack") {
            findViewById<TextView>(R.id.activity_file_list_all_number).text = "（已选：0份）"
        }

        if (list.size > 0) {
            list.forEachIndexed { _, fileInForBean ->
                if (fileType != "filepack") {
                    fileInForBean.isCheck = false
                }
            }
            val layout = findViewById<LinearLayout>(R.id.activity_file_list_rv_layout)
            if (layout.visibility == View.GONE) {
                layout.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = View.GONE
            }
            // From here on selectedFiles is the same list that is handed to the adapter, so checks
            // made in the UI are seen by select-all and the merge button.
            this.selectedFiles = list
            if (filterSuffix == FileTypeHelper.image || filterSuffix == FileTypeHelper.video) {
                if (this@FileListActivity.selectedFiles.size > 0) {
                    findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.VISIBLE
                }
                // As in message 3, the adapter is created once with this list, and later calls
                // swap the data through setNewData.
                if (gridAdapter == null) {
                    gridAdapter = object :
                        BaseQuickAdapter<FileInForBean, BaseViewHolder>(
                            R.layout.item_file_type_list1,
                            list
                        ) {
                        override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
                            helper?.run {
                                item?.let { bean ->
                                    val itemFileTypeText = getView<TextView>(R.id.item_file_type_text)
                                    itemFileTypeText.text = bean.name
                                    itemFileTypeText.background = ContextCompat.getDrawable(
                                        this@FileListActivity,
                                        if (bean.isCheck) R.drawable.btn_ff305c_bk_5 else R.drawable.btn_eee_bk_5
                                    )
                                    itemView.setOnClickListener {
                                        if (fileMerge || specialType) {
                                            if (!bean.isCheck && getCheckedCount() >= mergeLimit) {
                                                ToastUtil.show("最多仅支持选择${mergeLimit}个文件")
                                            } else {
                                                bean.isCheck = !bean.isCheck
                                                setSelectedCount(getCheckedCount())
                                                notifyDataSetChanged()
                                            }
                                        } else {
                                            openFile(bean)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    findViewById<RecyclerView>(R.id.activity_file_list_rv1).adapter =
                        gridAdapter
                } else {
                    gridAdapter?.setNewData(list)
                }
            } else {
                if (this@FileListActivity.selectedFiles.size > 0) {
                    findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.activity_file_list_rv1).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.activity_file_list_rv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.VISIBLE
                }
                if (listAdapter == null) {
                    listAdapter =
                        object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(
                            R.layout.item_file_list,
                            list
                        ) {
                            override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
                                helper?.run {
                                    item?.let { bean ->
                                        getView<TextView>(R.id.item_file_list_name).text = bean.name
                                        getView<ImageView>(R.id.item_file_list_select_image).setImageDrawable(
                                            ContextCompat.getDrawable(
                                                this@FileListActivity,
                                                if (bean.isCheck) R.drawable.select_true else R.drawable.select_false
                                            )
                                        )
                                        itemView.setOnClickListener {
                                            if (fileMerge || specialType) {
                                                if (!bean.isCheck && getCheckedCount() >= mergeLimit) {
                                                    ToastUtil.show("最多仅支持选择${mergeLimit}个文件")
                                                } else {
                                                    bean.isCheck = !bean.isCheck
                                                    setSelectedCount(getCheckedCount())
                                                    notifyDataSetChanged()
                                                }
                                            } else {
                                                openFile(bean)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    findViewById<RecyclerView>(R.id.activity_file_list_rv).adapter =
                        listAdapter
                } else {
                    listAdapter?.setNewData(list)
                }
            }
        } else {
            // An empty list switches to the no-file views only if they are hidden. selectedFiles
            // becomes the empty list too, so select-all and merge act on nothing hidden.
            this.selectedFiles = list
            val layout = findViewById<LinearLayout>(R.id.activity_file_list_nofile)
            if (layout.visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility =
                    View.GONE
                layout.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = View.VISIBLE

            }
        }


    }

    /**
     * Handles the results of AllFileActivity, the all-files access page and the storage request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For 10023, the path and password picked in AllFileActivity are passed
        // straight to this screen's caller, together with the same type and title.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10023) {
                val intent = Intent()
                intent.putExtra("type", fileType)
                intent.putExtra("title", fileTitle)
                intent.putExtra("path", data?.getStringExtra("path"))
                intent.putExtra("pwd", data?.getStringExtra("pwd"))
                setResult(RESULT_OK, intent)
                finish()
            }
        } else if (requestCode == 30003) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                val file = File(App.rootPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility = View.VISIBLE
                initMergeLayout()
                showLoadingDialog()
                startScan()
            }
        } else if (requestCode == 40001 && packageManager
                .checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_GRANTED
        ) {
            val file = File(App.rootPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            // The init callback stores under isX5InItSuccess whether the X5 core is in use. The
            // TBS listener stores install completion, and stores isX5DownSuccess only for download
            // code 100.
            val callback = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(isX5Core: Boolean) {
                    Logger.log("isX5InItSuccess onViewInitFinished$isX5Core")
                    prefs.putBoolean("isX5InItSuccess", isX5Core)
                }

                override fun onCoreInitFinished() {
                    Logger.log("isX5InItSuccess onCoreInitFinished")
                }
            }
            QbSdk.setTbsListener(object : TbsListener {
                override fun onDownloadProgress(progress: Int) {
                    Logger.log("isX5InItSuccess onDownloadProgress$progress")
                }

                override fun onInstallFinish(code: Int) {
                    prefs.putBoolean("isX5InstallSuccess", true)
                    Logger.log("isX5InItSuccess onInstallFinishtrue")
                }

                override fun onDownloadFinish(code: Int) {
                    Logger.log("isX5InItSuccess onDownloadFinish$code")
                    if (code == 100) {
                        prefs.putBoolean("isX5DownSuccess", true)
                    }
                }
            })
            QbSdk.initX5Environment(applicationContext, callback)
            findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility = View.VISIBLE
            initMergeLayout()
            showLoadingDialog()
            startScan()
        }
    }

    /**
     * Reads the extras, decides how to get storage access, wires the views and starts the first
     * scan. Scan results can be handled only after onCreate returns, because handler runs on this
     * same main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppUtils.getStatusBarHeightOf(this)


        // toString on a missing extra yields the text "null", so fileType and fileTitle are
        // non-null strings. A missing type reaches the converter branch at the end of openFile.
        fileType = intent.getStringExtra("type").toString()
        fileTitle = intent.getStringExtra("title").toString()
        mergeMode = intent.getBooleanExtra("isMerge", false)
        fileMerge = intent.getBooleanExtra("isFileMerge", false)
        // The extra key is "isFrish", and the all-file buttons pass it to AllFileActivity under
        // the same key.
        finishOnDone = intent.getBooleanExtra("isFrish", false)
        specialType = FileTypeHelper.getInstance().isMultiSelectTitle(fileTitle)
        // On R and later the check is all-files access; before R it is the READ_EXTERNAL_STORAGE
        // runtime permission. In both cases showLoadingDialog comes before startScan, because
        // message 3 is where the dialog is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showLoadingDialog()
                initMergeLayout()
                startScan()
            } else {
                // A stored refusal from the permission dialog skips the dialog and shows the
                // no-permission layout straight away. The settings button can still reopen the
                // dialog.
                if (prefs.getBoolean("isRefusePermission", false)) {
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.VISIBLE
                } else {
                    showPermissionDialog()
                }
            }
        } else {
            val hasPermission = ContextCompat.checkSelfPermission(
                this, "android.permission.READ_EXTERNAL_STORAGE"
            )
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                showLoadingDialog()
                initMergeLayout()
                startScan()
            } else {
                // isCheckPermissions records that the runtime request has already been made once.
                // On later launches without permission, the no-permission layout is shown instead
                // of asking again.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.GONE
                } else {
                    AppUtils.requestPermissions(
                        this,
                        readWriteStoragePermissions
                    )
                    prefs.putBoolean("isCheckPermissions", true)
                }
            }
        }
        // The no-permission layout names the app through the title_name string, as the permission
        // dialog does.
        findViewById<TextView>(R.id.activity_file_list_packName).text =
            "请允许" + getString(R.string.title_name) + "访问设备上的文件"
        findViewById<TextView>(R.id.activity_file_list_setting).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showPermissionDialog()
            } else {
                AppUtils.openAppSettings(this)
            }
        }


        HandleTypeManager.getInstance().bind(
            this,
            fileType
        )

        // The unzip title is shown as "ZIP解压", and every other title is shown as passed in.
        findViewById<TextView>(R.id.activity_file_list_title).text =
            if (fileTitle == "解压文件") "ZIP解压" else fileTitle
        findViewById<ImageView>(R.id.activity_file_list_back).setOnClickListener {
            finish()
        }
        // Builds one TitleSelectBean per typeNames entry, with the first one checked.
        typeNames.forEachIndexed { index, it ->
            val bean = TitleSelectBean()
            bean.setTitle(it)
            if (index == 0) {
                bean.isCheck = true
            }
            titleItems.add(bean)
        }

        findViewById<RecyclerView>(R.id.activity_file_list_rv).layoutManager =
            LinearLayoutManager(
                this
            )
        findViewById<RecyclerView>(R.id.activity_file_list_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL,
                SizeUtils.dp2px(1F), ContextCompat.getColor(this, R.color.theme_bg)
            )
        )
        // Three columns for image and video cells. This grid is shown only while filterSuffix
        // equals the image or video suffix.
        findViewById<RecyclerView>(R.id.activity_file_list_rv1).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.activity_file_list_rv1).addItemDecoration(
            RecycleGridDivider(
                SizeUtils.dp2px(3F),
                SizeUtils.dp2px(3F)
            )
        )

        findViewById<RecyclerView>(R.id.activity_file_list_type_rv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.activity_file_list_type_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(8F),
                ContextCompat.getColor(this, R.color.white)
            )
        )

        // Type chips. A tap on an unchecked chip clears the selection and the select-all box,
        // moves the check to that chip, sets filterSuffix from typeCodes by layoutPosition, and
        // refilters the source for modes 1, 2, 3 and 7 through upDataList.
        findViewById<RecyclerView>(R.id.activity_file_list_type_rv).adapter =
            object :
                BaseQuickAdapter<TitleSelectBean, BaseViewHolder>(
                    R.layout.item_file_type_list, titleItems
                ) {
                override fun convert(helper: BaseViewHolder?, item: TitleSelectBean?) {
                    val tv = helper?.getView<TextView>(R.id.item_file_type_text)!!
                    tv.text = item?.title
                    if (item?.isCheck!!) {
                        tv.setBackground(
                            ContextCompat.getDrawable(
                                this@FileListActivity,
                                R.drawable.btn_ff305c_bk_5
                            )
                        )
                    } else {
                        tv.setBackground(
                            ContextCompat.getDrawable(
                                this@FileListActivity,
                                R.drawable.btn_eee_bk_5
                            )
                        )
                    }

                    helper.itemView?.setOnClickListener {
                        // A second tap on the checked chip returns early, so the list is not
                        // rebuilt.
                        if (item.isCheck!!) {
                            return@setOnClickListener
                        }
                        selectedFiles = ArrayList()
                        findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                        findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                        titleItems.forEachIndexed { index, bean ->
                            bean.isCheck = index == helper.layoutPosition
                        }
                        // layoutPosition indexes typeCodes directly, so typeNames and typeCodes
                        // must stay in the same order.
                        filterSuffix = typeCodes[helper.layoutPosition]
                        when (filterMode) {
                            1 -> {//全部
                                upDataList(filterFilesByName(allFiles))
                            }
                            2 -> {
                                upDataList(filterFilesByName(weixinFiles))
                            }
                            3 -> {
                                upDataList(filterFilesByName(qqDownFiles))
                            }
                            7 -> {
                                upDataList(filterFilesByName(allFiles))
                            }
                        }
                        // 列表正在布局时延后刷新
                        val typeRv = findViewById<RecyclerView>(R.id.activity_file_list_type_rv)
                        // RecyclerView throws IllegalStateException when its adapter is notified
                        // while it is computing layout, so in that case the refresh is posted to
                        // run after the layout pass.
                        if (typeRv?.isComputingLayout!!) {
                            typeRv.post { notifyDataSetChanged() }
                        } else {
                            notifyDataSetChanged()
                        }
                    }
                }
            }

        // In unzip mode the header shows the unzip icon and the number of entries directly inside
        // App.unzipDir, folders included and subfolders not searched, instead of a server count.
        if (fileTitle == "解压文件") {
            findViewById<LinearLayout>(R.id.activity_file_list_unzip_hint).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.activity_file_list_yizhuanimage).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.unzipfile)
            )

            val file = File(App.unzipDir)
            val hasPermission = ContextCompat.checkSelfPermission(
                this, "android.permission.READ_EXTERNAL_STORAGE"
            )
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                // Counts the entries in App.unzipDir. Without read permission the label shows
                // "0".
                if (file.exists()) {
                    findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text =
                        file.listFiles().size.toString()
                }
            } else {
                findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text = "0"
            }

        } else {
            // Logged-out users get the count from getFileCount. Logged-in users get the list
            // total, plus loadFileCount only when App.freeCountL is not zero.
            if (app.token.isEmpty()) {
                // The getFileCount arguments and the App.freeCountL check decide which request
                // sets the header count.
                getFileCount("1")
            } else {
                loadUserInfo(1)

                loadFilesList()

                if (App.freeCountL != 0) {
                    loadFileCount(1)
                }
            }
        }
        // The count area leads to UnZipListActivity for the unzip title, and to MainActivity with
        // "isFlies" true otherwise. Both paths finish this screen. Without read permission, the
        // unzip path opens the app settings instead.
        findViewById<RelativeLayout>(R.id.activity_file_list_yizhuan).setOnClickListener {
            if (fileTitle == "解压文件") {
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(this@FileListActivity, UnZipListActivity::class.java)
                    intent.putExtra("path", App.unzipDir)
                    intent.putExtra("handleType", fileType)
                    startActivity(intent)
                    finish()
                } else {
                    ToastUtil.show("请先打开存储权限!")
                    AppUtils.openAppSettings(this)
                }
            } else {
                val intent = Intent(this@FileListActivity, MainActivity::class.java)
                intent.putExtra("isFlies", true)
                startActivity(intent)
                finish()
            }
        }
        // At this point no scan message has been handled, so allFiles is empty and the label reads
        // 全部(0) until message 3 rewrites it.
        findViewById<RadioButton>(R.id.activity_file_list_all).text =
            "全部(${
                countFilesByName(
                    allFiles
                )
            })"
        // The body runs only while the box is pressed, so the programmatic isChecked = false calls
        // made from chip clicks do not trigger it. Select-all skips files above a size cap:
        // App.maxCountM megabytes when App.memberFlagA is "1", App.maxCountN megabytes otherwise.
        // Example: with a cap of 10, the limit is 10 * 1024 * 1024 = 10485760 bytes, and a 12 MB
        // file keeps its current state.
        findViewById<CheckBox>(R.id.activity_file_list_all_select).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (selectedFiles.size > 0) {
                    if (filterSuffix != FileTypeHelper.image && filterSuffix != FileTypeHelper.video) {
                        if (listAdapter != null) {
                            var count = 0
                            selectedFiles.forEachIndexed { _, bean ->
                                if (App.memberFlagA != "1" && FileUtils.getFileSize(bean.path) <= App.maxCountN * 1024 * 1024) {
                                    bean.isCheck = isChecked
                                    count++
                                } else if (App.memberFlagA == "1" && FileUtils.getFileSize(bean.path) <= App.maxCountM * 1024 * 1024) {
                                    bean.isCheck = isChecked
                                    count++
                                }
                            }
                            // After checking, the label reports how many files passed the size
                            // cap. After unchecking, it reports 0.
                            if (isChecked) {
                                findViewById<TextView>(R.id.activity_file_list_all_text).text = "全不选"
                                findViewById<TextView>(R.id.activity_file_list_all_number).text =
                                    "（已选：${count}份）"
                            } else {
                                findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                                findViewById<TextView>(R.id.activity_file_list_all_number).text =
                                    "（已选：0份）"
                            }
                            // setNewData with the same list redraws the rows with their new
                            // isCheck values.
                            listAdapter?.setNewData(selectedFiles)
                        }
                    } else if (gridAdapter != null) {
                        var count = 0
                        selectedFiles.forEachIndexed { _, bean ->
                            if (App.memberFlagA != "1" && FileUtils.getFileSize(bean.path) <= App.maxCountN * 1024 * 1024) {
                                bean.isCheck = isChecked
                                count++
                            } else if (App.memberFlagA == "1" && FileUtils.getFileSize(bean.path) <= App.maxCountM * 1024 * 1024) {
                                bean.isCheck = isChecked
                                count++
                            }
                        }
                        if (isChecked) {
                            findViewById<TextView>(R.id.activity_file_list_all_text).text = "全不选"
                            findViewById<TextView>(R.id.activity_file_list_all_number).text =
                                "（已选：${count}份）"
                        } else {
                            findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                            findViewById<TextView>(R.id.activity_file_list_all_number).text =
                                "（已选：0份）"
                        }
                        gridAdapter?.setNewData(selectedFiles)
                    }
                } else {
                    // With nothing shown, the box is set back to unchecked and a toast says why.
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    ToastUtil.show("没有可选文件!")
                }
            }
        }

        // With storage access, this opens the full file browser AllFileActivity with request code
        // 10023 and forwards type, title and the three flags. onActivityResult passes its pick on
        // to this screen's caller. Without access it opens the permission dialog on R and later,
        // and the app settings before R.
        findViewById<TextView>(R.id.activity_file_list_allfile).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    val intent = Intent(this@FileListActivity, AllFileActivity::class.java)
                    intent.putExtra("type", fileType)
                    intent.putExtra("title", fileTitle)
                    intent.putExtra("isMerge", mergeMode)
                    intent.putExtra("isFrish", finishOnDone)
                    intent.putExtra("isFileMerge", fileMerge)
                    startActivityForResult(intent, 10023)
                } else {
                    showPermissionDialog()
                }
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(this@FileListActivity, AllFileActivity::class.java)
                intent.putExtra("type", fileType)
                intent.putExtra("title", fileTitle)
                intent.putExtra("isMerge", mergeMode)
                intent.putExtra("isFrish", finishOnDone)
                intent.putExtra("isFileMerge", fileMerge)
                startActivityForResult(intent, 10023)
            } else {
                AppUtils.openAppSettings(this)
            }
        }
        findViewById<RadioGroup>(R.id.activity_file_list_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            // 无权限时只记录筛选条件
            if (findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility == View.VISIBLE) {
                // While the no-permission layout is up the lists are empty, so the chosen source
                // and suffix are only stored for the scan that follows a grant.
                when (checkedId) {
                    R.id.activity_file_list_all -> {
                        if (fileType == "filepack") {
                            filterSuffix = App.pathBuffer.toString()
                        }
                        filterMode = 1
                    }
                    R.id.activity_file_list_file -> {
                        filterSuffix = FileTypeHelper.file
                        filterMode = 7
                    }
                    R.id.activity_file_list_image -> {
                        filterSuffix = FileTypeHelper.image
                        filterMode = 5
                    }
                    R.id.activity_file_list_qq -> {
                        filterMode = 3
                    }
                    R.id.activity_file_list_video -> {
                        filterSuffix = FileTypeHelper.video
                        filterMode = 6
                    }
                    R.id.activity_file_list_weixin -> {
                        filterMode = 2
                    }
                }
                return@setOnCheckedChangeListener
            }
            // With access, each chip clears selectedFiles and the select-all box and refilters its
            // source through upDataList. The 微信 and QQ chips leave filterSuffix unchanged, so they
            // keep whatever suffix the type row or an earlier chip set.
            when (checkedId) {
                R.id.activity_file_list_all -> {//全部
                    // Outside filepack, the 全部 chip keeps the current filterSuffix. Only filepack
                    // resets it to App.pathBuffer.
                    if (fileType == "filepack") {
                        filterSuffix = App.pathBuffer.toString()
                    }
                    findViewById<RecyclerView>(R.id.activity_file_list_type_rv).visibility = View.GONE
                    filterMode = 1
                    selectedFiles = ArrayList()
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                    upDataList(filterFilesByName(allFiles))
                }
                R.id.activity_file_list_file -> {//文件
                    // The 文件 chip shows the type row; the other chips hide it.
                    findViewById<RecyclerView>(R.id.activity_file_list_type_rv).visibility = View.VISIBLE
                    filterSuffix = FileTypeHelper.file
                    filterMode = 7
                    selectedFiles = ArrayList()
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    upDataList(filterFilesByName(allFiles))
                }
                R.id.activity_file_list_image -> {//图片
                    findViewById<RecyclerView>(R.id.activity_file_list_type_rv).visibility = View.GONE
                    filterSuffix = FileTypeHelper.image
                    filterMode = 5
                    selectedFiles = ArrayList()
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    upDataList(filterFilesByName(allFiles))
                }
                R.id.activity_file_list_qq -> {//QQ
                    findViewById<RecyclerView>(R.id.activity_file_list_type_rv).visibility = View.GONE
                    filterMode = 3
                    selectedFiles = ArrayList()
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                    upDataList(filterFilesByName(qqDownFiles))
                }
                R.id.activity_file_list_video -> {//视频
                    findViewById<RecyclerView>(R.id.activity_file_list_type_rv).visibility = View.GONE
                    filterSuffix = FileTypeHelper.video
                    filterMode = 6
                    selectedFiles = ArrayList()
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    upDataList(filterFilesByName(allFiles))
                }
                R.id.activity_file_list_weixin -> {//微信
                    findViewById<RecyclerView>(R.id.activity_file_list_type_rv).visibility = View.GONE
                    filterMode = 2
                    selectedFiles = ArrayList()
                    findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                    findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                    upDataList(filterFilesByName(weixinFiles))
                }
            }
        }


        findViewById<EditText>(R.id.activity_file_list_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 文本修改后重新加载RecyclerView数据
                when (filterMode) {
                    // Mode 4 filters dingtalkFiles here. After the list is rebuilt, the 微信 and QQ
                    // counters are recomputed with the new text, and the 全部 counter is recomputed
                    // only outside filepack.
                    1 -> {//全部
                        upDataList(filterFilesByName(allFiles))
                    }
                    2 -> {
                        upDataList(filterFilesByName(weixinFiles))
                    }
                    3 -> {
                        upDataList(filterFilesByName(qqDownFiles))
                    }
                    4 -> {
                        upDataList(filterFilesByName(dingtalkFiles))
                    }
                    5, 6, 7 -> {
                        upDataList(filterFilesByName(allFiles))
                    }
                }
                findViewById<RadioButton>(R.id.activity_file_list_weixin).text =
                    "微信(${countFilesByName(weixinFiles)})"
                findViewById<RadioButton>(R.id.activity_file_list_qq).text =
                    "QQ(${countFilesByName(qqDownFiles)})"
                if (fileType != "filepack") {
                    findViewById<RadioButton>(R.id.activity_file_list_all).text =
                        "全部(${countFilesByName(allFiles)})"
                }
            }
        })
        // An "isVip" pref equal to "1" hides the ad block, and multi-select screens hide it as
        // well.
        if ("1" == prefs.getString("isVip")) {
            findViewById<LinearLayout>(R.id.activity_file_list_ad).visibility = View.GONE
        }
        if (specialType || fileMerge) {
            findViewById<LinearLayout>(R.id.activity_file_list_ad).visibility = View.GONE
        }

        // Import opens InToFileActivity without finishing this screen.
        findViewById<TextView>(R.id.activity_file_list_daoru).setOnClickListener {
            startActivity(Intent(this@FileListActivity, InToFileActivity::class.java))
        }
        // Same access checks, extras and request code as the all-file button above.
        findViewById<TextView>(R.id.activity_file_list_daoru_text).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    val intent = Intent(this@FileListActivity, AllFileActivity::class.java)
                    intent.putExtra("type", fileType)
                    intent.putExtra("title", fileTitle)
                    intent.putExtra("isMerge", mergeMode)
                    intent.putExtra("isFrish", finishOnDone)
                    intent.putExtra("isFileMerge", fileMerge)
                    startActivityForResult(intent, 10023)
                } else {
                    showPermissionDialog()
                }
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(this@FileListActivity, AllFileActivity::class.java)
                intent.putExtra("type", fileType)
                intent.putExtra("title", fileTitle)
                intent.putExtra("isMerge", mergeMode)
                intent.putExtra("isFrish", finishOnDone)
                intent.putExtra("isFileMerge", fileMerge)
                startActivityForResult(intent, 10023)
            } else {
                AppUtils.openAppSettings(this)
            }
        }

        // For filepack, the checked entries of allFiles, whatever the current filter is, go to
        // ZipFileActivity as one JSON array. With specialType, two or more checked entries go to
        // the compress dialog for the PDF, Word and PPT compress titles, or, once logged in, to
        // PiLiangActivity. A single checked entry goes through openFile as a tap would.
        findViewById<LinearLayout>(R.id.activity_file_list_all_merge).setOnClickListener {
            if (fileType == "filepack") {
                if (allFiles.size > 0) {
                    val checkedFiles = mutableListOf<FileInForBean>()
                    allFiles.forEachIndexed { _, bean ->
                        if (bean.isCheck) {
                            checkedFiles.add(bean)
                        }
                    }
                    if (checkedFiles.size > 0) {
                        val data = Gson().toJson(checkedFiles)
                        val intent = Intent(this@FileListActivity, ZipFileActivity::class.java)
                        intent.putExtra("data", data)
                        intent.putExtra("title", fileTitle)
                        intent.putExtra("type", fileType)
                        startActivity(intent)
                        finish()
                    } else {
                        ToastUtil.show("没有选择文件!")
                    }
                } else {
                    ToastUtil.show("没有选择文件!")
                }
            } else if (specialType) {
                if (selectedFiles.size > 0) {
                    val checkedFiles = mutableListOf<FileInForBean>()
                    selectedFiles.forEachIndexed { _, bean ->
                        if (bean.isCheck) {
                            checkedFiles.add(bean)
                        }
                    }
                    if (checkedFiles.size > 0) {
                        if (checkedFiles.size > 1) {
                            val data = Gson().toJson(checkedFiles)
                            if (fileType != "filepack") {
                                if ("PDF压缩" != fileTitle && "Word压缩" != fileTitle && "PPT压缩" != fileTitle) {
                                    // Batch work needs a login token. Without one, the login
                                    // dialog is shown and the screen stays as it is.
                                    if (app.token.isEmpty()) {
                                        showLoginDialog()
                                        return@setOnClickListener
                                    }
                                    val intent = Intent(this@FileListActivity, PiLiangActivity::class.java)
                                    intent.putExtra("title", fileTitle)
                                    intent.putExtra("data", data)
                                    intent.putExtra("type", fileType)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    showCompressDialog(checkedFiles)
                                }
                            }
                        } else {
                            openFile(checkedFiles[0])
                        }
                    } else {
                        ToastUtil.show("没有选择文件!")
                    }
                } else {
                    ToastUtil.show("没有选择文件!")
                }
            }
        }
        // The empty-state hint opens the import dialog.
        findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).setOnClickListener {
            showNoFileDialog()
        }
    }

    /**
     * Clears the scan buffers and several lists, and drops handler messages that are still queued.
     * The per-source lists and allFiles are not cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        tempFiles.clear()
        wxScanFiles.clear()
        weixinDownFiles.clear()
        reservedFiles.clear()
        externalFiles.clear()
        qqScanFiles.clear()
        weixinOtherFiles.clear()
        scanBeans.clear()
        downloadBeans.clear()
        cacheBeans.clear()
        externalBeans.clear()
        tencentBeans.clear()
        wxDocBeans.clear()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only App.channelCode results are handled, but PermissionHelper is told of the end of every
        // request code.
        if (requestCode == App.channelCode) {
            // A grant runs the same setup as the 40001 branch of onActivityResult and starts the
            // scan. A denial shows the no-permission layout, and then either opens the app
            // settings when isCheckPermissions is already set or sets the flag.
            if (packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_GRANTED) {
                val file = File(App.rootPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val callback = object : QbSdk.PreInitCallback {
                    override fun onViewInitFinished(isX5Core: Boolean) {
                        Logger.log("isX5InItSuccess onViewInitFinished$isX5Core")
                        prefs.putBoolean("isX5InItSuccess", isX5Core)
                    }

                    override fun onCoreInitFinished() {
                        Logger.log("isX5InItSuccess onCoreInitFinished")
                    }
                }
                QbSdk.setTbsListener(object : TbsListener {
                    override fun onDownloadProgress(progress: Int) {
                        Logger.log("isX5InItSuccess onDownloadProgress$progress")
                    }

                    override fun onInstallFinish(code: Int) {
                        prefs.putBoolean("isX5InstallSuccess", true)
                        Logger.log("isX5InItSuccess onInstallFinishtrue")
                    }

                    override fun onDownloadFinish(code: Int) {
                        Logger.log("isX5InItSuccess onDownloadFinish$code")
                        if (code == 100) {
                            prefs.putBoolean("isX5DownSuccess", true)
                        }
                    }
                })
                QbSdk.initX5Environment(applicationContext, callback)
                findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility = View.VISIBLE
                initMergeLayout()
                showLoadingDialog()
                startScan()
            } else {
                findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility = View.VISIBLE
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    AppUtils.openAppSettings(this)
                } else {
                    prefs.putBoolean("isCheckPermissions", true)
                }
            }
        }
        PermissionHelper.getInstance().clear()
    }


    /**
     * Lets the user pick a compression level for several files and sends them with it to
     * PiLiangActivity as "sizeCompress". compressPSave starts at "70" and changes only when a drag
     * on the seekbar ends, which also updates the number label.
     */
    fun showCompressDialog(newList: List<FileInForBean>) {
        var compressPSave = "70"
        if (compressDialog == null) {
            compressDialog = AlertDialog.Builder(this).create()
        }
        compressDialog?.show()
        compressDialog?.setCanceledOnTouchOutside(true)
        val window: Window = compressDialog?.getWindow()!!
        window.setContentView(R.layout.dialog_selct_com_style)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)

        //设置对话框充满全屏
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.horizontalMargin = 0f
        window.attributes = params
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val close: ImageView = window.findViewById(R.id.dialog_selct_style_x)
        val zhuanhuan: TextView = window.findViewById(R.id.dialog_selct_style_zhuanhuan)
        val seekbar: SeekBar = window.findViewById(R.id.dialog_selct_style_seekbar)
        val number: TextView = window.findViewById(R.id.dialog_selct_style_number)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress is read only when tracking stops, so moving the bar by means other than a
            // drag leaves compressPSave unchanged.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                number.text = seekBar.progress.toString()
                compressPSave = seekBar.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }
        })
        close.setOnClickListener {
            compressDialog?.dismiss()
        }
        zhuanhuan.setOnClickListener {
            // The login check happens at confirm time, so the dialog can be opened without a
            // token.
            if (app.token.isEmpty()) {
                showLoginDialog()
                return@setOnClickListener
            }
            val intent = Intent(this@FileListActivity, PiLiangActivity::class.java)
            intent.putExtra("data", Gson().toJson(newList))
            intent.putExtra("sizeCompress", compressPSave)
            intent.putExtra("title", fileTitle)
            intent.putExtra("type", fileType)
            startActivity(intent)
            // finish runs before dismiss, so the dialog is closed while the activity is already
            // finishing.
            hideLoading()
            finish()
            compressDialog?.dismiss()
        }

    }
}
