package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.ArrayHelper
import unnamed.FileSizeUtil
import unnamed.FileTypeManager
import unnamed.FileUtil
import unnamed.ImageLoader
import unnamed.LogUtil
import unnamed.TimeUtil
import unnamed.ToastUtil
import unnamed.ZipArchive

/**
 * Adapter for file-library rows: binds name, time, size, thumbnail and unread dot, and routes a
 * click by handle_type and file extension.
 */
class FilesListAdapter(private val fragment: FilesFragment, data: List<FilesListBean.Data.mData>) :
        BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list2, data) {

    /**
     * data must be non-null with new_file_name and createtime set; both are force-unwrapped and
     * throw otherwise.
     */
    override fun convert(helper: BaseViewHolder?, data: FilesListBean.Data.mData?) {
        val itemName = helper?.getView<TextView>(R.id.item_files_list2_name)
        val itemImage = helper?.getView<ImageView>(R.id.item_files_list2_image)
        val itemSIze = helper?.getView<TextView>(R.id.item_files_list2_size)
        itemName?.isSelected = true
        var filename2: String

        filename2 = data?.new_file_name!!
        // Strips only the last extension: "a.tar.gz" becomes "a.tar", and a name with no dot is
        // kept whole.
        var filename3 = if (filename2.contains(".")) {
            filename2.substring(0, filename2.lastIndexOf("."))
        } else {
            filename2
        }

        val extension = FileUtil.getFileType(filename2)
        // Type lists are matched with an uppercase substring test, so an extension matches if it
        // appears anywhere inside the list string.
        if (FileTypeManager.folderImage.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))) {
            //判断是不是文件夹,不动
            filename2 = filename3
        } else {
            //判断文件是否被map过，如果被改过就换成mapname
            filename2 = "${filename3}_${data?.id}_${data?.createtime}.$extension"
            // The mapped name is kept only if that file exists in downloadDir; otherwise the
            // server name is used for display and lookups.
            if (!File(App.downloadDir + filename2).exists()) {
                filename2 = data?.new_file_name!!
            }
        }

        if (data?.handle_type.equals("unzipfile")) {
            itemName?.text = filename2
        } else {
            itemName?.text = filename2
        }

        //时间 大小
        val pattern = "yyyy-MM-dd HH:mm"
        val format = SimpleDateFormat(pattern)
        // createtime is in seconds; 1700000000 becomes 1700000000000 ms, formatted in the default
        // time zone.
        val time = TimeUtil.millisToString(data?.createtime!! * 1000, format)
        helper?.setText(R.id.item_files_list2_time, time)
        // For these outputs the shown size is read from the local file, and stays empty when no
        // local copy exists.
        if (data?.handle_type.equals("pdf2zip") || data?.handle_type.equals("imagecompress") || data?.handle_type.equals("videocompress") || data?.handle_type.equals("imagesign")) {
            // localZipSize
            if (fragment.hasLocalFile(filename2)) {
                // Signed images are stored under the sign-image path; the other outputs are under
                // downloadDir.
                if (data?.handle_type.equals("imagesign")) {
                    val filepath = FileUtil.getSignImagePath()
                    helper?.setText(R.id.item_files_list2_size, FileUtil.formatFileSize(FileSizeUtil.getFileSize("$filepath${data?.new_file_name!!}")))
                } else {
                    val filepath = App.downloadDir
                    helper?.setText(R.id.item_files_list2_size, FileUtil.formatFileSize(FileSizeUtil.getFileSize("$filepath${data?.new_file_name!!}")))
                }

            } else {
                helper?.setText(R.id.item_files_list2_size, "")
            }
        } else {
            // Other types show the server-reported size, which must be non-null.
            helper?.setText(R.id.item_files_list2_size, FileUtil.formatFileSize(data?.new_file_size!!))
        }

        // Image thumbnails load from local storage, with R.drawable.jpg as placeholder and error
        // image.
        if (FileTypeManager.image.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))) {
            if (data?.handle_type.equals("imagesign")) {
                val filepath = FileUtil.getSignImagePath()
                ImageLoader.loadPath("$filepath$filename2", itemImage, R.drawable.jpg)
            } else {
                val filepath = App.downloadDir
                ImageLoader.loadPath(filepath + data?.new_file_name, itemImage, R.drawable.jpg)
            }
        } else {
            if (data?.handle_type.equals("unzipfile")) {
                ImageLoader.loadRes(R.drawable.wenjianjia, itemImage, R.drawable.jpg)
            } else {
                if (FileTypeManager.folderImage.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))) {
                    // For folder types filename2 has no extension, so this is the folder path
                    // itself.
                    val unZipPath =
                        App.downloadDir + filename2
                    val filezip = File(unZipPath)
                    if (!filezip.exists()) {
                        //如果文件不存在设置默认图片
                        ImageLoader.loadRes(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    } else if (!filezip.isDirectory) {
                        ImageLoader.loadRes(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    } else if (!ArrayHelper.toList(filezip.listFiles()!!).isEmpty()) {
                        ImageLoader.loadRes(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    } else {
                        ImageLoader.loadRes(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    }
                } else {
                    // Non-image, non-folder files get an icon chosen by extension and the
                    // fragment's current view mode.
                    val defaultImage = FileTypeManager.getInstance()

                            .getFileIcon(
                                fragment.activity,
                                FileUtil.getFileType(data?.new_file_name),
                                fragment.getViewMode()
                            )
                    itemImage?.setImageDrawable(defaultImage)
                }
            }
        }

        //红点
        val unReadView = helper?.getView<View>(R.id.item_files_list2_read_view)
        // Only isread == 0 shows the dot; both branches are set because rows are recycled.
        if (data?.isread == 0) {
            unReadView?.visibility = View.VISIBLE
        } else {
            unReadView?.visibility = View.GONE
        }

        //文件夹隐藏大小
        if (FileTypeManager.folderImage.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault())) || data?.handle_type.equals("unzipfile")) {
            // Folder-type and unzipfile rows hide the size.
            itemSIze?.visibility = View.GONE
        }
        //点击跳转
        helper?.itemView?.setOnClickListener {
            if (data?.isread == 0) {
                // Marks the row read before navigating; layoutPosition tells the fragment which
                // row to refresh.
                fragment.markAsRead(data?.file_key, helper?.layoutPosition!!)
            }
            // unzipfile rows look for the extracted folder in unzipFileDir first, then unzipDir;
            // if neither exists the click falls through to the generic handling below.
            if (data?.handle_type.equals("unzipfile")) {
                // new_file_name must contain a dot, or substring(0, -1) throws.
                val unZipPath =
                    App.unzipFileDir + data?.new_file_name!!
                        .substring(0, data?.new_file_name!!.lastIndexOf("."))
                if (File(unZipPath).exists()) {
                    LogUtil.log("unZipPathunZipPath:$unZipPath")
                    val unZipPathaq =
                       unZipPath
                    LogUtil.log("unZipPath111：$unZipPathaq")
                    if (File(unZipPathaq).exists()) {
                        fragment.openUnzipList(unZipPathaq, data?.handle_type)
                        return@setOnClickListener
                    }
                } else {
                    val unZipPath =
                        App.unzipDir + data?.new_file_name!!
                            .substring(0, data?.new_file_name!!.lastIndexOf("."))
                    LogUtil.log("unZipPathunZipPath:$unZipPath")
                    val unZipPathaq = unZipPath
                    LogUtil.log("unZipPath111：$unZipPathaq")
                    if (File(unZipPathaq).exists()) {
                        fragment.openUnzipList(unZipPathaq, data?.handle_type)
                        return@setOnClickListener
                    }
                }
            }
            //压缩包类型的文件
            if (FileTypeManager.yasuo.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault())) && FileTypeManager.getInstance().isUnzipHandleType(data?.handle_type)) {
                // The folder is named after filename2 without its last extension; filename2 must
                // contain a dot here too.
                var unZipPath = App.unzipDir + "${filename2.substring(0, filename2.lastIndexOf("."))}"
                val file = File(unZipPath)
                val destFilePath = App.downloadDir + filename2
                val dest = File(destFilePath)
                if (fragment.hasLocalFile(filename2)) {
                    //如果目标目录存在
                    if (file.exists()) {
                        // An existing extracted folder is reused instead of extracting again.
                        fragment.openCadList(unZipPath, data?.handle_type)
                    } else {
                        //如果目标目录不存在 解压，判断压缩包是加密的，弹框输入密码，不是加密，直接解压
                        val zipFile = ZipArchive(dest)
                        LogUtil.log("ZipFile:$zipFile")
                        // Encrypted archives ask for a password; the dialog reports progress
                        // through status codes handled in onUnzipStatus.
                        if (zipFile.isEncrypted()) {
                            fragment.getBaseActivity()?.showPasswordDialog(fragment.getBaseActivity(), dest, unZipPath) { status -> onUnzipStatus(fragment, unZipPath, data, status) }
                        } else if (zipFile.isEncrypted()) {
                            fragment.getBaseActivity()?.showPasswordDialog(fragment.getBaseActivity(), dest, unZipPath) { status -> onUnzipStatusFallback(fragment, unZipPath, data, status) }
                        } else {
                            // Extraction runs synchronously on the click thread; any exception
                            // only shows the failure toast.
                            try {
                                FileUtil.unzip(dest, unZipPath)
                                ToastUtil.show("解压成功!")
                                fragment.openCadList(unZipPath, data?.handle_type)
                            } catch (e: Exception) {
                                ToastUtil.show("解压失败!")
                            }
                        }
                    }
                } else {
                    // Without the archive locally, an earlier extraction can still be opened.
                    if (file.exists()) {
                        fragment.openCadList(unZipPath, data?.handle_type)
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }
                }

            } else {

                if (!fragment.hasLocalFile(filename2)) {
                    if (FileTypeManager.image.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))) {
                        // Status "5" or a "local" server means the remote URL is not used, so a
                        // missing local image cannot be previewed.
                        if (data?.status == "5" || data?.server == "local") {
                            ToastUtil.show("本地文件不存在!")
                        } else {
                            fragment.openImagePreview(data?.fileurl, data?.handle_type)
                        }
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }

                } else {
                    // Branch order matters: a type the TBS viewer supports never reaches the
                    // image, video or folder branches.
                    if (FileTypeManager.getInstance().isTbsSupported(FileUtil.getFileType(data?.new_file_name))) {
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", App.downloadDir + filename2)
                        intent.putExtra("password", "")
                        intent.putExtra("title", "文件库")
                        intent.putExtra("handleType", data?.handle_type)
                        fragment.startActivity(intent)
                    } else if (FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()).contains("zip".uppercase(Locale.getDefault())) && (data?.handle_type == "pdf2jpg" || data?.handle_type == "pdf2img" || data?.handle_type == "pdfextractimage" || data?.handle_type == "extractimage" || data?.handle_type == "word2img" || data?.handle_type == "ppt2img" || data?.handle_type == "excel2img")) {
                        val intent = Intent(fragment.activity, ImageYuLanActivity::class.java)
                        intent.putExtra("path", App.downloadDir + filename2)
                        intent.putExtra("title", "预览图片")
                        intent.putExtra("password", "")
                        fragment.startActivity(intent)
                    } else if (FileTypeManager.image.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))) {
                        // Compressed and signed images preview the local file; other images
                        // preview the remote URL even when a local copy exists.
                        if (data?.handle_type == "imagecompress") {
                            fragment.openImagePreview(
                                App.downloadDir + filename2,
                                data?.handle_type
                            )
                        } else {
                            if (data?.handle_type == "imagesign") {
                                fragment.openImagePreview(
                                    FileUtil.getSignImagePath() + filename2,
                                    data?.handle_type
                                )
                            } else {
                                fragment.openImagePreview(data?.fileurl, data?.handle_type)
                            }
                        }
                    } else if (FileTypeManager.video.uppercase(Locale.getDefault()).contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))) {
                        //视频预览
                        val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downloadDir + filename2)
                        fragment.startActivity(intent)
                    } else if (FileTypeManager.folderImage.uppercase(Locale.getDefault())
                            .contains(FileUtil.getFileType(data?.new_file_name).uppercase(Locale.getDefault()))
                    ) {
                        val fil = File(App.downloadDir + filename2)
                        // Only an existing, non-empty directory opens the folder viewer; any other
                        // state does nothing.
                        if (fil.exists() && fil.isDirectory) {
                            val imageList = ArrayHelper.toList(fil.listFiles()!!)
                            if (imageList.isEmpty()) {
                                ToastUtil.show("本地文件不存在!")
                                return@setOnClickListener
                            }
                            val intent =
                                Intent(fragment.activity, ImageFolderYulanActivity::class.java)
                            intent.putExtra("path", App.downloadDir + filename2)
                            intent.putExtra("title", "预览图片")
                            intent.putExtra("handleType", data?.handle_type)
                            fragment.startActivity(intent)
                        }
                    } else {
                        ToastUtil.show("该文件不支持预览!")
                    }
                }
            }

        }
    }
    companion object{
        /**
         * Handler() binds to the calling thread's Looper, so this must be called on a thread that
         * has one, or it throws.
         */
        private fun onUnzipStatus(fragment: FilesFragment,unZipPath:String,data: FilesListBean.Data.mData?,status: String?) {
            Handler().post { notifyUnzipStatus(status,fragment) }
            Thread(UnzipStatusRunnable(status,fragment,unZipPath,data)).start()
        }

        /**
         * Status "3" shows the loading indicator; other codes are left to UnzipStatusRunnable.
         */
        private fun notifyUnzipStatus(obj: String?,fragment: FilesFragment) {
            when (obj) {
                "3" -> {
                    fragment.showLoading()
                }
            }
        }

        /**
         * Same status handling as onUnzipStatus, routed to the fallback runnable.
         */
        private fun onUnzipStatusFallback(fragment: FilesFragment,unZipPath:String,data: FilesListBean.Data.mData?,status: String?) {
            Handler().post { notifyUnzipStatusFallback(status,fragment) }
            Thread(UnzipStatusFallbackRunnable(status,fragment,unZipPath,data)).start()
        }
        private fun notifyUnzipStatusFallback(obj: String?,fragment: FilesFragment) {
            when (obj) {
                "3" -> {
                    fragment.showLoading()
                }
            }
        }
    }
}
/**
 * Runs on a new thread: status "1" opens the extracted folder at unZipPath, and any other status
 * dismisses loading.
 */
private class UnzipStatusRunnable(private val status: String?,private val fragment: FilesFragment,private val unZipPath:String,private val data: FilesListBean.Data.mData?
) : Runnable {
    override fun run() {
        when (status) {
            "1" -> {
                fragment.openCadList(unZipPath,data?.handle_type)
            }
            "2" -> {
                fragment.dismissLoading()
            }
            else -> {
                fragment.dismissLoading()
            }
        }
    }
}
/**
 * Same status handling as UnzipStatusRunnable.
 */
private class UnzipStatusFallbackRunnable(private val status: String?,private val fragment: FilesFragment,private val unZipPath:String,private val data: FilesListBean.Data.mData?
) : Runnable {
    override fun run() {
        when (status) {
            "1" -> {
                fragment.openCadList(unZipPath,data?.handle_type)
            }
            "2" -> {
                fragment.dismissLoading()
            }
            else -> {
                fragment.dismissLoading()
            }
        }
    }
}
