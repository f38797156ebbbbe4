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

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import net.lingala.zip4j.ZipFile

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.AppUtils
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ToastUtil

/**
 * Binds each file record to item_files_list1 and wires its swipe, rename, delete, share and open
 * actions.
 */
class FilesListAdapter(val fragment: FilesFragment, data: MutableList<FilesListBean.Data.mData?>?) :
        BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list1, data) {

    override fun convert(holder: BaseViewHolder?, data: FilesListBean.Data.mData?) {

        var cehuaView = holder?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        var delete = holder?.getView<Button>(R.id.item_files_list1_delete)

        var gaimingImage= holder?.getView<Button>(R.id.item_files_list1_gaiming)

        var name = holder?.getView<TextView>(R.id.item_files_list1_name)
        var image = holder?.getView<ImageView>(R.id.item_files_list1_image)
        var fenxiang = holder?.getView<RelativeLayout>(R.id.item_files_list1_fenxiang)
        var fenxiangVipImage = holder?.getView<ImageView>(R.id.item_files_list1_fenxiang_vip)
        var size = holder?.getView<TextView>(R.id.item_files_list1_size)

        name?.isSelected = true

        // A null item or null new_file_name throws here, before any view is bound.
        var fileTrueName = data!!.new_file_name!!

        // file name without its extension
        val fileName = if (fileTrueName.contains(".")) {
            // Cuts at the last dot, as the download names the local copy: "report.v2.pdf" gives "report.v2".
            fileTrueName.substring(0, fileTrueName.lastIndexOf("."))
        } else {
            fileTrueName
        }


        val ext = AppUtils.getFileExtension(fileTrueName)


        // For folder-image types the local item is a directory, so only the name before the last
        // dot is kept, with no id, time or extension.
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
            fileTrueName = fileName
        } else {
            // The local copy is named "<name before last dot>_<id>_<createtime>.<ext>". For
            // example, "scan.pdf" with id 12 and createtime 1700000000 becomes
            // "scan_12_1700000000.pdf". If no such file exists in downDir, the server name is used
            // instead.
            fileTrueName = fileName + "_" + data.id + "_" + data.createtime + "." + ext


            if (!File(App.downDir + fileTrueName).exists()) {
                fileTrueName = data.new_file_name!!
            }
        }


        if (data.handle_type == "unzipfile") {

            name?.text = fileName

        } else {

            name?.text = fileTrueName
        }




        // These handle types show the size of the local file, and a blank size when it is absent.
        // imagesign outputs are measured in the camera directory rather than downDir.
        if (data.handle_type == "pdf2zip" || data.handle_type == "imagecompress" || data.handle_type == "videocompress" || data.handle_type == "imagesign") {
            if (fragment.hasLocalFile(fileTrueName)) {
                if (data.handle_type == "imagesign") {
                    val camaraPath = AppUtils.getCameraDir()
                    val fileLength = FileUtils.getFileSize(camaraPath + data.new_file_name!!)
                    holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(fileLength))
                } else {
                    val fileLength = FileUtils.getFileSize(App.downDir + data.new_file_name!!)
                    holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(fileLength))
                }

            } else {
                holder?.setText(R.id.item_files_list1_size, "")
            }
        } else {
            // Other types use the server-reported size; a null new_file_size throws here.
            holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(data.new_file_size!!))
        }



        val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        // createtime is in seconds and is scaled to milliseconds, so 1700000000 becomes
        // 1700000000000.
        val time = TimeUtils.millis2String(data.createtime!! * 1000, mSimpleDateFormat)
        holder?.setText(R.id.item_files_list1_time, time)

        val red = holder?.getView<View>(R.id.item_files_list1_read_view)
        // isread 0 shows the unread dot, and any other value hides it.
        if (data.isread == 0) {
            red?.visibility = View.VISIBLE
        } else {
            red?.visibility = View.GONE
        }
        delete?.setOnClickListener {
            cehuaView?.quickClose()

            // The position is read when the click happens, not at bind time, so it reflects the
            // current layout.
            fragment.showDeleteDialog(data.id, holder!!.getLayoutPosition(), fileTrueName, data.handle_type == "unzipfile")
        }

        gaimingImage?.setOnClickListener {
            cehuaView?.quickClose()

            val file_key = data.file_key!!

            val mAbsoluteAdapterPosition = holder!!.getLayoutPosition()

            val is_unzipfile = data.handle_type == "unzipfile"

            val system = FileTypeHelper.folderImage.uppercase(Locale.getDefault())
            val fileExtension = AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault())
            // This uses the folderImage list, the same test that gives fileTrueName a bare folder
            // name above.
            val is_image = system.contains(fileExtension)//判断是不是图片 是图片传true 不是图片传false

            fragment.showRenameDialog(file_key, mAbsoluteAdapterPosition, is_unzipfile, is_image)

        }
        // The VIP badge is hidden only when memberFlagA is exactly "1".
        if (App.memberFlagA == "1") {
            fenxiangVipImage!!.visibility = View.GONE
        } else {
            fenxiangVipImage!!.visibility = View.VISIBLE
        }

        // The size row is hidden for folder images and unzipped folders; this method never sets it
        // visible again.
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault())) || data.handle_type == "unzipfile") {
            size?.visibility = View.GONE
        }
        //文件不在本地且 status = 5 时不显示分享按钮
        if (!fragment.hasLocalFile(fileTrueName) && data.status == "5") {
            fenxiang?.visibility = View.GONE
        } else if (!fragment.hasLocalFile(fileTrueName) && (data.handle_type == "pdf2zip" || data.handle_type == "imagecompress" || data.handle_type == "videocompress" || data.handle_type == "imagesign") || data.handle_type == "unzipfile") {
            fenxiang?.visibility = View.GONE
            fenxiangVipImage.visibility = View.GONE
        } else {
            fenxiang?.visibility = View.VISIBLE


        }

        fenxiang?.setOnClickListener { view ->
            if (App.memberFlagA == "1") {
                if (fragment.hasLocalFile(fileTrueName)) {        //本地已经存在源文件
                    var shareImagaPath = ""
                    // Image outputs may live in the camera directory instead of downDir, so that
                    // is checked as a fallback.
                    if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                        shareImagaPath = App.downDir + fileTrueName
                        if (!File(shareImagaPath).exists()){
                            shareImagaPath = AppUtils.getCameraDir() + fileTrueName
                        }
                    }else{
                        shareImagaPath = App.downDir + fileTrueName
                    }

                    // A folder-image item is a directory, so it is opened rather than sent through
                    // ACTION_SEND.
                    if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                        fragment.openLocalFile(shareImagaPath)
                    } else {
                        Logger.log("fielpath:$shareImagaPath")
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        // Throws if the fragment is no longer attached to an activity.
                        val activity = fragment.getActivity()!!
                        // The authority is the package name plus ".fileprovider". It must match
                        // the provider declared in the manifest, or getUriForFile throws
                        // IllegalArgumentException.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName + ".fileprovider", File(shareImagaPath)))
                        shareIntent.type = FileTypeHelper.getInstance().getMimeType(data.new_file_name)

                        fragment.startActivity(Intent.createChooser(shareIntent, "分享$fileTrueName" + "到"))

                        // Recorded as soon as the chooser starts, whether or not the user picks a
                        // target.
                        fragment.shareFile(data.new_file_name!!)
                    }
                } else {//本地不存在源文件 分享地址
                    // Without a local copy, only the download URL is shared as plain text.
                    val downloadUrl = data.downloadurl
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, downloadUrl)
                    shareIntent.type = "text/plain"

                    fragment.startActivity(Intent.createChooser(shareIntent, "分享到"))

                    fragment.shareFile(data.new_file_name!!)
                }
            } else {
                // Non-members are sent to the membership screen, along with the handle type that
                // triggered it.
                val intent = Intent(fragment.getMainActivity(), OpenVipActivity::class.java)
                intent.putExtra("handleType", data.handle_type)
                fragment.startActivity(intent)
            }
        }
        holder?.getView<LinearLayout>(R.id.item_files_list1_layout)?.setOnClickListener(View.OnClickListener { view ->


            if (data.isread == 0) {
                fragment.markAsRead(data.file_key, holder!!.getLayoutPosition())
            }
            if (data.handle_type == "unzipfile") {//解压的文件夹
                // lastIndexOf returns -1 when the name has no dot, and substring(0, -1) then throws.
                // The extracted folder is looked up in unzipDir first, then in zipDownDir. If
                // neither exists, handling falls through to the checks below.
                var unzipPath = App.unzipDir+ data.new_file_name!!.substring(0, data.new_file_name!!.lastIndexOf("."))

                if (File(unzipPath).exists()) {

                    Logger.log("unZipPathunZipPath:" + unzipPath)
                    Logger.log("unZipPath111：" + unzipPath)


                    if (File(unzipPath).exists()) {
                        fragment.openUnzipList(unzipPath,data.handle_type)
                        return@OnClickListener
                    }

                } else {

                    unzipPath = App.zipDownDir + data.new_file_name!!.substring(0, data.new_file_name!!.lastIndexOf("."))

                    Logger.log("unZipPathunZipPath:" + unzipPath)
                    Logger.log("unZipPath111：" + unzipPath)

                    if (File(unzipPath).exists()) {
                        fragment.openUnzipList(unzipPath,data.handle_type)
                        return@OnClickListener
                    }
                }
            }

            // An archive produced by a compress-type handle is extracted into zipDownDir/<name
            // before last dot>. An existing extraction is reused.
            if (FileTypeHelper.yasuo.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault())) && FileTypeHelper.getInstance().isCompressType(data.handle_type)) {//点击压缩图片


                val unzipPath = App.zipDownDir + fileTrueName.substring(0, fileTrueName.lastIndexOf("."))


                Logger.log("unZipPath2222：" + unzipPath)
                val compressDir = File(unzipPath)
                val zipFile = File(App.downDir + fileTrueName)

                if (fragment.hasLocalFile(fileTrueName)) {

                    if (compressDir.exists()) {
                        fragment.openCadList(unzipPath, data.handle_type)
                    } else {
                        val file = ZipFile(zipFile)

                        Logger.log("ZipFile:" + file)

                        // Encrypted archives go through the password dialog, which reports back
                        // via onUnzipFinished. Unencrypted ones are unzipped right here on the
                        // click thread.
                        if (file.isEncrypted()) {
                            fragment.getMainActivity()?.showPasswordDialog(fragment.getMainActivity(), zipFile, unzipPath) { result->
                                onUnzipFinished(fragment,unzipPath,data,result)
                            }
                        } else {
                            try {
                                AppUtils.unzip(zipFile, unzipPath)
                                ToastUtil.show("解压成功!")

                                fragment.openCadList(unzipPath, data.handle_type)

                            } catch (e: Exception) {
                                ToastUtil.show("解压失败!")
                            }

                        }
                    }
                } else {
                    // Even without the archive, a folder extracted earlier can still be opened.
                    if (compressDir.exists()) {
                        fragment.openCadList(unzipPath, data.handle_type)
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }

                }
            } else {
                if (fragment.hasLocalFile(fileTrueName)) {
                    if (
                        FileTypeHelper.getInstance().isDocumentType(
                            AppUtils.getFileExtension(
                                data.new_file_name
                            )
                        )
                    ) {
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", App.downDir+ fileTrueName)//文件路径
                        intent.putExtra("password", "")//文件密码
                        intent.putExtra("title", "文件库")//标题
                        intent.putExtra("handleType", data.handle_type)
                        fragment.startActivity(intent)

                    } else if (AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()).contains("zip".uppercase(Locale.getDefault())) && (data.handle_type == "pdf2jpg" || data.handle_type == "pdf2img" || data.handle_type == "pdfextractimage" || data.handle_type == "extractimage" || data.handle_type == "word2img" || data.handle_type == "ppt2img" || data.handle_type == "excel2img")) {//从压缩列表点进去
                        val intent = Intent(fragment.activity, ImageYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + fileTrueName)//文件路径
                        intent.putExtra("title", "预览图片")//标题
                        intent.putExtra("password", "")//文件密码

                        fragment.startActivity(intent)

                    } else if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {//点击图片
                            // imagecompress reads from downDir and imagesign from the camera
                            // directory; other types preview the remote fileurl.
                            if(data.handle_type=="imagecompress"){
                                fragment.openImagePreview(App.downDir + fileTrueName,data.handle_type)
                            }else if(data.handle_type=="imagesign"){
                                fragment.openImagePreview(AppUtils.getCameraDir() + fileTrueName,data.handle_type)
                            }else{
                                fragment.openImagePreview(data.fileurl,data.handle_type)
                            }

                    } else if (FileTypeHelper.video.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {//点击视频
                        val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + fileTrueName)//文件路径
                        fragment.startActivity(intent)

                    } else if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                        val oldFile = File(App.downDir + fileTrueName)
                        if (oldFile.exists() && oldFile.isDirectory()) {
                            // listFiles returns null on an I/O error, which throws here. An empty
                            // folder shows a toast, and a path that is not a directory does
                            // nothing.
                            val files = oldFile.listFiles()!!
                            if (files.size != 0) {
                                val intent = Intent(fragment.activity, ImageFolderYulanActivity::class.java)
                                intent.putExtra("path", App.downDir + fileTrueName)//文件路径
                                intent.putExtra("title", "预览图片")//标题
                                intent.putExtra("handleType", data.handle_type)
                                fragment.startActivity(intent)
                            } else {
                                ToastUtil.show("本地文件不存在!")
                            }
                        }
                    } else {
                        ToastUtil.show("该文件不支持预览!")
                    }
                } else {

                    if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {

                        // Status "5" or server "local" means no remote copy exists to preview.
                        if (data.status == "5" || data.server == "local") {
                            ToastUtil.show("本地文件不存在!")
                        } else {
                            fragment.openImagePreview(data.fileurl,data.handle_type)
                        }
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }
                }
            }
        })
        if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {//显示图片略缩图
            Logger.log("进来了。。。：" + App.downDir + data.new_file_name)
            // imagesign thumbnails are loaded by fileTrueName from the camera directory; others
            // are loaded by the server name from downDir.
            if(data.handle_type=="imagesign"){
                val camaraPath = AppUtils.getCameraDir()
                ImageLoader.load(camaraPath+fileTrueName,image,R.drawable.jpg)
            }else{
                ImageLoader.load(App.downDir + data.new_file_name,image,R.drawable.jpg)
            }
        } else {
            //解压后的文件夹
            if (data.handle_type == "unzipfile") {
                ImageLoader.load(R.drawable.wenjianjia,image,R.drawable.jpg)
            } else
                if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                    val oldFile = File(App.downDir + fileTrueName)
                    if (oldFile.exists() && oldFile.isDirectory()) {
                        val files = oldFile.listFiles()!!
                        if (files.size != 0) {
                            ImageLoader.load(R.drawable.wenjianjia,image,R.drawable.wenjianjia)
                        } else {
                            ImageLoader.load(R.drawable.wenjianjia,image,R.drawable.wenjianjia)
                        }
                    } else {
                        ImageLoader.load(R.drawable.wenjianjia,image,R.drawable.wenjianjia)
                    }
                } else {
                    image?.setImageDrawable(
                        FileTypeHelper.getInstance().getFileIcon(
                            fragment.activity,
                            AppUtils.getFileExtension(data.new_file_name),
                            fragment.viewMode
                        )
                    )
                }
        }
    }

    /**
     * Runs after a password-dialog unzip to open the extracted folder; only status "1" (extracted)
     * opens it.
     */
    internal class FileHandleRunnable(
        //执行解压后的任务
        private val unzipStatus: String?,
        private val fragment: FilesFragment,
        private val unZipPath: String,
        private val data: FilesListBean.Data.mData?
    ) : Runnable {

        override fun run() {
            try {
                if (unzipStatus == "1") {
                    fragment.openCadList(unZipPath, data?.handle_type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {

        fun onUnzipFinished(fragment: FilesFragment, unZipPath: String, data: FilesListBean.Data.mData?, result: String?) {
            // Handler() with no Looper argument binds to the calling thread's Looper and throws if
            // that thread has none.
            Handler().post { onUnzipStatus(result,fragment) }
            val runnable = FileHandleRunnable(result, fragment, unZipPath, data)
            // The runnable runs on a new thread and opens the folder only for result "1"; any
            // exception is only printed.
            Thread(runnable).start()
        }

        fun onUnzipStatus(result: String?, fragment: FilesFragment) {
            // Only the result "3" reloads the list; any other value, including null, does nothing
            // here.
            if (result == "3") {
                fragment.reloadList()
            }
        }
    }
}
