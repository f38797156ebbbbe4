/*
 * Binds file-record rows and routes taps to the matching preview or extraction step. convert
 * derives a local file name from each record and fills the row's name, time, size, icon and unread
 * marker. It then installs a click listener that reuses that name and tests the extension and
 * handle_type in a fixed order: existing unzip folders, compressed archives, locally present files
 * by type, then remote image previews. Each built path is checked with isInsideDir against its
 * base directory first. Opening, read-state and loading changes are delegated to the owning
 * FilesFragment, and encrypted archives go through the main activity's password dialog and a
 * FileHandleTask thread.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import net.lingala.zip4j.ZipFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import unnamed.AppUtils
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ToastUtil

/**
 * Keeps the fragment for callbacks and viewMode; each row uses the item_files_list2 layout.
 */
class FilesFragmentAdapter(val filesFragment: FilesFragment, data: MutableList<FilesListBean.Data.FileRecord>) : BaseQuickAdapter<FilesListBean.Data.FileRecord, BaseViewHolder>(R.layout.item_files_list2, data) {

    /**
     * True when path resolves to baseDir itself or to somewhere under it, after canonicalization
     * removes ".", ".." and symlinks.
     */
    private fun isInsideDir(baseDir: String?, path: String): Boolean {
        // A null baseDir becomes an empty path, which canonicalizes to the process working
        // directory.
        val base = File(baseDir ?: "").canonicalFile
        val target = File(path).canonicalFile
        // The separator is appended so that a sibling sharing a prefix fails: base "/d/x" accepts
        // "/d/x/a" but rejects "/d/xy".
        return target == base || target.path.startsWith(base.path + File.separator)
    }

