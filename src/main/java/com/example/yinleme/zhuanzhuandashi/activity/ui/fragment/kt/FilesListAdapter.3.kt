package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean.Data.mData
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import unnamed.AppUtils
import unnamed.DateUtils
import unnamed.FileTypes
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ToastUtils
import unnamed.ZipFileHelper
import java.io.File
import java.text.SimpleDateFormat

class FilesListAdapter(private val fragment: FilesFragment, list: MutableList<mData>) :
    BaseQuickAdapter<mData, BaseViewHolder>(R.layout.item_files_list1,list) {

    override fun convert(helper: BaseViewHolder?, item: mData?) {
        val data = item
        val holder = helper
        val swipeMenuLayout =
            holder?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        val deletes =
            holder?.getView<Button>(R.id.item_files_list1_delete)
        val renames =
            holder?.getView<Button>(R.id.item_files_list1_gaiming)
        val nameView = holder?.getView<TextView>(R.id.item_files_list1_name)
        val imageView = holder?.getView<ImageView>(R.id.item_files_list1_image)
        val vipView =
            holder?.getView<ImageView>(R.id.item_files_list1_fenxiang_vip)
        val sizeView = holder?.getView<TextView>(R.id.item_files_list1_size)
        nameView?.isSelected = true

        // Downloaded copies are stored as base_id_createtime.ext, e.g. new_file_name "a.pdf", id
        // 12, createtime 100 gives "a_12_100.pdf". The base name is cut at the first dot, so
        // "a.b.pdf" gives "a".
        var filename = data?.new_file_name!!
        var baseFileName = if (filename.contains(".")) {
            filename.substring(0, filename.indexOf("."))
        } else {
            filename // 如果没有扩展名，保持原样
        }
        var fileType = AppUtils.getFileExtension(filename)
        // Folder-image entries live in a directory named by the base name alone, so they never get
        // the id and time suffix.
        if (FileTypes.folderImage.toUpperCase().contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())) {
            filename = baseFileName
        } else {
            filename = baseFileName + "_" + data?.id + "_" + data?.createtime.toString() + "." + fileType
            val savePath2 = App.downDir + filename
            // Falls back to the plain server name when no suffixed copy exists in downDir. From
            // here on, filename is the name used for every local lookup in this row.
            if (!File(savePath2).exists()) {
                filename = data?.new_file_name!!
            }
        }
        // Unzip entries always show the base name, whatever local file exists.
        if (data?.handle_type == "unzipfile") {
            nameView?.text = baseFileName
        } else {
            nameView?.text = filename
        }

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // createtime is in seconds, and formatDate is given milliseconds.
        var time = DateUtils.formatDate(data?.createtime!! * 1000, simpleDateFormat)
        holder?.setText(R.id.item_files_list1_time, time)
        if (data?.handle_type == "pdf2zip" || data?.handle_type == "imagecompress" || data?.handle_type == "videocompress" ||
            data?.handle_type == "imagesign") {
            // For these types the size comes from the file on disk, so it is left blank when
            // nothing is local. Signed images are read from the camera directory, the others from
            // downDir.
            if (fragment.hasLocalFile(filename)) {
                if (data?.handle_type == "imagesign") {
                    holder?.setText(
                        R.id.item_files_list1_size,
                        AppUtils.formatFileSize(
                            FileUtils.getFileSize(
                                AppUtils.getCameraDir() + data?.new_file_name!!
                            )
                        )
                    )
                } else {
                    holder?.setText(
                        R.id.item_files_list1_size,
                        AppUtils.formatFileSize(
                            FileUtils.getFileSize(
                                App.downDir + data?.new_file_name!!
                            )
                        )
                    )
                }
            } else {
                holder?.setText(R.id.item_files_list1_size, "")
            }
        } else {//显示文件大小
            // Every other type shows the size reported with the item.
            holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(data?.new_file_size!!))
        }

        var readView =
            holder?.getView<View>(R.id.item_files_list1_read_view)
        // isread 0 marks an unread item and shows the dot.
        if (data!=null&&data?.isread == 0) {
            readView?.visibility = View.VISIBLE
        } else {
            readView?.visibility = View.GONE
        }

        // layoutPosition is read at click time, not bind time, so the row index stays right after
        // earlier rows are removed.
        deletes?.setOnClickListener { v: View? ->
            swipeMenuLayout?.f()
            fragment.showDeleteDialog(
                data?.id, holder!!.layoutPosition, filename,
                data?.handle_type == "unzipfile"
            )
        }
        // The last flag tells the dialog that the item is a folder-image entry.
        renames?.setOnClickListener { v: View? ->
            swipeMenuLayout?.f()
            fragment.showRenameDialog(
                data?.file_key!!,
                holder!!.layoutPosition, data?.handle_type == "unzipfile",
                FileTypes.folderImage.toUpperCase()
                    .contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())
            )
        }
        val relativeLayout =
            holder?.getView<RelativeLayout>(R.id.item_files_list1_fenxiang)

        Logger.log("App.isVip:" + App.isVip)
        // The VIP badge on the share button shows only when App.isVip is not the string "1".
        if (App.isVip == "1") {
            vipView!!.visibility = View.GONE
        } else {
            vipView!!.visibility = View.VISIBLE
        }
        if ((FileTypes.folderImage.toUpperCase().contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())
                    || data?.handle_type == "unzipfile") && sizeView != null
        ) {
            sizeView.visibility = View.GONE
        }
        // The share button is hidden for status "5" items with no local copy. It is also hidden
        // for disk-sized types with no local copy, and for unzip entries. Those cases hide the
        // badge too.
        if (!fragment.hasLocalFile(filename) && (data?.status == "5")) {
            relativeLayout?.visibility = View.GONE
        } else if ((!fragment.hasLocalFile(filename) && (data?.handle_type == "pdf2zip" || data?.handle_type == "imagecompress" || data?.handle_type == "videocompress" ||
                    data?.handle_type == "imagesign")) || data?.handle_type == "unzipfile") {
            relativeLayout?.visibility = View.GONE
            vipView?.visibility = View.GONE
        } else {
            relativeLayout?.visibility = View.VISIBLE
        }
        // Non-VIP users go to OpenVipActivity. VIP users share the local file if there is one,
        // otherwise the download URL as plain text.
        relativeLayout?.setOnClickListener { v: View? ->
            if (App.isVip == "1") {
                if (fragment.hasLocalFile(filename)) {
                    var localPath = ""
                    // An image may sit in downDir or in the camera directory. downDir is tried
                    // first.
                    if (FileTypes.image.toUpperCase().contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())) { //图片
                        //下载目录
                        localPath = App.downDir + filename
                        val file = File(localPath)
                        //拍照目录
                        if (!file.exists()) {
                            localPath = AppUtils.getCameraDir() + filename
                        }
                    } else {
                        localPath = App.downDir + filename
                    }
                    // A folder-image path is a directory, so it is opened instead of being sent as
                    // a single stream.
                    if (FileTypes.folderImage.toUpperCase().contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())) {
                        fragment.openFile(localPath)
                    } else {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        val packageName = fragment.activity!!.packageManager
                            .getPackageInfo(fragment.activity!!.packageName, 0).packageName
                        // The authority must match a FileProvider declared in the manifest, or
                        // getUriForFile throws IllegalArgumentException.
                        val fileRealUri = FileProvider.getUriForFile(
                            fragment.activity!!,
                            packageName + ".fileprovider",
                            File(localPath)
                        )
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileRealUri)

                        shareIntent.type = FileTypes.help().getMimeType(data?.new_file_name)
                        fragment.startActivity(Intent.createChooser(shareIntent, "分享" + filename + "到"))
                    }
                    // shareFile is called after either kind of share, always with the server name.
                    fragment.shareFile(data?.new_file_name!!)
                } else { //不存在
                    val shareContent = data?.downloadurl
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
                    shareIntent.type = "text/plain"
                    fragment.startActivity(Intent.createChooser(shareIntent, "分享到"))
                    fragment.shareFile(data?.new_file_name!!)
                }
            } else {
                val intent = Intent(fragment.mainActivity, OpenVipActivity::class.java)
                intent.putExtra("handleType", data?.handle_type)
                fragment.startActivity(intent)
            }
        }
        holder?.getView<LinearLayout>(R.id.item_files_list1_layout)
            ?.setOnClickListener { v: View? ->
                var unZipPath: String

                // The item is marked read before any open attempt, even if opening then fails.
                if (data != null && data.isread == 0) {
                    fragment.markAsRead(data.file_key, holder!!.layoutPosition)
                }
                // An unzip entry opens the first existing folder named by the base name, looking
                // in unzipDir and then zipDownDir. Expects new_file_name to contain a dot. If
                // neither folder exists, handling falls through to the checks below.
                if (data?.handle_type=="unzipfile") {//解压路径
                    unZipPath = App.unzipDir + data?.new_file_name!!.substring(
                        0,
                        data?.new_file_name!!.indexOf(".")
                    )
                    if (File(unZipPath).exists()) {
                        Logger.log("unZipPathunZipPath:$unZipPath")
                        Logger.log("unZipPath111：$unZipPath")
                        if (File(unZipPath).exists()) {
                            fragment.openUnzipList(unZipPath, data?.handle_type)
                            return@setOnClickListener
                        }
                    } else { // 本地缓存文件不存在，检查下载目录
                        var zipName = data?.new_file_name!!.substring(0, data?.new_file_name!!.indexOf("."))
                        var baseZipPath = App.zipDownDir + zipName

                        unZipPath = baseZipPath
                        Logger.log("unZipPathunZipPath:$unZipPath")
                        Logger.log("unZipPath111：$unZipPath")
                        // 检查下载目录中是否存在
                        if (File(unZipPath).exists()) {
                            fragment.openUnzipList(unZipPath, data?.handle_type)
                            return@setOnClickListener
                        } // 都不存在解压文件
                    }
                }
                // Archives from compress jobs extract into zipDownDir under the base of the local
                // name. An existing extraction is reused, so unzipping runs only once. This branch
                // always returns, so the general preview below is never reached for these files.
                if (FileTypes.zip.toUpperCase()
                        .contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())
                    &&
                    FileTypes.help().isCompressType(data?.handle_type)
                ) {
                    unZipPath = App.zipDownDir + filename.substring(
                        0,
                        filename.indexOf(".")
                    )
                    val zipFile = File(unZipPath)
                    val rarFile = File(App.downDir + filename)
                    if (fragment.hasLocalFile(filename)) {
                        if (zipFile.exists()) {
                            fragment.openCadList(unZipPath, data?.handle_type)
                        } else {
                            val zipFileHelper = ZipFileHelper(rarFile)
                            Logger.log("ZipFile:$zipFileHelper")
                            // Encrypted archives ask for a password first, then extract on a
                            // worker thread.
                            if (zipFileHelper.isEncrypted()) {//是否加密
                                fragment.mainActivity?.showPasswordDialog(fragment.mainActivity,rarFile,unZipPath){ s: String ->
                                    Handler().post {
                                        if(s=="3"){
                                            fragment.reloadList()
                                        }
                                    }
                                    Thread(UnzipTask(s, fragment, unZipPath, data)).start()
                                }
                            } else { //未加密
                                // An unencrypted archive is extracted right here on the click
                                // thread, before the list opens.
                                try {
                                    AppUtils.unzip(rarFile, unZipPath)
                                    ToastUtils.show("解压成功!")
                                    fragment.openCadList(unZipPath, data?.handle_type)
                                } catch (e: Exception) {
                                    ToastUtils.show("解压失败!")
                                }
                            }
                        }
                    } else {
                        if (zipFile.exists()) {
                            fragment.openCadList(unZipPath, data?.handle_type)
                        } else {
                            ToastUtils.show("本地文件不存在!")
                        }
                    }
                    return@setOnClickListener
                }
                // The branch order is the dispatch priority for downloaded files:
                // webview-previewable, zipped images from conversion jobs, images, videos, folder
                // images. Anything else is reported as unsupported.
                if (fragment.hasLocalFile(filename)) { //文件已下载
                    if (FileTypes.help().isPreviewable(AppUtils.getFileExtension(data?.new_file_name))) { //文本预览
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", App.downDir + filename)
                        intent.putExtra("password", "")
                        intent.putExtra("title", "文件库")
                        intent.putExtra("handleType", data?.handle_type)
                        fragment.startActivity(intent)
                    } else if (AppUtils.getFileExtension(data?.new_file_name).toUpperCase()
                            .contains("zip".toUpperCase())
                        && (data?.handle_type == "pdf2jpg" || data?.handle_type == "pdf2img" || data?.handle_type == "pdfextractimage" ||
                                data?.handle_type == "extractimage" || data?.handle_type == "word2img" || data?.handle_type == "ppt2img" ||
                                data?.handle_type == "excel2img")
                    ) { //查看图片
                        val intent = Intent(fragment.activity, ImageYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + filename)
                        intent.putExtra("title", "预览图片")
                        intent.putExtra("password", "")
                        fragment.startActivity(intent)
                    } else if (FileTypes.image.toUpperCase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).toUpperCase()
                        )
                    ) { //图片预览
                        // Compressed images preview from downDir, signed images from the camera
                        // directory, and all others from the remote fileurl.
                        if (data?.handle_type == "imagecompress") { //压缩
                            fragment.openImagePreview(App.downDir + filename, data?.handle_type)
                        } else if (data?.handle_type == "imagesign") { //签名
                            fragment.openImagePreview(
                                AppUtils.getCameraDir() + filename,
                                data?.handle_type
                            )
                        } else fragment.openImagePreview(data?.fileurl, data?.handle_type)
                    } else if (FileTypes.video.toUpperCase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).toUpperCase()
                        )
                    ) { //视频预览
                        val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + filename)
                        fragment.startActivity(intent)
                    } else if (FileTypes.folderImage.toUpperCase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).toUpperCase()
                        )
                    ) { //解压的文件夹图片遍历

                        var path = App.downDir + filename
                        var file = File(path)
                        // A missing path or a non-directory gives no feedback. Only an empty
                        // directory shows the toast.
                        if (file.exists() && file.isDirectory) { //当前路径是否为文件夹
                            var array = file.listFiles()
                            if (array.toList().isNotEmpty()) {
                                val intent =
                                    Intent(
                                        fragment.activity,
                                        ImageFolderYulanActivity::class.java
                                    )
                                intent.putExtra("path", App.downDir + filename)
                                intent.putExtra("title", "预览图片")
                                intent.putExtra("handleType", data?.handle_type)
                                fragment.startActivity(intent)
                            } else {
                                ToastUtils.show("本地文件不存在!")
                            }
                        }
                    } else {
                        ToastUtils.show("该文件不支持预览!")
                    }
                } else { //未下载
                    if (FileTypes.image.toUpperCase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).toUpperCase()
                        )
                    ) { //图片预览
                        // Without a local copy, only images can preview, and only remotely. Status
                        // "5" and server "local" items have no remote copy to fall back on.
                        if (data?.status == "5" || data?.server == "local") {
                            ToastUtils.show("本地文件不存在!")
                        } else fragment.openImagePreview(data?.fileurl, data?.handle_type)
                    } else {
                        ToastUtils.show("本地文件不存在!")
                    }
                }
            }
        // Signed images take their thumbnail from the camera directory. Other images load from
        // downDir by server name, with R.drawable.jpg as the placeholder.
        if (FileTypes.image.toUpperCase().contains(AppUtils.getFileExtension(data?.new_file_name).toUpperCase())
        ) { //图片类型
            if (data?.handle_type == "imagesign") { //拍照图片
                ImageLoader.load(
                    AppUtils.getCameraDir() + filename,
                    imageView, R.drawable.jpg
                )
            } else {
                ImageLoader.load(
                    App.downDir + data?.new_file_name,
                    imageView, R.drawable.jpg
                )
            }
        } else if (data?.handle_type == "unzipfile") { //解压
            ImageLoader.load(R.drawable.wenjianjia, imageView, R.drawable.jpg)
        } else if (FileTypes.folderImage.toUpperCase().contains(
                AppUtils.getFileExtension(data?.new_file_name).toUpperCase()
            )
        ) { //是否时文件夹
            // Every branch here loads the same folder icon.
            var path = App.downDir + filename
            var file = File(path)
            if (file.exists() && file.isDirectory) { //当前路径是否为文件夹
                var array = file.listFiles()
                if (array.toList().isNotEmpty()) {
                    ImageLoader.load(R.drawable.wenjianjia, imageView, R.drawable.wenjianjia)
                } else {
                    ImageLoader.load(R.drawable.wenjianjia, imageView, R.drawable.wenjianjia)
                }
            } else {
                ImageLoader.load(R.drawable.wenjianjia, imageView, R.drawable.wenjianjia)
            }
        } else imageView?.setImageDrawable(
            FileTypes.help()
                .getFileIcon(
                    fragment.activity,
                    AppUtils.getFileExtension(data?.new_file_name),
                    fragment.viewMode
                )
        )

    }

    /**
     * Runs one password-protected extraction off the main thread. data is the password from the
     * dialog.
     */
    class UnzipTask(
        private val data: String,
        private val fragment: FilesFragment,
        private val unZipPath: String,
        private val mdata: mData?
    ) : Runnable {


        override fun run() {
            try {
                fragment.showProgess("解压中...")
                // Rebuilds the same base_id_createtime.ext name that convert uses for the local
                // archive.
                var fileDir = File(App.downDir + mdata?.new_file_name)
                var baseFileName = if (fileDir.name.contains(".")) {
                    fileDir.name.substring(0, fileDir.name.indexOf("."))
                } else {
                    fileDir.name // 如果没有扩展名，保持原样
                }
                var fileType = AppUtils.getFileExtension(fileDir.name)
                fileDir = File(App.downDir + baseFileName + "_" + mdata?.id + "_" + mdata?.createtime + "." + fileType)
                AppUtils.unzip(
                    fileDir,
                    unZipPath, data
                )
                fragment.dismissProgress()
                fragment.openCadList(unZipPath, mdata?.handle_type)
                ToastUtils.show("解压成功!")
            } catch (e: Exception) {
                fragment.dismissProgress()
            }
        }
    }

}
