/*
 * Binds file-library records to list rows and turns taps on a row, its share area and its swipe
 * buttons into previews, archive extractions, shares and calls into FilesFragment. For each
 * record, a local name is resolved first: "<base>_<id>_<createtime>.<ext>" is tried in
 * App.downDir, and new_file_name is used when that file is absent. That name then drives the size
 * text, share visibility, delete call and click routing, while handle_type and the extension
 * groups in FileTypeHelper choose the viewer. Encrypted archives go through the main activity's
 * password dialog, whose status string is handled by the companion helpers and runnables, each
 * started on a new thread.
 */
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
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean.Data.FileRecord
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
 * fragment supplies every side effect: dialogs, file-existence checks, opening lists and previews,
 * marking read, and starting activities. The adapter keeps no state of its own beyond that
 * reference and the rows handed to BaseQuickAdapter with layout item_files_list1.
 */
class FilesListAdapter(val fragment: FilesFragment, data: MutableList<FilesListBean.Data.FileRecord?>?) :
        BaseQuickAdapter<FilesListBean.Data.FileRecord, BaseViewHolder>(R.layout.item_files_list1, data) {

    /**
     * Called by BaseQuickAdapter for each row being bound. Rows are recycled, so visibility that
     * depends on the record is set explicitly here, and the listeners capture this record and the
     * resolved fileTrueName as they stand at bind time.
     */
    override fun convert(holder: BaseViewHolder?, data: FilesListBean.Data.FileRecord?) {

        // holder is nullable, so each lookup yields a nullable view and later uses go through ?.;
        // fenxiangVipImage is the exception and is force-unwrapped at the membership check, so the
        // layout must contain item_files_list1_fenxiang_vip.
        var cehuaView = holder?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        var delete = holder?.getView<Button>(R.id.item_files_list1_delete)

        var gaimingImage= holder?.getView<Button>(R.id.item_files_list1_gaiming)

        var name = holder?.getView<TextView>(R.id.item_files_list1_name)
        var image = holder?.getView<ImageView>(R.id.item_files_list1_image)
        var fenxiang = holder?.getView<RelativeLayout>(R.id.item_files_list1_fenxiang)
        var fenxiangVipImage = holder?.getView<ImageView>(R.id.item_files_list1_fenxiang_vip)
        var size = holder?.getView<TextView>(R.id.item_files_list1_size)

        name?.isSelected = true

        // data and new_file_name are force-unwrapped, so a null record or one without
        // new_file_name throws NullPointerException before anything is bound; fileTrueName is
        // reassigned below to the name actually found on disk.
        var fileTrueName = data!!.new_file_name!!

        // file name without its extension
        val fileName = if (fileTrueName.contains(".")) {
            // Cuts at the last dot, as the download names the local copy: "report.v2.pdf" gives "report.v2".
            fileTrueName.substring(0, fileTrueName.lastIndexOf("."))
        } else {
            fileTrueName
        }


        // ext comes from the server name and is only used to build the local name. Group
        // membership here and below is a substring test: the uppercased extension is searched for
        // inside the uppercased FileTypeHelper string, not matched against separate entries.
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


            // The existence check is done once per bind, so a file downloaded after binding is
            // only picked up when the row is bound again.
            if (!File(App.downDir + fileTrueName).exists()) {
                fileTrueName = data.new_file_name!!
            }
        }


        // Extracted folders show the base without extension; every other row shows the resolved
        // name, so a row whose suffixed local copy exists shows a name such as
        // "scan_12_1700000000.pdf" rather than "scan.pdf".
        if (data.handle_type == "unzipfile") {

            name?.text = fileName

        } else {

            name?.text = fileTrueName
        }




        // For these four handle types the size comes from the file on disk, not from
        // new_file_size. Existence is tested with the resolved name, but the imagesign size is
        // read from the camera directory under the server name.
        if (data.handle_type == "pdf2zip" || data.handle_type == "imagecompress" || data.handle_type == "videocompress" || data.handle_type == "imagesign") {
            if (fragment.hasLocalFile(fileTrueName)) {
                if (data.handle_type == "imagesign") {
                    val camaraPath = AppUtils.getCameraDir()
                    val fileLength = FileUtils.getFileSize(camaraPath + data.new_file_name!!)
                    holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(fileLength))
                } else {
                    val fileLength = FileUtils.getFileSize(App.downDir + fileTrueName)
                    holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(fileLength))
                }

            } else {
                // With no local copy the size text is cleared, so a recycled row never keeps
                // another record's size.
                holder?.setText(R.id.item_files_list1_size, "")
            }
        } else {
            // Other types show the server-reported size; new_file_size is force-unwrapped and
            // throws when it is null.
            holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(data.new_file_size!!))
        }



        // A new formatter is built per bind with the default locale and time zone. createtime is
        // in seconds and is scaled to milliseconds: 1700000000 becomes 1700000000000 ms, shown as
        // "2023-11-14 22:13" in UTC.
        val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        val time = TimeUtils.millis2String(data.createtime!! * 1000, mSimpleDateFormat)
        holder?.setText(R.id.item_files_list1_time, time)

        val red = holder?.getView<View>(R.id.item_files_list1_read_view)
        // Only isread == 0 shows the unread dot; any other value hides it. Both branches set
        // visibility because the view may come from a recycled row.
        if (data.isread == 0) {
            red?.visibility = View.VISIBLE
        } else {
            red?.visibility = View.GONE
        }
        // The swipe menu is closed before the dialog opens. The position is read from the holder
        // when clicked, not at bind time, so it follows shifts in the list. The dialog gets the
        // resolved local name, not the server name, plus whether the row is an extracted folder.
        delete?.setOnClickListener {
            cehuaView?.quickClose()

            fragment.showDeleteDialog(data.id, holder!!.getLayoutPosition(), fileTrueName, data.handle_type == "unzipfile")
        }

        // Rename is keyed by file_key, which is force-unwrapped inside the listener, so a missing
        // key throws only when the button is pressed.
        gaimingImage?.setOnClickListener {
            cehuaView?.quickClose()

            val file_key = data.file_key!!

            // getLayoutPosition gives the position in the current layout at click time, matching
            // the value the delete path passes.
            val mAbsoluteAdapterPosition = holder!!.getLayoutPosition()

            val is_unzipfile = data.handle_type == "unzipfile"

            val system = FileTypeHelper.folderImage.uppercase(Locale.getDefault())
            val fileExtension = AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault())
            val is_image = system.contains(fileExtension)//判断是不是图片 是图片传true 不是图片传false

            fragment.showRenameDialog(file_key, mAbsoluteAdapterPosition, is_unzipfile, is_image)

        }
        // Only memberFlagA "1" hides the VIP badge on the share area; any other value, null
        // included, shows it. The badge may be hidden again below for rows whose share area is
        // hidden.
        if (App.memberFlagA == "1") {
            fenxiangVipImage!!.visibility = View.GONE
        } else {
            fenxiangVipImage!!.visibility = View.VISIBLE
        }

        // The size row is hidden for folder images and unzipped folders and shown for the rest, as
        // rows are reused.
        size?.visibility = View.VISIBLE
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault())) || data.handle_type == "unzipfile") {
            size?.visibility = View.GONE
        }
        //文件不在本地且 status = 5 时不显示分享按钮
        if (!fragment.hasLocalFile(fileTrueName) && data.status == "5") {
            // Rows whose file is not on disk and whose status is "5" lose the share area, so they
            // cannot fall back to sharing the link.
            fenxiang?.visibility = View.GONE
        } else if (!fragment.hasLocalFile(fileTrueName) && (data.handle_type == "pdf2zip" || data.handle_type == "imagecompress" || data.handle_type == "videocompress" || data.handle_type == "imagesign") || data.handle_type == "unzipfile") {
            // Reached when the first test fails. Because && binds tighter than ||, any unzipfile
            // row lands here whether or not it is local, as does a non-local row of the four
            // processed types; both the share area and its badge are hidden.
            fenxiang?.visibility = View.GONE
            fenxiangVipImage.visibility = View.GONE
        } else {
            // Shown for local files and for non-local rows of other types, where sharing sends the
            // download link. The badge keeps the state set from memberFlagA.
            fenxiang?.visibility = View.VISIBLE


        }

        // The membership flag is read at click time, so a change applies without rebinding.
        // Members share the local file as a stream when hasLocalFile finds it, and the download
        // URL as text otherwise. Non-members go to OpenVipActivity with the row's handle_type.
        fenxiang?.setOnClickListener { view ->
            if (App.memberFlagA == "1") {
                if (fragment.hasLocalFile(fileTrueName)) {        //本地已经存在源文件
                    // Images are looked for in downDir first and then, without a second existence
                    // check, under the camera directory, where imagesign outputs are read from
                    // elsewhere in this adapter. Other types come from downDir only.
                    var shareImagaPath = ""
                    if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                        shareImagaPath = App.downDir + fileTrueName
                        if (!File(shareImagaPath).exists()){
                            shareImagaPath = AppUtils.getCameraDir() + fileTrueName
                        }
                    }else{
                        shareImagaPath = App.downDir + fileTrueName
                    }

                    // Folder-image items are directories and are handed to openLocalFile instead
                    // of a send intent; shareFile is not called in this branch.
                    if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                        fragment.openLocalFile(shareImagaPath)
                    } else {
                        Logger.log("fielpath:$shareImagaPath")
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        // getActivity() is force-unwrapped, so a tap while the fragment is
                        // detached throws.
                        val activity = fragment.getActivity()!!
                        // FileProvider.getUriForFile needs a provider declared under the authority
                        // "<package>.fileprovider", and it throws IllegalArgumentException when
                        // the file lies outside that provider's configured paths.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName + ".fileprovider", File(shareImagaPath)))
                        // The MIME type comes from the server name, so the suffixed local name
                        // does not change it.
                        shareIntent.type = FileTypeHelper.getInstance().getMimeType(data.new_file_name)

                        fragment.startActivity(Intent.createChooser(shareIntent, "分享$fileTrueName" + "到"))

                        // shareFile is reported with the server name right after the chooser
                        // starts, whether or not the user completes the share.
                        fragment.shareFile(data.new_file_name!!)
                    }
                } else {//本地不存在源文件 分享地址
                    // Without a local copy only the link is shared; if downloadurl is null, the
                    // text extra is null.
                    val downloadUrl = data.downloadurl
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, downloadUrl)
                    shareIntent.type = "text/plain"

                    fragment.startActivity(Intent.createChooser(shareIntent, "分享到"))

                    fragment.shareFile(data.new_file_name!!)
                }
            } else {
                // Non-members reach OpenVipActivity; nothing is shared and shareFile is not
                // called.
                val intent = Intent(fragment.getMainActivity(), OpenVipActivity::class.java)
                intent.putExtra("handleType", data.handle_type)
                fragment.startActivity(intent)
            }
        }
        // Routing order: mark read, then extracted folders, which return early when found, then
        // archives from compress handles, then previews of local files, and last a remote image
        // preview for files not on disk.
        holder?.getView<LinearLayout>(R.id.item_files_list1_layout)?.setOnClickListener(View.OnClickListener { view ->


            if (data.isread == 0) {
                // markAsRead gets file_key and the position at click time. data.isread is not
                // changed here.
                fragment.markAsRead(data.file_key, holder!!.getLayoutPosition())
            }
            if (data.handle_type == "unzipfile") {//解压的文件夹
                // The folder is named after the name before its last dot, or the whole dotless name.
                // The extracted folder is looked up in unzipDir first, then in zipDownDir. If
                // neither exists, handling falls through to the checks below.
                var unzipPath = App.unzipDir+ fileName

                if (File(unzipPath).exists()) {

                    Logger.log("unZipPathunZipPath:" + unzipPath)
                    Logger.log("unZipPath111：" + unzipPath)


                    // This repeats the check just made, so when the unzipDir folder exists the
                    // list opens and the listener returns.
                    if (File(unzipPath).exists()) {
                        fragment.openUnzipList(unzipPath,data.handle_type)
                        return@OnClickListener
                    }

                } else {

                    // Second location: the same base name under zipDownDir, which is also where
                    // the archive branch below extracts to.
                    unzipPath = App.zipDownDir + fileName

                    Logger.log("unZipPathunZipPath:" + unzipPath)
                    Logger.log("unZipPath111：" + unzipPath)

                    // When neither folder exists, control falls through. An unzipfile row then
                    // matches the archive branch only if its extension and handle type qualify
                    // there.
                    if (File(unzipPath).exists()) {
                        fragment.openUnzipList(unzipPath,data.handle_type)
                        return@OnClickListener
                    }
                }
            }

            // An archive produced by a compress-type handle is extracted into zipDownDir/<name
            // before last dot>. An existing extraction is reused.
            if (FileTypeHelper.yasuo.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault())) && FileTypeHelper.getInstance().isCompressType(data.handle_type)) {//点击压缩图片


                // Uses the resolved local name, so the folder may carry the suffix. With id 3 and
                // createtime 100, "pics.zip" present locally as "pics_3_100.zip" extracts to
                // zipDownDir + "pics_3_100", or to "pics" when the suffixed copy is absent. The
                // name must contain a dot, or substring throws.
                val unzipPath = App.zipDownDir + fileTrueName.substring(0, fileTrueName.lastIndexOf("."))


                Logger.log("unZipPath2222：" + unzipPath)
                val compressDir = File(unzipPath)
                val zipFile = File(App.downDir + fileTrueName)

                // With a local archive, an existing extraction is reused, so each folder is
                // unpacked only once. Without the archive, only an earlier extraction can be
                // opened.
                if (fragment.hasLocalFile(fileTrueName)) {

                    if (compressDir.exists()) {
                        fragment.openCadList(unzipPath, data.handle_type)
                    } else {
                        // zip4j's ZipFile reads the archive headers, so isEncrypted can report
                        // whether a password is needed before anything is written to unzipPath.
                        val file = ZipFile(zipFile)

                        Logger.log("ZipFile:" + file)

                        if (file.isEncrypted()) {
                            // The dialog runs the password extraction. Its status string goes to
                            // onUnzipFinished, which reloads the list for "3" and opens the folder
                            // only for "1".
                            fragment.getMainActivity()?.showPasswordDialog(fragment.getMainActivity(), zipFile, unzipPath) { result->
                                onUnzipFinished(fragment,unzipPath,data,result)
                            }
                        } else {
                            // Unencrypted archives are unpacked synchronously in the click
                            // handler, on the main thread, before the folder is opened. Any
                            // exception only shows the failure toast, and the folder list is not
                            // opened.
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
                    // Without the local archive, a folder left by an earlier extraction still
                    // opens.
                    if (compressDir.exists()) {
                        fragment.openCadList(unzipPath, data.handle_type)
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }

                }
            } else {
                // For local files, the server name's extension picks the viewer, tested in order:
                // document, image-producing zip, image, video, folder image. The first match wins;
                // anything else gets the unsupported-preview toast.
                if (fragment.hasLocalFile(fileTrueName)) {
                    if (
                        FileTypeHelper.getInstance().isDocumentType(
                            AppUtils.getFileExtension(
                                data.new_file_name
                            )
                        )
                    ) {
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        // Documents open in TbsWebviewActivity from the resolved downDir path with
                        // an empty password. handleType goes along so that screen knows which
                        // conversion produced the file.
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
                            // imagecompress previews the local result in downDir and imagesign the
                            // camera-directory copy. Any other image handle previews fileurl even
                            // though a local copy exists.
                            if(data.handle_type=="imagecompress"){
                                fragment.openImagePreview(App.downDir + fileTrueName,data.handle_type)
                            }else if(data.handle_type=="imagesign"){
                                fragment.openImagePreview(AppUtils.getCameraDir() + fileTrueName,data.handle_type)
                            }else{
                                fragment.openImagePreview(data.fileurl,data.handle_type)
                            }

                    } else if (FileTypeHelper.video.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {//点击视频
                        // Videos open in VideoYuLanActivity with only the local path; no title or
                        // handle type is passed.
                        val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + fileTrueName)//文件路径
                        fragment.startActivity(intent)

                    } else if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                        // A folder image opens only as an existing, non-empty directory. An empty
                        // one gets the missing-file toast, and a path that is absent or not a
                        // directory does nothing. listFiles() is force-unwrapped and throws if the
                        // directory cannot be read.
                        val oldFile = File(App.downDir + fileTrueName)
                        if (oldFile.exists() && oldFile.isDirectory()) {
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

                    // Not on disk: only images can still be previewed, from fileurl. Rows with
                    // status "5" or server "local" get the missing-file toast, and so does every
                    // other type.
                    if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {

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
        // Image thumbnails always load from a local path, with R.drawable.jpg as the placeholder.
        // The log prints downDir plus the server name, not necessarily the path loaded.
        if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {//显示图片略缩图
            Logger.log("进来了。。。：" + App.downDir + data.new_file_name)
            // imagesign thumbnails are loaded by fileTrueName from the camera directory; others
            // are loaded by the local name from downDir.
            if(data.handle_type=="imagesign"){
                val camaraPath = AppUtils.getCameraDir()
                ImageLoader.load(camaraPath+fileTrueName,image,R.drawable.jpg)
            }else{
                ImageLoader.load(App.downDir + fileTrueName,image,R.drawable.jpg)
            }
        } else {
            //解压后的文件夹
            if (data.handle_type == "unzipfile") {
                // Extracted folders always get the folder drawable, whatever the folder's
                // contents.
                ImageLoader.load(R.drawable.wenjianjia,image,R.drawable.jpg)
            } else
                if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data.new_file_name).uppercase(Locale.getDefault()))) {
                    // All three branches load the same folder drawable, so the thumbnail does not
                    // depend on whether the directory exists or holds files.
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
                    // Every remaining type gets a static icon chosen by extension and
                    // fragment.viewMode, set directly with no loader.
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
     * Adapter for file-library rows: binds name, time, size, thumbnail and unread dot, and routes a
     * click by handle_type and file extension.
     *
     * data must be non-null with new_file_name and createtime set; both are force-unwrapped and
     * throw otherwise.
     */
    private fun convertGridRow(helper: BaseViewHolder?, data: FilesListBean.Data.FileRecord?) {
        // Binds the item_files_list2 layout with the same name resolution and routing as convert.
        // It has no swipe menu, delete, rename or share handling, the tap listener sits on
        // itemView, and both extracted folders and archives are placed under unzipDir.
        val itemName = helper?.getView<TextView>(R.id.item_files_list2_name)
        val itemImage = helper?.getView<ImageView>(R.id.item_files_list2_image)
        val itemSIze = helper?.getView<TextView>(R.id.item_files_list2_size)
        itemName?.isSelected = true
        var localName: String

        // data is dereferenced with ?. and then force-unwrapped, so a null record throws here, and
        // the later ?. calls never see null data.
        localName = data?.new_file_name!!
        var baseName = if (localName.contains(".")) {
            localName.substring(0, localName.lastIndexOf("."))
        } else {
            localName
        }

        val extension = AppUtils.getFileExtension(localName)
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))) {
            //判断是不是文件夹,不动
            localName = baseName
        } else {
            //判断文件是否被map过，如果被改过就换成mapname
            localName = "${baseName}_${data?.id}_${data?.createtime}.$extension"
            // Worked example: "a.b.jpg" with id 4 and createtime 50 gives base "a.b" and candidate
            // "a.b_4_50.jpg", which is kept only if it exists in downDir.
            if (!File(App.downDir + localName).exists()) {
                localName = data?.new_file_name!!
            }
        }

        // Both branches set the same text, so unlike convert, an extracted folder shows its
        // resolved name rather than its base.
        if (data?.handle_type.equals("unzipfile")) {
            itemName?.text = localName
        } else {
            itemName?.text = localName
        }

        //时间 大小
        val pattern = "yyyy-MM-dd HH:mm"
        val format = SimpleDateFormat(pattern)
        // createtime in seconds is scaled to milliseconds and formatted with the default locale
        // and time zone, as in convert.
        val time = TimeUtils.millis2String(data?.createtime!! * 1000, format)
        helper?.setText(R.id.item_files_list2_time, time)
        // Existence is tested with localName, while the size is read at the server name's path in
        // the camera directory for imagesign and in downDir otherwise.
        if (data?.handle_type.equals("pdf2zip") || data?.handle_type.equals("imagecompress") || data?.handle_type.equals("videocompress") || data?.handle_type.equals("imagesign")) {
            // localZipSize
            if (fragment.hasLocalFile(localName)) {
                if (data?.handle_type.equals("imagesign")) {
                    val filepath = AppUtils.getCameraDir()
                    helper?.setText(R.id.item_files_list2_size, AppUtils.formatFileSize(FileUtils.getFileSize("$filepath${data?.new_file_name!!}")))
                } else {
                    val filepath = App.downDir
                    helper?.setText(R.id.item_files_list2_size, AppUtils.formatFileSize(FileUtils.getFileSize("$filepath${data?.new_file_name!!}")))
                }

            } else {
                helper?.setText(R.id.item_files_list2_size, "")
            }
        } else {
            helper?.setText(R.id.item_files_list2_size, AppUtils.formatFileSize(data?.new_file_size!!))
        }

        if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))) {
            // imagesign thumbnails load the resolved localName from the camera directory; other
            // images load downDir plus the server name.
            if (data?.handle_type.equals("imagesign")) {
                val filepath = AppUtils.getCameraDir()
                ImageLoader.load("$filepath$localName", itemImage, R.drawable.jpg)
            } else {
                val filepath = App.downDir
                ImageLoader.load(filepath + data?.new_file_name, itemImage, R.drawable.jpg)
            }
        } else {
            if (data?.handle_type.equals("unzipfile")) {
                ImageLoader.load(R.drawable.wenjianjia, itemImage, R.drawable.jpg)
            } else {
                if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))) {
                    // For folder types localName has no extension, so this is the folder path
                    // itself.
                    val unZipPath =
                        App.downDir + localName
                    // Every branch below loads the same folder drawable. listFiles() is
                    // force-unwrapped in the third test and throws if the directory cannot be
                    // read.
                    val filezip = File(unZipPath)
                    if (!filezip.exists()) {
                        //如果文件不存在设置默认图片
                        ImageLoader.load(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    } else if (!filezip.isDirectory) {
                        ImageLoader.load(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    } else if (!filezip.listFiles()!!.toList().isEmpty()) {
                        ImageLoader.load(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    } else {
                        ImageLoader.load(R.drawable.wenjianjia, itemImage, R.drawable.wenjianjia)
                    }
                } else {
                    val defaultImage = FileTypeHelper.getInstance()

                            .getFileIcon(
                                fragment.activity,
                                AppUtils.getFileExtension(data?.new_file_name),
                                fragment.getViewMode()
                            )
                    itemImage?.setImageDrawable(defaultImage)
                }
            }
        }

        //红点
        val unReadView = helper?.getView<View>(R.id.item_files_list2_read_view)
        // Only isread == 0 shows the dot; both branches set visibility for recycled rows.
        if (data?.isread == 0) {
            unReadView?.visibility = View.VISIBLE
        } else {
            unReadView?.visibility = View.GONE
        }

        //文件夹隐藏大小
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault())) || data?.handle_type.equals("unzipfile")) {
            itemSIze?.visibility = View.GONE
        }
        //点击跳转
        helper?.itemView?.setOnClickListener {
            if (data?.isread == 0) {
                // The current layout position is read at tap time and force-unwrapped.
                fragment.markAsRead(data?.file_key, helper?.layoutPosition!!)
            }
            // Both branches build the same unzipDir path from the server name cut at its last dot,
            // so the second check repeats the first. new_file_name must contain a dot, or
            // substring throws.
            if (data?.handle_type.equals("unzipfile")) {
                val unZipPath =
                    App.unzipDir + data?.new_file_name!!
                        .substring(0, data?.new_file_name!!.lastIndexOf("."))
                if (File(unZipPath).exists()) {
                    Logger.log("unZipPathunZipPath:$unZipPath")
                    val unZipPathaq =
                       unZipPath
                    Logger.log("unZipPath111：$unZipPathaq")
                    if (File(unZipPathaq).exists()) {
                        fragment.openUnzipList(unZipPathaq, data?.handle_type)
                        return@setOnClickListener
                    }
                } else {
                    val unZipPath =
                        App.unzipDir + data?.new_file_name!!
                            .substring(0, data?.new_file_name!!.lastIndexOf("."))
                    Logger.log("unZipPathunZipPath:$unZipPath")
                    val unZipPathaq = unZipPath
                    Logger.log("unZipPath111：$unZipPathaq")
                    if (File(unZipPathaq).exists()) {
                        fragment.openUnzipList(unZipPathaq, data?.handle_type)
                        return@setOnClickListener
                    }
                }
            }
            //压缩包类型的文件
            if (FileTypeHelper.yasuo.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault())) && FileTypeHelper.getInstance().isCompressType(data?.handle_type)) {
                // The folder is named after localName without its last extension; localName must
                // contain a dot here too.
                var unZipPath = App.unzipDir + "${localName.substring(0, localName.lastIndexOf("."))}"
                val file = File(unZipPath)
                // The archive is read from downDir under localName. For example, localName
                // "pics_3_100.zip" extracts to unzipDir + "pics_3_100".
                val destFilePath = App.downDir + localName
                val dest = File(destFilePath)
                if (fragment.hasLocalFile(localName)) {
                    //如果目标目录存在
                    if (file.exists()) {
                        fragment.openCadList(unZipPath, data?.handle_type)
                    } else {
                        //如果目标目录不存在 解压，判断压缩包是加密的，弹框输入密码，不是加密，直接解压
                        val zipFile = ZipFile(dest)
                        Logger.log("ZipFile:$zipFile")
                        // Encrypted archives go to the password dialog, whose status reaches the
                        // private four-argument onUnzipStatus. That overload posts the loader for
                        // "3" and starts UnzipStatusRunnable.
                        if (zipFile.isEncrypted()) {
                            fragment.getMainActivity()?.showPasswordDialog(fragment.getMainActivity(), dest, unZipPath) { status -> onUnzipStatus(fragment, unZipPath, data, status) }
                        } else if (zipFile.isEncrypted()) {
                            fragment.getMainActivity()?.showPasswordDialog(fragment.getMainActivity(), dest, unZipPath) { status -> onUnzipStatusFallback(fragment, unZipPath, data, status) }
                        } else {
                            // Unencrypted archives are unpacked synchronously in the tap handler;
                            // a failure only shows the failure toast.
                            try {
                                AppUtils.unzip(dest, unZipPath)
                                ToastUtil.show("解压成功!")
                                fragment.openCadList(unZipPath, data?.handle_type)
                            } catch (e: Exception) {
                                ToastUtil.show("解压失败!")
                            }
                        }
                    }
                } else {
                    if (file.exists()) {
                        fragment.openCadList(unZipPath, data?.handle_type)
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }
                }

            } else {

                // Missing files are handled first here and local previews second, the reverse of
                // convert's layout, with the same outcomes for each case.
                if (!fragment.hasLocalFile(localName)) {
                    if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))) {
                        if (data?.status == "5" || data?.server == "local") {
                            ToastUtil.show("本地文件不存在!")
                        } else {
                            fragment.openImagePreview(data?.fileurl, data?.handle_type)
                        }
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }

                } else {
                    // Local preview chain in the same order as convert: document, image-producing
                    // zip, image, video, folder image. Every local path is built from localName.
                    if (FileTypeHelper.getInstance().isDocumentType(AppUtils.getFileExtension(data?.new_file_name))) {
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", App.downDir + localName)
                        intent.putExtra("password", "")
                        intent.putExtra("title", "文件库")
                        intent.putExtra("handleType", data?.handle_type)
                        fragment.startActivity(intent)
                    } else if (AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()).contains("zip".uppercase(Locale.getDefault())) && (data?.handle_type == "pdf2jpg" || data?.handle_type == "pdf2img" || data?.handle_type == "pdfextractimage" || data?.handle_type == "extractimage" || data?.handle_type == "word2img" || data?.handle_type == "ppt2img" || data?.handle_type == "excel2img")) {
                        val intent = Intent(fragment.activity, ImageYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + localName)
                        intent.putExtra("title", "预览图片")
                        intent.putExtra("password", "")
                        fragment.startActivity(intent)
                    } else if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))) {
                        if (data?.handle_type == "imagecompress") {
                            fragment.openImagePreview(
                                App.downDir + localName,
                                data?.handle_type
                            )
                        } else {
                            if (data?.handle_type == "imagesign") {
                                fragment.openImagePreview(
                                    AppUtils.getCameraDir() + localName,
                                    data?.handle_type
                                )
                            } else {
                                fragment.openImagePreview(data?.fileurl, data?.handle_type)
                            }
                        }
                    } else if (FileTypeHelper.video.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))) {
                        //视频预览
                        val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + localName)
                        fragment.startActivity(intent)
                    } else if (FileTypeHelper.folderImage.uppercase(Locale.getDefault())
                            .contains(AppUtils.getFileExtension(data?.new_file_name).uppercase(Locale.getDefault()))
                    ) {
                        // listFiles() is force-unwrapped and throws if the directory cannot be
                        // read. An empty directory returns from the listener after the toast.
                        val fil = File(App.downDir + localName)
                        if (fil.exists() && fil.isDirectory) {
                            val imageList = fil.listFiles()!!.toList()
                            if (imageList.isEmpty()) {
                                ToastUtil.show("本地文件不存在!")
                                return@setOnClickListener
                            }
                            val intent =
                                Intent(fragment.activity, ImageFolderYulanActivity::class.java)
                            intent.putExtra("path", App.downDir + localName)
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

    private fun convertListRow(holder: BaseViewHolder?, data: FileRecord?) {
        // Binds item_files_list1 like convert but cuts the base at the first dot. "report.v2.pdf"
        // with id 5 and createtime 100 becomes "report_5_100.pdf", and an extracted folder shows
        // "report". UnzipTask rebuilds the archive name with the same first-dot rule, so the two
        // must stay in step.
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

        var filename = data?.new_file_name!!
        var baseFileName = if (filename.contains(".")) {
            filename.substring(0, filename.indexOf("."))
        } else {
            filename // 如果没有扩展名，保持原样
        }
        var fileType = AppUtils.getFileExtension(filename)
        // uppercase() without a locale is locale-invariant, whereas convert passes
        // Locale.getDefault(); the two can differ for some letters in locales such as Turkish.
        if (FileTypeHelper.folderImage.uppercase().contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())) {
            filename = baseFileName
        } else {
            filename = baseFileName + "_" + data?.id + "_" + data?.createtime.toString() + "." + fileType
            val savePath2 = App.downDir + filename
            if (!File(savePath2).exists()) {
                filename = data?.new_file_name!!
            }
        }
        if (data?.handle_type == "unzipfile") {
            nameView?.text = baseFileName
        } else {
            nameView?.text = filename
        }

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var time = TimeUtils.millis2String(data?.createtime!! * 1000, simpleDateFormat)
        holder?.setText(R.id.item_files_list1_time, time)
        // As in the grid binder, existence is tested with the resolved filename, but the size is
        // read at the server name's path.
        if (data?.handle_type == "pdf2zip" || data?.handle_type == "imagecompress" || data?.handle_type == "videocompress" ||
            data?.handle_type == "imagesign") {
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
            holder?.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(data?.new_file_size!!))
        }

        var readView =
            holder?.getView<View>(R.id.item_files_list1_read_view)
        if (data!=null&&data?.isread == 0) {
            readView?.visibility = View.VISIBLE
        } else {
            readView?.visibility = View.GONE
        }

        // Delete and rename close the swipe menu first and pass the resolved name and flags, as
        // convert does; positions are read at click time.
        deletes?.setOnClickListener { v: View? ->
            swipeMenuLayout?.quickClose()
            fragment.showDeleteDialog(
                data?.id, holder!!.layoutPosition, filename,
                data?.handle_type == "unzipfile"
            )
        }
        renames?.setOnClickListener { v: View? ->
            swipeMenuLayout?.quickClose()
            fragment.showRenameDialog(
                data?.file_key!!,
                holder!!.layoutPosition, data?.handle_type == "unzipfile",
                FileTypeHelper.folderImage.uppercase()
                    .contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())
            )
        }
        val relativeLayout =
            holder?.getView<RelativeLayout>(R.id.item_files_list1_fenxiang)

        Logger.log("App.isVip:" + App.memberFlagA)
        if (App.memberFlagA == "1") {
            vipView!!.visibility = View.GONE
        } else {
            vipView!!.visibility = View.VISIBLE
        }
        if ((FileTypeHelper.folderImage.uppercase().contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())
                    || data?.handle_type == "unzipfile") && sizeView != null
        ) {
            sizeView.visibility = View.GONE
        }
        // The explicit parentheses give the same grouping convert gets from precedence: unzipfile
        // rows always hide the share area and badge.
        if (!fragment.hasLocalFile(filename) && (data?.status == "5")) {
            relativeLayout?.visibility = View.GONE
        } else if ((!fragment.hasLocalFile(filename) && (data?.handle_type == "pdf2zip" || data?.handle_type == "imagecompress" || data?.handle_type == "videocompress" ||
                    data?.handle_type == "imagesign")) || data?.handle_type == "unzipfile") {
            relativeLayout?.visibility = View.GONE
            vipView?.visibility = View.GONE
        } else {
            relativeLayout?.visibility = View.VISIBLE
        }
        // Unlike convert, shareFile also runs after the folder-open branch, so every member tap on
        // a local file is reported as a share.
        relativeLayout?.setOnClickListener { v: View? ->
            if (App.memberFlagA == "1") {
                if (fragment.hasLocalFile(filename)) {
                    var localPath = ""
                    if (FileTypeHelper.image.uppercase().contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())) { //图片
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
                    if (FileTypeHelper.folderImage.uppercase().contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())) {
                        fragment.openLocalFile(localPath)
                    } else {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        // The package name fetched through PackageManager equals
                        // activity.packageName and forms the FileProvider authority
                        // "<package>.fileprovider".
                        val packageName = fragment.activity!!.packageManager
                            .getPackageInfo(fragment.activity!!.packageName, 0).packageName
                        val fileRealUri = FileProvider.getUriForFile(
                            fragment.activity!!,
                            packageName + ".fileprovider",
                            File(localPath)
                        )
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileRealUri)

                        shareIntent.type = FileTypeHelper.getInstance().getMimeType(data?.new_file_name)
                        fragment.startActivity(Intent.createChooser(shareIntent, "分享" + filename + "到"))
                    }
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

                if (data != null && data.isread == 0) {
                    fragment.markAsRead(data.file_key, holder!!.layoutPosition)
                }
                if (data?.handle_type=="unzipfile") {//解压路径
                    // The extracted folder name is the server name cut at the first dot. A dotless
                    // name makes indexOf return -1, and substring throws.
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
                if (FileTypeHelper.yasuo.uppercase()
                        .contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())
                    &&
                    FileTypeHelper.getInstance().isCompressType(data?.handle_type)
                ) {
                    // The archive folder is the resolved filename cut at its first dot. With id 3
                    // and createtime 100, "pics.v1.zip" gives "pics_3_100" when the suffixed copy
                    // exists, and "pics" otherwise.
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
                            val zipFileHelper = ZipFile(rarFile)
                            Logger.log("ZipFile:$zipFileHelper")
                            if (zipFileHelper.isEncrypted()) {//是否加密
                                // The callback posts a reload for status "3" through a Handler on
                                // the callback thread's Looper. It starts UnzipTask on a new
                                // thread for every status value.
                                fragment.mainActivity?.showPasswordDialog(fragment.mainActivity,rarFile,unZipPath){ status: String ->
                                    Handler().post {
                                        if(status=="3"){
                                            fragment.reloadList()
                                        }
                                    }
                                    Thread(UnzipTask(status, fragment, unZipPath, data)).start()
                                }
                            } else { //未加密
                                try {
                                    // Unencrypted archives are unpacked synchronously in the tap
                                    // handler; a failure shows only the failure toast.
                                    AppUtils.unzip(rarFile, unZipPath)
                                    ToastUtil.show("解压成功!")
                                    fragment.openCadList(unZipPath, data?.handle_type)
                                } catch (e: Exception) {
                                    ToastUtil.show("解压失败!")
                                }
                            }
                        }
                    } else {
                        if (zipFile.exists()) {
                            fragment.openCadList(unZipPath, data?.handle_type)
                        } else {
                            ToastUtil.show("本地文件不存在!")
                        }
                    }
                    // Returning here keeps archive rows out of the preview chain below, even when
                    // neither the archive nor an extraction exists.
                    return@setOnClickListener
                }
                // Local preview chain in the same order as convert. Paths are built from the
                // first-dot resolved filename.
                if (fragment.hasLocalFile(filename)) { //文件已下载
                    if (FileTypeHelper.getInstance().isDocumentType(AppUtils.getFileExtension(data?.new_file_name))) { //文本预览
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", App.downDir + filename)
                        intent.putExtra("password", "")
                        intent.putExtra("title", "文件库")
                        intent.putExtra("handleType", data?.handle_type)
                        fragment.startActivity(intent)
                    } else if (AppUtils.getFileExtension(data?.new_file_name).uppercase()
                            .contains("zip".uppercase())
                        && (data?.handle_type == "pdf2jpg" || data?.handle_type == "pdf2img" || data?.handle_type == "pdfextractimage" ||
                                data?.handle_type == "extractimage" || data?.handle_type == "word2img" || data?.handle_type == "ppt2img" ||
                                data?.handle_type == "excel2img")
                    ) { //查看图片
                        val intent = Intent(fragment.activity, ImageYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + filename)
                        intent.putExtra("title", "预览图片")
                        intent.putExtra("password", "")
                        fragment.startActivity(intent)
                    } else if (FileTypeHelper.image.uppercase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).uppercase()
                        )
                    ) { //图片预览
                        if (data?.handle_type == "imagecompress") { //压缩
                            fragment.openImagePreview(App.downDir + filename, data?.handle_type)
                        } else if (data?.handle_type == "imagesign") { //签名
                            fragment.openImagePreview(
                                AppUtils.getCameraDir() + filename,
                                data?.handle_type
                            )
                        } else fragment.openImagePreview(data?.fileurl, data?.handle_type)
                    } else if (FileTypeHelper.video.uppercase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).uppercase()
                        )
                    ) { //视频预览
                        val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + filename)
                        fragment.startActivity(intent)
                    } else if (FileTypeHelper.folderImage.uppercase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).uppercase()
                        )
                    ) { //解压的文件夹图片遍历

                        var path = App.downDir + filename
                        var file = File(path)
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
                                ToastUtil.show("本地文件不存在!")
                            }
                        }
                    } else {
                        ToastUtil.show("该文件不支持预览!")
                    }
                } else { //未下载
                    if (FileTypeHelper.image.uppercase().contains(
                            AppUtils.getFileExtension(data?.new_file_name).uppercase()
                        )
                    ) { //图片预览
                        // Non-local images with status "5" or server "local" get the missing-file
                        // toast; other non-local images preview fileurl.
                        if (data?.status == "5" || data?.server == "local") {
                            ToastUtil.show("本地文件不存在!")
                        } else fragment.openImagePreview(data?.fileurl, data?.handle_type)
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }
                }
            }
        if (FileTypeHelper.image.uppercase().contains(AppUtils.getFileExtension(data?.new_file_name).uppercase())
        ) { //图片类型
            if (data?.handle_type == "imagesign") { //拍照图片
                ImageLoader.load(
                    AppUtils.getCameraDir() + filename,
                    imageView, R.drawable.jpg
                )
            } else {
                // Non-imagesign image thumbnails load downDir plus the server name, not the
                // resolved filename.
                ImageLoader.load(
                    App.downDir + data?.new_file_name,
                    imageView, R.drawable.jpg
                )
            }
        } else if (data?.handle_type == "unzipfile") { //解压
            ImageLoader.load(R.drawable.wenjianjia, imageView, R.drawable.jpg)
        } else if (FileTypeHelper.folderImage.uppercase().contains(
                AppUtils.getFileExtension(data?.new_file_name).uppercase()
            )
        ) { //是否时文件夹
            // All three branches load the same folder drawable, so the directory's state does not
            // change the thumbnail.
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
            FileTypeHelper.getInstance()
                .getFileIcon(
                    fragment.activity,
                    AppUtils.getFileExtension(data?.new_file_name),
                    fragment.viewMode
                )
        )

    }

    /**
     * Runs one password-protected extraction off the main thread. status is the password dialog's
     * result code.
     */
    class UnzipTask(
        private val status: String,
        private val fragment: FilesFragment,
        private val unZipPath: String,
        private val record: FileRecord?
    ) : Runnable {


        override fun run() {
            try {
                fragment.showLoading()
                // Rebuilds the archive name from the record as convertListRow does. "pics.v1.zip"
                // with id 3 and createtime 100 becomes downDir + "pics_3_100.zip", which is then
                // unpacked into unZipPath.
                var fileDir = File(App.downDir + record?.new_file_name)
                var baseFileName = if (fileDir.name.contains(".")) {
                    fileDir.name.substring(0, fileDir.name.indexOf("."))
                } else {
                    fileDir.name // 如果没有扩展名，保持原样
                }
                var fileType = AppUtils.getFileExtension(fileDir.name)
                fileDir = File(App.downDir + baseFileName + "_" + record?.id + "_" + record?.createtime + "." + fileType)
                AppUtils.unzip(
                    fileDir,
                    unZipPath
                )
                // On success, the loader is hidden before the folder list opens and the success
                // toast shows. On any exception, only the loader is hidden, with no toast.
                fragment.dismissLoading()
                fragment.openCadList(unZipPath, record?.handle_type)
                ToastUtil.show("解压成功!")
            } catch (e: Exception) {
                fragment.dismissLoading()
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
        private val data: FilesListBean.Data.FileRecord?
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

        /**
         * Called with the password dialog's result from convert. Handler() binds to the Looper of
         * the thread running the callback, so that thread must have one, and the reload check runs
         * there.
         */
        fun onUnzipFinished(fragment: FilesFragment, unZipPath: String, data: FilesListBean.Data.FileRecord?, result: String?) {
            Handler().post { onUnzipStatus(result,fragment) }
            val runnable = FileHandleRunnable(result, fragment, unZipPath, data)
            // The runnable runs on a new thread and opens the folder only for result "1"; any
            // exception is only printed.
            Thread(runnable).start()
        }

        /**
         * Two-argument overload: reloads the list only for "3" and ignores every other result.
         */
        fun onUnzipStatus(result: String?, fragment: FilesFragment) {
            if (result == "3") {
                fragment.reloadList()
            }
        }

        /**
         * Four-argument overload with the fragment first, used by convertGridRow. Kotlin picks
         * between the two onUnzipStatus overloads by argument count and types.
         */
        private fun onUnzipStatus(fragment: FilesFragment,unZipPath:String,data: FilesListBean.Data.FileRecord?,status: String?) {
            Handler().post { notifyUnzipStatus(status,fragment) }
            Thread(UnzipStatusRunnable(status,fragment,unZipPath,data)).start()
        }

        /**
         * Only "3" shows the loader; other statuses post nothing visible and are left to
         * UnzipStatusRunnable.
         */
        private fun notifyUnzipStatus(status: String?,fragment: FilesFragment) {
            when (status) {
                "3" -> {
                    fragment.showLoading()
                }
            }
        }

        /**
         * Same sequence as the four-argument onUnzipStatus, reached from the second
         * encrypted-archive branch in convertGridRow.
         */
        private fun onUnzipStatusFallback(fragment: FilesFragment,unZipPath:String,data: FilesListBean.Data.FileRecord?,status: String?) {
            Handler().post { notifyUnzipStatusFallback(status,fragment) }
            Thread(UnzipStatusFallbackRunnable(status,fragment,unZipPath,data)).start()
        }
        private fun notifyUnzipStatusFallback(status: String?,fragment: FilesFragment) {
            when (status) {
                "3" -> {
                    fragment.showLoading()
                }
            }
        }
    }
}
/**
 * Top-level and private to this file. It maps status "1" to opening the extracted folder, and
 * every other value, "2" included, to hiding the loader, on the thread it runs on.
 */
private class UnzipStatusRunnable(private val status: String?,private val fragment: FilesFragment,private val unZipPath:String,private val data: FilesListBean.Data.FileRecord?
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
 * Behaves exactly like UnzipStatusRunnable: "1" opens the folder, and any other status hides the
 * loader.
 */
private class UnzipStatusFallbackRunnable(private val status: String?,private val fragment: FilesFragment,private val unZipPath:String,private val data: FilesListBean.Data.FileRecord?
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