    /**
     * Runs once per bound row. item and its new_file_name, createtime and isread must be non-null,
     * or the !! calls throw.
     */
    override fun convert(helper: BaseViewHolder?, item: FilesListBean.Data.FileRecord?) {
        val tvName = helper?.getView<TextView>(R.id.item_files_list2_name)
        val ivImage = helper?.getView<ImageView>(R.id.item_files_list2_image)
        val tvSize = helper?.getView<TextView>(R.id.item_files_list2_size)
        tvName?.isSelected = true
        // Wrapped in a Ref; the click listener below captures it and reads whichever name is
        // chosen next.
        val localName = Ref.ObjectRef<String>()
        localName.element = item?.new_file_name!!
        // 去掉扩展名后的文件名
        val name = if (localName.element.contains(".")) {
            localName.element!!.substring(0, localName.element!!.lastIndexOf("."))
        } else {
            localName.element
        }
        val fileExtension = AppUtils.getFileExtension(localName.element!!)
        // Image-folder extensions keep the bare name. The test is a substring search for the
        // uppercased extension inside the folderImage string.
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))) {
            localName.element = name
        } else {
            // Downloaded copies are stored as name_id_createtime.ext. For example, "a.b.pdf" with
            // id 7, createtime 100 and extension "pdf" gives "a.b_7_100.pdf".
            localName.element = "${name}_${item?.id}_${item?.createtime}.${fileExtension}"
            // If that download is absent from downDir, the name falls back to the server name;
            // every later label and lookup uses whichever name survives.
            if (!File(App.downDir + localName.element).exists()) {
                localName.element = item?.new_file_name!!
            }
        }

        if (item?.handle_type == "unzipfile") {
            tvName?.text = localName.element
        } else {
            tvName?.text = localName.element
        }

        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // createtime is in seconds and is scaled to milliseconds, so createtime 60 becomes 60000
        // ms before formatting with the pattern above.
        val time = TimeUtils.millis2String(item?.createtime!! * 1000, fmt)
        helper?.setText(R.id.item_files_list2_time, time)

        // Result files of these four types show the size of their local copy, or an empty size
        // when hasLocalFile reports none.
        if (item?.handle_type == "pdf2zip"
                || item?.handle_type == "imagecompress"
                || item?.handle_type == "videocompress"
                || item?.handle_type == "imagesign"
        ) {
            if (filesFragment.hasLocalFile(localName.element!!)) {
                if (item?.handle_type == "imagesign") {
                    // imagesign results are measured in the camera directory under the server
                    // name, not in downDir.
                    helper?.setText(R.id.item_files_list2_size, AppUtils.formatFileSize(FileUtils.getFileSize(AppUtils.getCameraDir() + item?.new_file_name!!)))
                } else {
                    helper?.setText(R.id.item_files_list2_size, AppUtils.formatFileSize(FileUtils.getFileSize(App.downDir + localName.element)))
                }
            } else {
                helper?.setText(R.id.item_files_list2_size, "")
            }
        } else {
            // All other types show the server-reported new_file_size.
            helper?.setText(R.id.item_files_list2_size, AppUtils.formatFileSize(item?.new_file_size!!))
        }

        // Image rows load their thumbnail from a local path: the camera directory for imagesign,
        // downDir otherwise.
        if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))) {
            if (item?.handle_type == "imagesign") {
                ImageLoader.load(AppUtils.getCameraDir() + localName.element, ivImage, R.drawable.jpg)
            } else {
                ImageLoader.load(App.downDir + localName.element, ivImage, R.drawable.jpg)
            }
        } else {
            // Unzip records show the folder drawable; other records get an icon chosen by
            // extension and the fragment's viewMode.
            if (item?.handle_type == "unzipfile") {
                ImageLoader.load(R.drawable.wenjianjia, ivImage, R.drawable.jpg)
            } else {
                ivImage?.setImageDrawable(FileTypeHelper.getInstance().getFileIcon(filesFragment.activity, AppUtils.getFileExtension(item?.new_file_name), filesFragment.viewMode))
            }
        }

        val iv_is_read = helper?.getView<View>(R.id.item_files_list2_read_view)
        // isread 0 marks an unread record and shows the dot; any other value hides it.
        if (item?.isread!! == 0) {
            iv_is_read?.visibility = View.VISIBLE
        } else {
            iv_is_read?.visibility = View.GONE
        }
        // Visibility is reset before the folder test because rows are recycled, and an earlier
        // folder row may have hidden the size view.
        tvSize?.visibility = View.VISIBLE
        if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))
                || item?.handle_type == "unzipfile"
        ) {
            if (tvSize != null) {
                tvSize!!.visibility = View.GONE
            }
        }

        helper?.itemView?.setOnClickListener {
            if (item?.isread!! == 0) {
                // Unread records are reported with the row's current layoutPosition before any
                // opening logic runs.
                filesFragment.markAsRead(item?.file_key, helper?.layoutPosition!!)
            }
            // Unzip records open their extraction folder only when it already exists; otherwise
            // control falls through to the checks below.
            if (item?.handle_type == "unzipfile") {
                // The folder is named after the name before its last dot, or the whole dotless
                // name.
                val unZipPath = App.zipDownDir + name
                if (!isInsideDir(App.zipDownDir, unZipPath)) {
                    ToastUtil.show("本地文件不存在!")
                    return@setOnClickListener
                }
                Logger.log("unZipPathunZipPath:$unZipPath")
                Logger.log("unZipPath111：$unZipPath")
                if (File(unZipPath).exists()) {
                    // 已解压的目录存在，直接打开
                    filesFragment.openUnzipList(unZipPath, item?.handle_type)
                    return@setOnClickListener
                }
            }

            // This is the archive branch. The extension must be in the yasuo list and
            // isCompressType must accept handle_type, and the branch always returns after
            // handling.
            if (FileTypeHelper.yasuo.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault())) && FileTypeHelper.getInstance().isCompressType(item?.handle_type)) {
                // localName must contain a dot here; with none, lastIndexOf gives -1 and the
                // substring below throws.
                val unZipPath = Ref.ObjectRef<String>()
                // Target is localName without its extension under zipDownDir; the same dot rule
                // applies.
                unZipPath.element = App.zipDownDir + localName.element.substring(0, localName.element.lastIndexOf("."))
                // zipFile is the extraction folder, not the archive; file is the downloaded
                // archive itself.
                val zipFile = File(unZipPath.element)
                val file = File(App.downDir + localName.element)
                // Both the extraction target and the archive must resolve inside their base
                // directories, or the tap stops with a toast.
                if (!isInsideDir(App.zipDownDir, unZipPath.element) || !isInsideDir(App.downDir, file.path)) {
                    ToastUtil.show("本地文件不存在!")
                    return@setOnClickListener
                }
                if (filesFragment.hasLocalFile(localName.element)) {
                    // An existing extraction folder is opened as is, without extracting again.
                    if (zipFile.exists()) {
                        // 现在压缩文件已经本地有了
                        filesFragment.openCadList(unZipPath.element, item?.handle_type)
                    } else {
                        // zip4j reads the archive so that isEncrypted can choose between the
                        // password path and the plain path.
                        val zipArchive = ZipFile(file)
                        Logger.log("ZipFile:$zipArchive")
                        if (zipArchive.isEncrypted()) {
                            // 需要密码
                            val mainActivity = filesFragment.mainActivity
                            // The callback receives a result code, and on "3" it shows loading
                            // through a Handler. Handler() binds to the calling thread's Looper,
                            // so the callback must run on such a thread. Every code then goes to a
                            // FileHandleTask on a new thread, which opens the folder on "1" and
                            // dismisses loading otherwise.
                            mainActivity?.showPasswordDialog(filesFragment.mainActivity, file, unZipPath.element) {
                                Handler().post {
                                    if (it == "3") {
                                        filesFragment.showLoading()
                                    }
                                }
                                // The Ref itself is passed, so the task reads the path element set
                                // above.
                                val task = FileHandleTask(it, filesFragment, unZipPath, item)
                                Thread(task).start()
                            }
                        } else {
                            // 不需要密码
                            try {
                                // 解压文件
                                AppUtils.unzip(file, unZipPath.element)
                                // Reached only when unzip returns normally; any Exception skips
                                // opening and shows the failure toast instead.
                                ToastUtil.show("解压成功!")

                                filesFragment.openCadList(unZipPath.element, item?.handle_type)
                            } catch (e: Exception) {
                                ToastUtil.show("解压失败!")
                            }
                        }
                    }
                } else {
                    // 现在压缩文件在本地不存在
                    if (zipFile.exists()) {
                        // Even without the archive, a previously extracted folder can still be
                        // opened.
                        filesFragment.openCadList(unZipPath.element, item?.handle_type)
                    } else {
                        ToastUtil.show("本地文件不存在!")
                    }
                }
                return@setOnClickListener
            }
            if (filesFragment.hasLocalFile(localName.element)) {// 本地存在此文件
                // This applies the same containment rule to the downloaded copy.
                if (!isInsideDir(App.downDir, App.downDir + localName.element)) {
                    ToastUtil.show("本地文件不存在!")
                    return@setOnClickListener
                }
                // Document types open in TbsWebviewActivity with an empty password extra and the
                // record's handle_type.
                if (FileTypeHelper.getInstance().isDocumentType(AppUtils.getFileExtension(item?.new_file_name))) {
                    val intent = Intent(filesFragment.activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", App.downDir + localName.element)
                    intent.putExtra("password", "")
                    intent.putExtra("title", "文件库")
                    intent.putExtra("handleType", item?.handle_type)
                    filesFragment.startActivity(intent)
                } else {
                    // A zip produced by an image-export conversion opens as an image gallery. The
                    // extension test is a substring match against "ZIP".
                    if (AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()).contains("zip".uppercase(Locale.getDefault()))
                            && (item?.handle_type == "pdf2jpg"
                                    || item?.handle_type == "pdf2img"
                                    || item?.handle_type == "pdfextractimage"
                                    || item?.handle_type == "extractimage"
                                    || item?.handle_type == "word2img"
                                    || item?.handle_type == "ppt2img"
                                    || item?.handle_type == "excel2img")
                    ) {
                        val intent = Intent(filesFragment.activity, ImageYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + localName.element)
                        intent.putExtra("title", "预览图片")
                        intent.putExtra("password", "")
                        filesFragment.startActivity(intent)
                    } else if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))) {
                        // Only imagecompress and imagesign preview a local copy; other image types
                        // preview the remote fileurl even when a local copy exists.
                        if (item?.handle_type == "imagecompress") {
                            filesFragment.openImagePreview(App.downDir + localName.element, item?.handle_type)
                        } else if (item?.handle_type == "imagesign") {
                            filesFragment.openImagePreview(AppUtils.getCameraDir() + localName.element, item?.handle_type)
                        } else {
                            filesFragment.openImagePreview(item?.fileurl, item?.handle_type)
                        }
                    } else if (FileTypeHelper.video.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))) {
                        val intent = Intent(filesFragment.activity, VideoYuLanActivity::class.java)
                        intent.putExtra("path", App.downDir + localName.element)
                        filesFragment.startActivity(intent)
                    } else if (FileTypeHelper.folderImage.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))) {
                        // 图片文件夹
                        val file = File(App.downDir + localName.element)
                        // An image-folder record must be an existing directory; otherwise the tap
                        // ends silently, without a toast.
                        if (!file.exists()) {
                            return@setOnClickListener
                        }
                        if (!file.isDirectory) {
                            return@setOnClickListener
                        }
                        val files = file.listFiles()
                        // An empty directory ends with the not-found toast instead of opening the
                        // folder viewer.
                        if (files!!.toList().isEmpty()) {
                            ToastUtil.show("本地文件不存在!")
                            return@setOnClickListener
                        }
                        val intent = Intent(filesFragment.activity, ImageFolderYulanActivity::class.java)
                        intent.putExtra("path", App.downDir + localName.element)
                        intent.putExtra("title", "预览图片")
                        intent.putExtra("handleType", item?.handle_type)
                        filesFragment.startActivity(intent)
                    } else {
                        ToastUtil.show("该文件不支持预览!")
                    }
                }
            } else {
                // 本地没有此文件
                if (FileTypeHelper.image.uppercase(Locale.getDefault()).contains(AppUtils.getFileExtension(item?.new_file_name).uppercase(Locale.getDefault()))) {
                    // Remote preview is skipped when status is "5" or server is "local"; only
                    // other image records fall back to fileurl.
                    if (item?.status == "5" || item?.server == "local") {
                        ToastUtil.show("本地文件不存在!")
                    } else {
                        // 网络图片预览
                        filesFragment.openImagePreview(item?.fileurl, item?.handle_type)
                    }
                } else {
                    ToastUtil.show("本地文件不存在!")
                }
            }
        }
    }
}
