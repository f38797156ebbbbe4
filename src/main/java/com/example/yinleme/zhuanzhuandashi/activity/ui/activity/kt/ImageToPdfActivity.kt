/*
 * Collects images into a three-column grid and turns them into a job. If the title is "图片转PDF", it
 * builds a PDF on the device; if the title is "图片压缩" or "图片格式转换", it hands a compression or
 * format-conversion job to PiLiangActivity. fileList is shared by reference with the adapter, and
 * it always ends with an empty-path placeholder bean. Every path that appends picks removes that
 * placeholder first, adds the new beans, puts it back and then notifies the adapter. Images arrive
 * from the picker callback or onActivityResult, after a permission check whose request code
 * onRequestPermissionsResult matches. Dragging reorders items through an ItemTouchHelper callback.
 * Dragging far enough down switches to a system drag that the start button receives, and dropping
 * there deletes the item. The flags dragStarted, deleteZoneActive and dragDeleted pass that
 * handoff between the callback and the button's drag listener.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.DragEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SizeUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.adapter.ImageToPdfAdapter
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.CachePathUtil
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.HandleTypeManager
import unnamed.ImageEngineFactory
import unnamed.ImageLoader
import unnamed.LoginUtils
import unnamed.MainEvent
import unnamed.PermissionHelper
import unnamed.StatusBarUtil
import unnamed.ToastUtil

/**
 * Registers itself as the adapter's item click listener, so tapping an image cell opens the
 * full-size preview dialog through onItemClick.
 */
class ImageToPdfActivity : BaseActivity<BasePresenter>(), ImageToPdfAdapter.OnItemClickListener {
    /**
     * Holds the subscription from fetchFileCount so that onDestroy can dispose it if it is still
     * running.
     */
    private var disposable: Disposable? = null
    private var pendingSelectIndex = 0

    // 查看大图的弹窗
    private var alertDialog: AlertDialog? = null

    /**
     * Set by onSelectedChanged when a drag begins. onChildDraw and getNowView read it, so they
     * depend on a drag having been selected first; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nowView: View // 当前正在拖拽的 View

    private var dragFromPosition: Int = 0 // 拖拽起始位置
    private var dragToPosition: Int = 0 // 拖拽目标位置
    /**
     * Set on ACTION_DROP and read and cleared on ACTION_DRAG_ENDED. This stops the end handler
     * from refreshing the list again after the drop already refreshed it.
     */
    private var dragDeleted: Boolean = false // 是否在拖拽中删除了项

    // 拖拽相关状态
    private var dragStarted = false // 是否已开始系统拖拽
    /**
     * Keeps onChildDraw from restyling the button on every frame. It is cleared in clearView, or
     * externally through setDeleteZoneActive.
     */
    private var deleteZoneActive = false // 是否已显示删除提示
    /**
     * Stays "imagetopdf" unless onCreate switches it to "imagegeshi" or "imagecompress". It is
     * passed to HandleTypeManager.bind, PiLiangActivity, addFileRecord and ConvertSuccessActivity.
     */
    private var type = "imagetopdf"
    // 参数
    private var title: String = ""
    /**
     * Updated by the format RadioGroup and sent as the endPathGeShi extra when the
     * format-conversion job is handed off.
     */
    private var formatPath: String = "/img/img2jpg"
    /**
     * Stays "70" until the SeekBar moves. Only the sizeCompress extra reads it; the per-image
     * newSize estimates always use 70%.
     */
    private var compressPercent: String = "70"
    private var extraValue = ""
    // 存储权限
    private val readWriteStoragePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // 权限请求后的操作（0=拍照，其它=相册）
    private var storageAction = 3

    // 压缩方式（true=JPG 压缩，false=默认）
    private var jpgQuality = true

    // 图片列表，末尾为“添加”占位项
    private var fileList: MutableList<FileInForBean> = mutableListOf()

    /**
     * Created in onCreate after fileList has been reassigned and the placeholder appended. The
     * adapter therefore holds the same list instance that every method here changes before calling
     * notify.
     */
    private var adapter: ImageToPdfAdapter? = null

    override fun createPresenter(): BasePresenter = BasePresenter()

    /**
     * 通知 adapter 刷新的 Runnable
     */
    private class NotifyAdapterRunnable(private val activity: ImageToPdfActivity) : Runnable {
        // Posted by clearView when the RecyclerView is in a layout pass. RecyclerView rejects
        // notifyDataSetChanged during layout computation with an IllegalStateException, so the
        // refresh runs after the pass instead.
        override fun run() {
            activity.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 打开相机拍照
     */
    fun openCamera() {
        // The camera result comes back through onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this@ImageToPdfActivity)
            .openCamera(SelectMimeType.ofImage())
            .forResultActivity(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 检查读取图片的权限，已授权则打开相册
     */
    fun checkStoragePermission() {
        // Android 13 and later check READ_MEDIA_IMAGES and request with code 60003; older versions
        // check READ_EXTERNAL_STORAGE and request with 10024. onRequestPermissionsResult branches
        // on those same two codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+：检查新的媒体权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker()
            } else {
                // If the user grants the permission, the 60003 branch of
                // onRequestPermissionsResult opens the gallery picker.
                AppUtils.requestPermissions(this, mediaPermissions, 60003)
            }
        } else {
            // Android 13以下：检查传统存储权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker()
            } else {
                AppUtils.requestPermissions(this, readWriteStoragePermissions, 10024)
            }
        }
    }

    /**
     * 处理相册返回的选中图片
     */
    fun handleSelectedMedia(requestCode: Int, selectedMedia: ArrayList<LocalMedia>?) {
        // Only CHOOSE_REQUEST is acted on. A null selection throws at the !! in each branch. Each
        // branch validates the whole batch before touching fileList, so one unsupported file
        // rejects the entire pick and leaves the list unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            when {
                "图片格式转换" == title -> {
                    // FileTypeHelper.image is treated as a single string. A file passes when its
                    // upper-cased extension occurs anywhere inside the upper-cased string, which
                    // is a substring test rather than a list lookup.
                    for ((index, _) in selectedMedia!!.withIndex()) {
                        // 校验图片格式（排除不支持的格式）
                        if (!FileTypeHelper.image.uppercase(Locale.getDefault())
                                .contains(AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault()))
                        ) {
                            ToastUtil.show("该图片格式不支持此功能，请选择其他图片")
                            return
                        }
                    }
                    fileList.removeAt(fileList.size - 1) // 移除占位项
                    for ((index, _) in selectedMedia.withIndex()) {
                        val path = selectedMedia[index].realPath
                        val file = File(path)
                        val imageForBean = FileInForBean().apply {
                            this.path = path
                            name = file.name
                            size = FileUtils.getFileSize(file.absolutePath)
                            time = file.lastModified()
                            // Gives a 70% size estimate; for example, 2,000,000 bytes becomes
                            // (2,000,000 × 70 × 0.01) = 1,400,000.
                            newSize = (size * 70 * 0.01).toLong() // 默认压缩70%
                        }
                        fileList.add(imageForBean)
                    }
                    fileList.add(FileInForBean().apply { this.path = "" })
                    adapter?.notifyDataSetChanged()
                }

                "图片压缩" == title -> {
                    // The extension is rejected if it contains TIF, ICO or HEIC. Because the test
                    // is contains, "tiff" is rejected as well, and so would any extension with
                    // those letters inside it.
                    for ((index, _) in selectedMedia!!.withIndex()) {
                        // 校验不支持的格式（TIF/ICO/HEIC）
                        if (AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                .contains("tif".uppercase(Locale.getDefault())) ||
                            AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                .contains("ico".uppercase(Locale.getDefault())) ||
                            AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                .contains("heic".uppercase(Locale.getDefault()))
                        ) {
                            ToastUtil.show("该图片格式不支持此功能，请选择其他图片")
                            return
                        }
                    }
                    fileList.removeAt(fileList.size - 1) // 移除占位项
                    for ((index, _) in selectedMedia.withIndex()) {
                        val path = selectedMedia[index].realPath
                        val file = File(path)
                        val imageForBean = FileInForBean().apply {
                            this.path = path
                            name = file.name
                            size = FileUtils.getFileSize(file.absolutePath)
                            time = file.lastModified()
                            newSize = (size * 70 * 0.01).toLong() // 默认压缩70%
                        }
                        fileList.add(imageForBean)
                    }
                    fileList.add(FileInForBean().apply { this.path = "" })
                    adapter?.notifyDataSetChanged()

                }

                else -> {
                    // 其他类型（如图片转PDF）
                    for ((index, _) in selectedMedia!!.withIndex()) {
                        // 校验不支持的格式（TIF/ICO/HEIC）
                        if (AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                .contains("tif".uppercase(Locale.getDefault())) ||
                            AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                .contains("ico".uppercase(Locale.getDefault())) ||
                            AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                .contains("heic".uppercase(Locale.getDefault()))
                        ) {
                            ToastUtil.show("该图片格式不支持此功能，请选择其他图片")
                            return
                        }
                    }
                    fileList.removeAt(fileList.size - 1) // 移除占位项
                    // This branch sets only path, size and newSize, and leaves name and time
                    // unset. Inside apply, path refers to the bean's own path, which was assigned
                    // on the line just above.
                    for ((index, _) in selectedMedia.withIndex()) {
                        val imageForBean = FileInForBean().apply {
                            path = selectedMedia[index].realPath
                            size = FileUtils.getFileSize(File(path).absolutePath)
                            newSize = (size * 70 * 0.01).toLong() // 默认压缩70%
                        }
                        fileList.add(imageForBean)
                    }
                    fileList.add(FileInForBean().apply { this.path = "" })
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 选择图片：先检查权限再打开相册
     */
    fun selectImages() {
        // A value of 1 means the App.channelCode branch of onRequestPermissionsResult opens the
        // gallery rather than the camera. The 10024 and 60003 branches open the gallery whatever
        // this value is.
        storageAction = 1
        checkStoragePermission()
    }

    fun openGalleryPicker() {
        // 图片压缩时可选数量随已选数量减少，其余每次最多 9 张
        val serNumber = when {
            // fileList.size counts the placeholder, so compression is capped at 50 images in
            // total. With 10 images the size is 11 and the picker allows 40 more.
            title == "图片压缩" -> (51 - fileList.size)
            else -> 9
        }
        // 单选模式
        if (App.flagV == 0 && "1" == App.memberFlagA && title != "图片转PDF") {
            // Single selection applies when App.flagV is 0, App.memberFlagA is "1" and the screen
            // is not "图片转PDF". In that case serNumber is not used and each pick adds at most one
            // image.
            PictureSelector.create(this@ImageToPdfActivity)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(true)
                .isPreviewImage(false)
                .setImageSpanCount(3)
                .isFastSlidingSelect(true)
                .setSelectionMode(SelectModeConfig.SINGLE) // 单选模式
                .setImageEngine(ImageEngineFactory.create())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // CHOOSE_REQUEST is the same request code the camera path uses, so gallery and camera
                        // results go through identical format checks and list updates.
                        handleSelectedMedia(PictureConfig.CHOOSE_REQUEST, result)
                    }
                    // Cancelling leaves fileList and the grid unchanged.
                    override fun onCancel() {}
                })
        } else {
            // 多选模式
            PictureSelector.create(this@ImageToPdfActivity)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(true)
                .isPreviewImage(false)
                .setMaxSelectNum(serNumber) // 设置最大选择数量
                .setImageSpanCount(3)
                .isFastSlidingSelect(true)
                .setSelectionMode(SelectModeConfig.MULTIPLE) // 多选模式
                .setImageEngine(ImageEngineFactory.create())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        handleSelectedMedia(PictureConfig.CHOOSE_REQUEST, result)
                    }
                    override fun onCancel() {}
                })
        }
    }

    /**
     * 显示大图
     */
    fun showBigImage(imagePath: String?) {
        // The dialog is built once and reused. Each call shows it and then sets its content view
        // again, then loads the new path into that fresh layout.
        if (alertDialog == null) {
            alertDialog = AlertDialog.Builder(this@ImageToPdfActivity).create()
        }
        alertDialog?.show()
        alertDialog?.setCanceledOnTouchOutside(true)
        alertDialog?.setCancelable(true)

        val window = alertDialog?.window!!
        window.setContentView(com.example.yinleme.qntpys.R.layout.dialog_big_image)
        window.setBackgroundDrawableResource(com.example.yinleme.qntpys.R.color.transparency)
        // Clearing both flags lets the dialog window take focus and interact with the input
        // method.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        val bigImage = window.findViewById<ImageView>(com.example.yinleme.qntpys.R.id.dialog_big_image_image)
        ImageLoader.load(
            imagePath,
            bigImage,
            com.example.yinleme.qntpys.R.drawable.image_default
        )

        val outside = window.findViewById<LinearLayout>(com.example.yinleme.qntpys.R.id.dialog_big_image_layout)
        // Tapping the outer layout closes the preview; tapping outside the window also closes it,
        // because of setCanceledOnTouchOutside.
        outside.setOnClickListener { alertDialog?.dismiss() }
    }

    /**
     * 点击图片项时显示大图
     */
    override fun onItemClick(a: FileInForBean?) {
        // A null bean throws here.
        showBigImage(a!!.path)
    }

    /**
     * 接收 EventBus 事件：添加/删除图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: MainEvent) {
        // "add" starts the permission-then-gallery flow; "del" removes the item at the event's
        // position.
        if (mainEvent.type == "add") {
            selectImages()
        } else if (mainEvent.type == "del") {
            // The size check only skips positions at or past the end of the list. Any position
            // inside it is removed, including the index of the trailing placeholder.
            if (fileList.size > mainEvent.position) {
                fileList.removeAt(mainEvent.position)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 处理拍照/相册返回结果
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera path started by openCamera returns here under CHOOSE_REQUEST. A cancelled or
        // failed result exits before fileList is touched.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                when {
                    "图片格式转换" == title -> {
                        // The three branches here repeat the checks and list updates in
                        // handleSelectedMedia, so a change to the rules must be made in both
                        // places to keep camera and gallery picks consistent.
                        val selectedMedia = PictureSelector.obtainSelectorList(data)
                        for ((index, localMedia) in selectedMedia.withIndex()) {
                            // 校验图片格式（排除不支持的格式）
                            if (!FileTypeHelper.image.uppercase(Locale.getDefault())
                                    .contains(AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault()))
                            ) {
                                ToastUtil.show("该图片格式不支持此功能，请选择其他图片")
                                return
                            }
                        }
                        fileList.removeAt(fileList.size - 1) // 移除占位项
                        for ((index, _) in selectedMedia.withIndex()) {
                            val path = selectedMedia[index].realPath
                            val file = File(path)
                            // This local holds the original file size and is assigned to size. The
                            // bean's newSize must be written as this.newSize, because the bare
                            // name resolves to this local.
                            val newSize = FileUtils.getFileSize(file.absolutePath)

                            val imageForBean = FileInForBean().apply {
                                this.path = path
                                name = file.name
                                size = newSize
                                time = file.lastModified()
                                this.newSize = (newSize * 70 * 0.01).toLong() // 默认压缩70%
                            }
                            fileList.add(imageForBean)
                        }
                        fileList.add(FileInForBean().apply { this.path = "" })
                        adapter?.notifyDataSetChanged()
                    }

                    "图片压缩" == title -> {
                        val selectedMedia = PictureSelector.obtainSelectorList(data)
                        for ((index, localMedia) in selectedMedia.withIndex()) {
                            // 校验不支持的格式（TIF/ICO/HEIC）
                            if (AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                    .contains("tif".uppercase(Locale.getDefault())) ||
                                AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                    .contains("ico".uppercase(Locale.getDefault())) ||
                                AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                    .contains("heic".uppercase(Locale.getDefault()))
                            ) {
                                ToastUtil.show("该图片格式不支持此功能，请选择其他图片")
                                return
                            }
                        }
                        fileList.removeAt(fileList.size - 1) // 移除占位项
                        for ((index, _) in selectedMedia.withIndex()) {
                            val path = selectedMedia[index].realPath
                            val file = File(path)
                            // As in the branch above, the local newSize is the original size, and
                            // this.newSize receives 70% of it.
                            val newSize = FileUtils.getFileSize(file.absolutePath)

                            val imageForBean = FileInForBean().apply {
                                this.path = path
                                name = file.name
                                size = newSize
                                time = file.lastModified()
                                this.newSize = (newSize * 70 * 0.01).toLong() // 默认压缩70%
                            }
                            fileList.add(imageForBean)
                        }
                        fileList.add(FileInForBean().apply { this.path = "" })
                        adapter?.notifyDataSetChanged()
                    }

                    else -> { // 其他类型（如图片转PDF）
                        // The same TIF/ICO/HEIC rejection as the compression branch applies here;
                        // the beans added get only path, size and newSize.
                        val selectedMedia = PictureSelector.obtainSelectorList(data)
                        for ((index, localMedia) in selectedMedia.withIndex()) {
                            // 校验不支持的格式（TIF/ICO/HEIC）
                            if (AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                    .contains("tif".uppercase(Locale.getDefault())) ||
                                AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                    .contains("ico".uppercase(Locale.getDefault())) ||
                                AppUtils.getFileExtension(selectedMedia[index].realPath).uppercase(Locale.getDefault())
                                    .contains("heic".uppercase(Locale.getDefault()))
                            ) {
                                ToastUtil.show("该图片格式不支持此功能，请选择其他图片")
                                return
                            }
                        }
                        fileList.removeAt(fileList.size - 1) // 移除占位项
                        for ((index, _) in selectedMedia.withIndex()) {
                            val imageForBean = FileInForBean().apply {
                                path = selectedMedia[index].realPath
                                size = FileUtils.getFileSize(File(path).absolutePath)
                                newSize = (size * 70 * 0.01).toLong() // 默认压缩70%
                            }
                            fileList.add(imageForBean)
                        }
                        fileList.add(FileInForBean().apply { this.path = "" })
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

        }
    }

    /**
     * The steps run in this order: read the title, load the preloaded list, pick the layout,
     * append the placeholder, then build the adapter over that list. The adapter must be created
     * after fileList is reassigned, or it would hold the discarded empty list.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.qntpys.R.layout.activity_image_to_pdf)

        // 状态栏设置
        StatusBarUtil.setTransparent(this)
        // Sizes the spacer view to the status bar height, because the status bar is made
        // transparent just above.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)

        // 获取标题参数
        title = getIntent().getStringExtra("title").toString()
        // When the "title" extra is missing, toString on the null result gives the string "null".
        // That matches none of the title comparisons below.
        findViewById<TextView>(R.id.activity_image_to_pdf_title).setText(title)
        AppUtils.initEnvironment()

        // Only screens other than "图片转PDF" replace fileList with a list from the "data" JSON
        // extra. The PDF screen starts with just the placeholder.
        if ("图片转PDF" != title) {
            // 从 Intent 的 JSON 数据解析图片列表
            val listType = object : TypeToken<List<FileInForBean>>() {}.getType()
            val dataString = getIntent().getStringExtra("data")
            // The TypeToken keeps the generic element type so Gson builds FileInForBean elements;
            // the result is then cast to a mutable list so the placeholder can be appended.
            fileList = Gson().fromJson<Any>(dataString, listType) as MutableList<FileInForBean>

        }

        // 按类型显示对应布局
        if ("图片格式转换" == title) {
            // Format conversion shows the format choices and hides the hint, the name field and
            // the compression options.
            findViewById<LinearLayout>(R.id.activity_image_to_pdf_geshi_layout).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.activity_image_to_pdf_hint).setVisibility(View.GONE)
            findViewById<EditText>(R.id.activity_image_to_pdf_name).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.activity_image_pdf_compress_pdfselect).setVisibility(View.GONE)
            type = "imagegeshi"
        } else if ("图片压缩" == title) {
            // Compression shows its options and hides the format choices, the hint and the name
            // field.
            findViewById<LinearLayout>(R.id.activity_image_pdf_compress_pdfselect).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.activity_image_to_pdf_geshi_layout).setVisibility(View.GONE)
            findViewById<TextView>(R.id.activity_image_to_pdf_hint).setVisibility(View.GONE)
            findViewById<EditText>(R.id.activity_image_to_pdf_name).setVisibility(View.GONE)
            type = "imagecompress"
        }

        // 控件点击事件
        findViewById<ImageView>(R.id.activity_image_to_pdf_back).setOnClickListener {
            finish()
        }

        // Only the jpg and "moren" buttons change jpgQuality. The value travels to PiLiangActivity
        // as the "ismoren" extra.
        findViewById<RadioGroup>(R.id.activity_image_to_pdf_yasuo_rg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                com.example.yinleme.qntpys.R.id.activity_image_to_yasuo_jpg -> jpgQuality = true
                com.example.yinleme.qntpys.R.id.activity_image_to_yasuo_moren -> jpgQuality = false
            }
        }

        // Each target-format button sets its own path string; any other checked id leaves
        // formatPath at its current value.
        findViewById<RadioGroup>(R.id.activity_image_to_pdf_geshi).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                com.example.yinleme.qntpys.R.id.activity_image_to_pdf_icon -> formatPath = "/img/img2icon"
                com.example.yinleme.qntpys.R.id.activity_image_to_pdf_jpg -> formatPath = "/img/img2jpg"
                com.example.yinleme.qntpys.R.id.activity_image_to_pdf_bmp -> formatPath = "/img/img2bmp"
                com.example.yinleme.qntpys.R.id.activity_image_to_pdf_png -> formatPath = "/img/img2png"
            }
        }
        // The progress value is stored as a string and shown with a percent sign; for example,
        // progress 55 displays "55%" and later becomes sizeCompress "55".
        findViewById<SeekBar>(R.id.ctivity_image_pdf_style_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, f: Boolean) {
                // 1. 记录压缩比
                compressPercent = progress.toString()
                // 2. 更新压缩比文本
                findViewById<TextView>(R.id.ctivity_image_pdf_style_number).setText("$compressPercent%")

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // 计算已有图片的大小，并在末尾加入“添加”占位项
        for ((index, _) in fileList.withIndex()) {
            // Preloaded beans get their size re-read from disk and their newSize reset to 70% of
            // it, whatever the JSON carried.
            fileList[index].size = FileUtils.getFileSize(File(fileList[index].path).absolutePath)
            fileList[index].newSize = (fileList[index].size * 70 * 0.01).toLong() // 默认压缩70%

        }
        // The empty-path bean is the placeholder. imagesToPdf filters it out by its empty path,
        // and the compression and conversion handoffs remove it as the last element.
        val photo = FileInForBean().apply {
            this.path = ""
        }
        fileList.add(photo)

        // RecyclerView设置
        val layoutManager: GridLayoutManager = GridLayoutManager(this@ImageToPdfActivity, 3)
        // Three columns; the adapter and divider are attached to the same RecyclerView, which is
        // looked up again by id each time.
        findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv).setLayoutManager(layoutManager)
        // The adapter receives the fileList reference itself, so every later mutation plus a
        // notify call shows up in the grid.
        adapter = ImageToPdfAdapter(this@ImageToPdfActivity, fileList)
        adapter!!.setItemClickListener(this@ImageToPdfActivity)
        findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv).addItemDecoration(
            RecycleGridDivider(SizeUtils.dp2px(5f))
        )

        // Binds this activity to HandleTypeManager under the type chosen above, so the type must
        // be set before this line.
        HandleTypeManager.getInstance().bind(this@ImageToPdfActivity, type)

        // 关闭 item 变化动画
        (findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv).getItemAnimator() as DefaultItemAnimator).setSupportsChangeAnimations(
            false
        )

        // 拖拽排序与拖拽删除
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // 允许四个方向拖拽，禁用滑动
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // 排除“添加图片”项（AddViewHolder），图片少于两张时不可拖拽
                if (viewHolder is ImageToPdfAdapter.AddViewHolder || fileList.size < 3) return 0 // 不支持拖拽

                // Movement is allowed in all four directions and swiping is off. A fileList of
                // size 2, meaning one image plus the placeholder, returns 0 above, so a single
                // image cannot be dragged.
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                return makeMovementFlags(dragFlags, 0)
            }


            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Both positions are stored in the drag fields before the move; the setters at the
                // end of the class write the same fields.
                val from = viewHolder.getAdapterPosition()
                dragFromPosition = from  // 记录起始索引
                val to = target.getAdapterPosition()
                dragToPosition = to   // 记录结束索引

                // 不与“添加图片”项交换位置
                if (target.getItemViewType() == ImageToPdfAdapter.TYPE_ADD) {
                    // Returning true while leaving the list unchanged keeps the placeholder last,
                    // even when the dragged item passes over it.
                    return true
                }

                // Adjacent swaps shift every item in between by one, the same effect as a single
                // move. For example, moving from 0 to 3 in [A,B,C,D] swaps (0,1), (1,2) and (2,3),
                // giving [B,C,D,A]. That matches notifyItemMoved(0,3).
                if (from < to) {
                    for (k in from..<to) {
                        Collections.swap(fileList, k, k + 1)
                    }
                } else {
                    for (k in from downTo to + 1) {
                        Collections.swap(fileList, k, k - 1)
                    }
                }
                adapter?.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // 不需要处理滑动事件
            }

            // Records the dragged cell's view when a drag starts. onChildDraw measures against it
            // and hands it to startDragAndDrop.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    setNowView(viewHolder!!.itemView)
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            // A long press starts the drag; no separate drag handle exists.
            override fun isLongPressDragEnabled(): Boolean {
                return true  // 启用长按触发拖拽
            }

            /**
             * 拖拽结束后刷新列表并恢复按钮
             */
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                // When no system drag took over, this refreshes the grid and restores the button.
                // If a system drag did take over, dragStarted is still true here and
                // ACTION_DRAG_ENDED does that work instead.
                super.clearView(recyclerView, viewHolder)
                deleteZoneActive = false
                // 未转为系统拖拽时，在此刷新并恢复按钮
                if (!dragStarted) {
                    // Posts the refresh when the RecyclerView is in a layout pass, and calls it
                    // directly otherwise.
                    if (findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv).isComputingLayout()) {
                        findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv).post(NotifyAdapterRunnable(this@ImageToPdfActivity))
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                    // 恢复按钮样式
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setBackground(
                        ContextCompat.getDrawable(
                            this@ImageToPdfActivity,
                            com.example.yinleme.qntpys.R.drawable.btn_3c76f8_bg_5
                        )
                    )
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setText("开始转换")
                }
            }

            override fun getAnimationDuration(
                recyclerView: RecyclerView,
                animationType: Int,
                animateDx: Float,
                animateDy: Float
            ): Long {
                return super.getAnimationDuration(
                    recyclerView,
                    animationType,
                    animateDx,
                    animateDy
                )
            }


            /**
             * 拖到列表底部时转为系统拖拽，以便拖到按钮上删除
             */
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // dY is the cell's offset from its resting place. maxY bounds the downward offset
                // that triggers the red delete prompt. It adds the RecyclerView height, the name
                // field and hint heights and a scaled 30, then subtracts the cell's bottom.
                val maxY =
                    recyclerView.height + findViewById<EditText>(R.id.activity_image_to_pdf_name).height +
                            findViewById<TextView>(R.id.activity_image_to_pdf_hint).height + scaleDimen(
                        30
                    ) - nowView.bottom
                // The clip data is empty; the drop handler identifies the dragged item through the
                // local state, which is nowView.
                val shadowInfo = ClipData.newPlainText("", "")

                // This fires once the cell's bottom reaches the RecyclerView's bottom edge; for
                // example, with a height of 1200 and a bottom of 400, that happens at dY = 800.
                // dragStarted makes the handoff happen once, and the original cell is hidden while
                // its shadow is dragged.
                if (dY >= recyclerView.height - nowView.bottom && !dragStarted) {
                    dragStarted = true
                    nowView.visibility = View.GONE
                    // 下拉到底部时触发系统拖拽
                    nowView.startDragAndDrop(
                        shadowInfo,
                        View.DragShadowBuilder(nowView),
                        nowView,
                        View.DRAG_FLAG_OPAQUE
                    )
                }

                // 向下拖动时把按钮切换为删除提示
                if (dY < maxY && !deleteZoneActive && dY > 0) {
                    // The prompt is applied once per drag. Any downward offset below maxY turns
                    // the button red, even before the system drag starts.
                    deleteZoneActive = true
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setText("拖动到此处删除")
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setBackground(
                        ContextCompat.getDrawable(
                            this@ImageToPdfActivity,
                            com.example.yinleme.qntpys.R.drawable.btn_ff5563_bg_5
                        )
                    )
                }
                // The base class still translates the cell by dX and dY, so the item follows the
                // finger until the system drag takes over.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }).attachToRecyclerView(findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv))

        // 开始转换
        findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setOnClickListener {
            // A size above 1 means at least one real image besides the placeholder.
            if (fileList.size > 1) {
                // 检查文件名
                if (("图片转PDF" == title) && (findViewById<EditText>(R.id.activity_image_to_pdf_name).getText()
                        .toString().length == 0)
                ) {
                    ToastUtil.show("请填写文件名!")
                    return@setOnClickListener
                }
                // An empty token blocks every job and shows the login dialog instead.
                if (app.token.isEmpty()) {
                    showLoginDialog()
                    return@setOnClickListener
                }

                // 图片压缩：去掉占位项后交给批量页面处理
                if ("图片压缩" == title) {
                    // The placeholder is removed so that only real images are serialized; the
                    // activity then finishes, so the list is never restored.
                    fileList.removeAt(fileList.size - 1)

                    // The JSON is what PiLiangActivity receives as "data", together with the
                    // compression percent and the jpgQuality flag.
                    val dataJson = Gson().toJson(fileList)

                    val intent = Intent(this@ImageToPdfActivity, PiLiangActivity::class.java)
                    intent.putExtra("title", title)
                    intent.putExtra("data", dataJson)
                    intent.putExtra("type", type)
                    intent.putExtra("sizeCompress", compressPercent)
                    intent.putExtra("ismoren", jpgQuality)
                    this@ImageToPdfActivity.startActivity(intent)
                    finish()

                }
                // 图片格式转换：交给批量页面，目标格式的转换路径随 endPathGeShi 传过去
                if ("图片格式转换" == title) {
                    // Same handoff as compression, except that the target format path goes as
                    // endPathGeShi.
                    fileList.removeAt(fileList.size - 1)
                    val intent = Intent(this@ImageToPdfActivity, PiLiangActivity::class.java)
                    intent.putExtra("title", title)
                    intent.putExtra("data", Gson().toJson(fileList))
                    intent.putExtra("type", type)
                    intent.putExtra("endPathGeShi", formatPath)
                    startActivity(intent)
                    finish()
                }
                // The PDF path keeps the placeholder in fileList, because imagesToPdf filters by
                // empty path itself.
                if ("图片转PDF" == title) {
                    imagesToPdf(findViewById<EditText>(R.id.activity_image_to_pdf_name).getText().toString())
                }
                pendingSelectIndex = 0
            } else {
                ToastUtil.show("请先选择要转换的图片!")
            }
        }
        // Once the user has closed the drag hint, the saved flag keeps it hidden on later
        // launches.
        if (prefs.getBoolean("isCloseHint", false)) {
            findViewById<RelativeLayout>(R.id.activity_image_to_pdf_td_hint).setVisibility(View.GONE)
        }

        // 关闭拖拽提示
        findViewById<TextView>(R.id.activity_image_to_pdf_td_close).setOnClickListener {
            // Saves the dismissal before hiding the hint, so the check above hides it on the next
            // launch.
            prefs.putBoolean(
                "isCloseHint",
                true
            )
            findViewById<RelativeLayout>(R.id.activity_image_to_pdf_td_hint).setVisibility(View.GONE)
        }

        // Fetches the free count only when the cached count is 0 and the user is logged in.
        // Passing "1" means an error never shows a toast.
        if ((App.freeCountL == 0) && LoginUtils.isLoggedIn()) {
            fetchFileCount("1")
        }

        // The listener returns true for every event. Returning true on ACTION_DRAG_STARTED is what
        // lets the button receive the later enter, exit, drop and end events.
        findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setOnDragListener { v, event ->
            System.out.println(
                "v = [" + v + "], event = [" + event + "]"
            )
            when (event.getAction()) {
                // The started event goes to every listening view, so the button turns red as soon
                // as the system drag begins, wherever the finger is.
                DragEvent.ACTION_DRAG_STARTED -> {
                    // 开始拖动时，按钮变为删除提示
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setText("拖动到此处删除")
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setBackground(
                        ContextCompat.getDrawable(
                            this@ImageToPdfActivity,
                            com.example.yinleme.qntpys.R.drawable.btn_ff5563_bg_5
                        )
                    )
                }

                // Only the text changes on entering; the red background is already set by the
                // started event.
                DragEvent.ACTION_DRAG_ENTERED -> {
                    // 拖动到按钮之上
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setText("松手即可删除")
                }

                // Restores the delete prompt text and keeps the red background after leaving the
                // button.
                DragEvent.ACTION_DRAG_EXITED -> {
                    // 拖离按钮
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setText("拖动到此处删除")
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setBackground(
                        ContextCompat.getDrawable(
                            this@ImageToPdfActivity,
                            com.example.yinleme.qntpys.R.drawable.btn_ff5563_bg_5
                        )
                    )
                }

                // Only a drop on this button deletes. Dropping anywhere else leads straight to
                // ACTION_DRAG_ENDED with dragDeleted still false.
                DragEvent.ACTION_DROP -> {
                    // 松手后删除被拖动的项
                    dragDeleted = true

                    // The local state is the nowView passed to startDragAndDrop, so the cast
                    // requires the cell's root view to be a RelativeLayout.
                    val draggedView = event.getLocalState() as RelativeLayout

                    // Removes the object stored as the cell's tag by equality. If that object is
                    // not in fileList, remove returns false and the list stays the same.
                    val draggedBean = draggedView.getTag()
                    fileList.remove(draggedBean)

                    adapter?.notifyDataSetChanged()
                }

                // Clearing dragStarted lets the next drag switch to a system drag again. The cell
                // hidden in onChildDraw is made visible again here, whether or not it was deleted.
                DragEvent.ACTION_DRAG_ENDED -> {
                    dragStarted = false
                    // 未删除时刷新列表，还原被拖动的项
                    if (!dragDeleted) {
                        adapter?.notifyDataSetChanged()
                    } else {
                        // Resets the flag so the next drag starts from a clean state, since the
                        // drop already refreshed the list.
                        dragDeleted = false // 重置
                    }
                    (event.getLocalState() as RelativeLayout).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setText("开始转换")
                    findViewById<TextView>(R.id.activity_image_to_pdf_start_zhuanhuan).setBackground(
                        ContextCompat.getDrawable(
                            this@ImageToPdfActivity,
                            com.example.yinleme.qntpys.R.drawable.btn_3c76f8_bg_5
                        )
                    )
                }
            }
            // Consumes every drag event, as explained at the listener above.
            true
        }
    }

    /**
     * Disposes the pending count request so its callbacks do not run after the activity is gone.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
        // java.io.File.delete removes only a file or an empty directory, so this succeeds only if
        // the cache path is one of those.
        File(CachePathUtil.getCachePath("")).delete()
    }

    /**
     * Permission results are checked again through PackageManager rather than through
     * grantResults, so only the current grant state matters.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // ===== 读存储权限结果处理 =====
        if (requestCode == App.channelCode) {
            // This is the only branch that chooses by storageAction: 0 opens the camera and any
            // other value opens the gallery. A denial here does nothing.
            if (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE, packageName)) {
                val dir = File(App.downDir)
                if (!dir.exists()) dir.mkdirs()
                if (storageAction == 0) {
                    // 授权成功，打开相机
                    openCamera()
                } else {
                    // 授权成功，打开相册
                    openGalleryPicker()
                }
            }
        }
        // ===== 传统存储权限结果处理 =====
        else if (requestCode == 10024) {
            // The download directory is created whether or not the permission was granted. A
            // denial shows a toast asking for read and write permission.
            val hasPermission = PackageManager.PERMISSION_GRANTED ==
                    packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName)
            val dir = File(App.downDir)
            if (!dir.exists()) dir.mkdirs()

            // 权限授予成功，打开相册
            if (hasPermission) {
                openGalleryPicker()
            } else {
                ToastUtil.show("请开启读写权限!")
            }
        }
        // ===== 新媒体权限结果处理（Android 13+）=====
        else if (requestCode == 60003) {
            // The Android 13 branch opens the gallery on a grant and stays silent on a denial.
            val hasPermission = PackageManager.PERMISSION_GRANTED ==
                    packageManager.checkPermission(Manifest.permission.READ_MEDIA_IMAGES, packageName)
            val dir = File(App.downDir)
            if (!dir.exists()) dir.mkdirs()

            // 权限授予成功，打开相册
            if (hasPermission) {
                openGalleryPicker()
            }
        }

        // Clears PermissionHelper after every result, including request codes none of the branches
        // matched.
        PermissionHelper.getInstance().clear()
    }

    /**
     * mType affects only whether an error toast appears ("2" shows it). onErrorReturn turns a
     * failed request into an empty FileCountBean, and only a bean with code 1 updates
     * App.freeCountL.
     */
    fun fetchFileCount(mType: String) {
        val curUID = app.extraId
        val msg = "0"
        disposable = ApiClient.getApi().getFileCount(curUID, msg, "1", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { throwable -> FileCountBean() }
            .doOnNext { fileCountBean ->
                hideLoading()
                // Any other code leaves the cached free count unchanged.
                if ((fileCountBean != null) && (fileCountBean.code == 1)) {
                    App.freeCountL = fileCountBean.data
                }
            }
            .doOnError { throwable ->
                hideLoading()
                if (mType == "2") {
                    ToastUtil.show("服务异常!")
                }
            }
            .subscribe()
    }

    /**
     * 图片转PDF：按列表顺序每张图片一页（页面与图片同大），在本机写成 App.downDir 下的 name.pdf
     */
    fun imagesToPdf(name: String) {
        // getUniqueName is given the name plus ".pdf" and the download directory, and returns the
        // file name the PDF is written under.
        val pdfName = AppUtils.getUniqueName("$name.pdf", App.downDir)
        // The start button has already ensured fileList.size > 1, so at least one real image
        // survives this filter.
        val images = fileList.filter { it.path != "" }
        // The MD5 of the user id, file name, current time and ten random characters, lower-cased.
        // The same key is sent to addFileRecord and ConvertSuccessActivity.
        val fileKey = EncryptUtils.encryptMD5ToString(app.extraId + pdfName + System.currentTimeMillis() + AppUtils.randomString(10)).lowercase(Locale.getDefault())
        showLoadingDialog()
        // Decoding images and writing the PDF run on a plain thread, off the UI thread. The result
        // is passed back through runOnUiThread.
        Thread {
            val path = App.downDir + pdfName
            // The try expression yields true only if every image was added and the document
            // closed; any exception yields false.
            val success = try {
                File(App.downDir).mkdirs()
                val document = Document()
                PdfWriter.getInstance(document, FileOutputStream(path))
                for (bean in images) {
                    val image = Image.getInstance(bean.path)
                    // 按 EXIF 方向摆正照片
                    when (ExifInterface(bean.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                        // ROTATE_90 becomes −90 degrees and ROTATE_270 becomes +90. Any other
                        // orientation, including the default 0 when the tag is missing, leaves the
                        // image unrotated.
                        ExifInterface.ORIENTATION_ROTATE_90 -> image.setRotationDegrees(-90f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> image.setRotationDegrees(180f)
                        ExifInterface.ORIENTATION_ROTATE_270 -> image.setRotationDegrees(90f)
                    }
                    // The page size and zero margins are set before opening or starting each page,
                    // because they take effect from the next page. Each page therefore takes that
                    // image's scaled width and height.
                    document.setPageSize(Rectangle(image.scaledWidth, image.scaledHeight))
                    document.setMargins(0f, 0f, 0f, 0f)
                    // The first image opens the document and each later one starts a new page,
                    // giving exactly one page per image in list order.
                    if (document.isOpen) document.newPage() else document.open()
                    // Position (0,0) with zero margins makes the image fill the page it was sized
                    // to.
                    image.setAbsolutePosition(0f, 0f)
                    document.add(image)
                }
                document.close()
                true
            } catch (e: Exception) {
                // Removes any partly written file so a failed conversion leaves no PDF behind.
                File(path).delete()
                false
            }
            runOnUiThread {
                hideLoading()
                if (success) {
                    // Sends the record request and ignores its result; failures are replaced with
                    // an empty BaseSocketBean, so they never block navigation to the success
                    // screen.
                    ApiClient.getApi().addFileRecord(fileKey, pdfName, "local", type, FileUtils.getFileSize(path).toString(), app.getChannel(), app.extraId, AppUtils.getDeviceModel(), AppUtils.getAppPackageName(), com.blankj.utilcode.util.AppUtils.getAppVersionName())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn { BaseSocketBean() }
                        .subscribe()
                    // The path, title, file key and type are passed on, and this screen finishes,
                    // so going back skips it.
                    val intent = Intent(this@ImageToPdfActivity, ConvertSuccessActivity::class.java)
                    intent.putExtra("path", path)
                    intent.putExtra("title", title)
                    intent.putExtra("down", "")
                    intent.putExtra("filekey", fileKey)
                    intent.putExtra("type", type)
                    startActivity(intent)
                    finish()
                } else {
                    ToastUtil.show("转换失败!")
                }
            }
        }.start()
    }

    /**
     * This setter and the other accessors below write and read the fields used by onMove,
     * onChildDraw, clearView and the button's drag listener. For example, setDragStarted(false)
     * allows the next drag to hand off to a system drag again.
     */
    fun setNowView(view: View) {
        this.nowView = view
    }

    fun setDragFromPosition(position: Int) {
        this.dragFromPosition = position
    }

    fun setDeleteZoneActive(active: Boolean) {
        this.deleteZoneActive = active
    }

    fun setCompressPercent(percent: String) {
        this.compressPercent = percent
    }

    fun setDragStarted(started: Boolean) {
        this.dragStarted = started
    }

    fun setDragToPosition(position: Int) {
        this.dragToPosition = position
    }

    /**
     * Returns the live list that the adapter also holds, not a copy. Callers that change it must
     * notify the adapter and keep the placeholder last.
     */
    fun getFileList(): MutableList<FileInForBean> = fileList

    fun getAdapter(): ImageToPdfAdapter? = adapter

    fun getNowView(): View = nowView

    fun getCompressPercent(): String = this@ImageToPdfActivity.compressPercent

    fun isDeleteZoneActive(): Boolean = this@ImageToPdfActivity.deleteZoneActive

    fun isDragStarted(): Boolean = this@ImageToPdfActivity.dragStarted
}
