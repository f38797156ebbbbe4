/*
 * Renders the file-picker rows of FileListActivity and decides what a tap does. convert fills in
 * each row's name, origin, time, size and icon. Video covers are extracted on ThreadPool by
 * CoverLoader, and the ImageView tag is used to drop results for rows that have since been
 * rebound. When the activity's fileMerge or specialType flag is set, rows act as a multi-select
 * list: onCheckChanged (the checkbox) and onItemClick (the row) apply the same size and count
 * limits, toggle bean.isCheck and push getCheckedCount back to the activity. Otherwise onItemClick
 * routes the file by fileType, probing PDFs with readPdfInfo and starting the next activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.JniManager
import com.google.gson.Gson
import java.text.SimpleDateFormat
import unnamed.AppUtils
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ThreadPool
import unnamed.ToastUtil
import com.blankj.utilcode.util.TimeUtils

/**
 * Binds each FileInForBean to an item_files_list3 row. Whether a tap ticks the row or opens the
 * file depends on the activity's fileMerge and specialType flags.
 */
class FileItemAdapter(private val activity: FileListActivity, list: MutableList<FileInForBean?>?) : BaseQuickAdapter<FileInForBean?, BaseViewHolder?>(R.layout.item_files_list3, list) {

    /**
     * Called for every bind, including recycled views, so every piece of row state set here must
     * be reassigned for each bean.
     */
    override fun convert(helper: BaseViewHolder?, bean: FileInForBean?) {
        val tv_name = helper?.getView<TextView?>(R.id.item_files_list3_name)
        tv_name!!.text = bean?.name
        helper?.setText(R.id.item_files_list3_laizi, "来自：" + bean?.origin)
        val checkBox = helper?.getView<CheckBox?>(R.id.item_files_list3_check)

        // In the selection modes the tick mirrors bean.isCheck.
        if (activity.fileMerge || activity.specialType) {
            checkBox!!.visibility = View.VISIBLE
            // The previous bind's listener is still attached at this point. onCheckChanged ignores
            // changes unless the checkbox is pressed, so this programmatic assignment does not
            // update the old bean.
            checkBox.isChecked = bean?.isCheck!!
        }

        // The name is unselected in the selection modes until a successful tick sets it, and
        // selected otherwise.
        if (activity.fileMerge || activity.specialType) {
            tv_name?.isSelected = false
        } else {
            tv_name?.isSelected = true
        }

        // 格式化显示时间
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm")
        // bean.time is treated as epoch milliseconds and shown with minute precision; a new
        // SimpleDateFormat is built for every bind.
        helper?.setText(R.id.item_files_list3_time, TimeUtils.millis2String(bean?.time!!, formatter))
        // 添加文件大小
        val sizeString = AppUtils.formatFileSize(bean?.size!!)
        helper?.setText(R.id.item_files_list3_size, sizeString)

        val ivFileIcon = helper?.getView<ImageView?>(R.id.item_files_list3_image)
        // The row's current file, so a late video cover only lands on the row still showing it.
        ivFileIcon?.tag = bean?.path

        // Icon priority: a password-flagged file gets the lock icon first, then image extensions
        // load the file itself, then video extensions get a background cover, and anything else
        // gets the type icon from FileTypeHelper. The image and video tests are case-insensitive
        // substring checks of the extension against the type strings.
        if (bean?.isIspwd!!) {
            ImageLoader.load(R.drawable.pwdpdf, ivFileIcon, R.drawable.weizhi)
        } else if (FileTypeHelper.image.uppercase().contains(AppUtils.getFileExtension(bean.path).uppercase())) {
            ImageLoader.load(bean.path, ivFileIcon, R.drawable.jpg)
        } else if (FileTypeHelper.video.uppercase().contains(AppUtils.getFileExtension(bean.path).uppercase())) {
            val coverThreadForVideo = CoverLoader(bean, ivFileIcon, activity)
            // Clears the recycled view's old picture so it does not show another file while the
            // cover loads.
            ivFileIcon?.setImageDrawable(null)
            // Cover extraction runs off the main thread; the result is posted back in
            // CoverLoader.run.
            ThreadPool.getInstance().execute(coverThreadForVideo)
        } else {
            ImageLoader.load(FileTypeHelper.getInstance().getFileIcon(activity, AppUtils.getFileExtension(bean.path), 1), ivFileIcon, R.drawable.weizhi)
        }

        if (checkBox != null) {
            // Replaces the previous row's listener on this recycled checkbox.
            checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onCheckChanged(bean, activity, checkBox, tv_name, buttonView, isChecked)
            }
        }

        // The same limits are reached through a row tap, so both paths must be kept in step when a
        // rule changes.
        helper?.itemView?.setOnClickListener { v: View? -> onItemClick(bean, activity, tv_name, checkBox, v) }
    }

    /**
     * 用于获取视频文件的第一针
     */
    private class CoverLoader(private val bean: FileInForBean?, private val image: ImageView?, private val activity: FileListActivity) : Runnable {
        /**
         * Runs on a ThreadPool thread. getVideoCover is called there, and the view update is
         * posted to the view's UI thread.
         */
        override fun run() {
            var bitmap: Bitmap?
            bitmap = JniManager.getVideoCover(bean?.path)
            // The tag was set to the bound path in convert. If the row has been rebound to another
            // file before the cover arrives, the paths differ and the bitmap is dropped.
            image!!.post { if (image.tag == bean?.path) updateCoverView(bitmap, image, activity) }
        }

        companion object {
            /**
             * A null bitmap (no cover extracted) shows the no_video placeholder instead.
             */
            fun updateCoverView(bitmap: Bitmap?, image: ImageView?, activity: FileListActivity?) {
                if (bitmap != null) {
                    image?.setImageBitmap(bitmap)
                } else {
                    image?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.no_video))
                }
            }
        }
    }

    companion object {
        /**
         * Applies the selection limits when the user ticks a checkbox, rolling the tick back and
         * explaining why when a limit fails. Unticking skips every limit and goes straight to
         * recording the state and count.
         */
        fun onCheckChanged(bean: FileInForBean?, activity: FileListActivity, checkBox: CheckBox?, tv_name: TextView?, buttonView: CompoundButton?, isChecked: Boolean) {
            Logger.log("进来了1")
            // Only a change made while the checkbox is pressed counts as user input. Programmatic
            // setChecked calls, such as those made while binding, fall through without touching
            // the bean.
            if (buttonView?.isPressed()!!) {
                // 判断是否为选中
                if (isChecked) {
                    // 判断文件大小
                    if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024 && activity.fileTitle != "文档阅读" && activity.fileTitle != "ZIP压缩" && activity.fileTitle != "解压文件" && activity.fileTitle != "图片压缩" && activity.fileTitle != "视频压缩") {
                        checkBox?.setChecked(false)
                        activity.showBatchHintDialog("您的文件大小已超过100M," + "<br />" + "请选择其他文件。", null, null)
                        return
                    }
                    // A second, member-specific cap of App.maxCountM megabytes applies when
                    // memberFlagA is "1". For example, maxCountM 20 gives 20971520 bytes. The same
                    // five titles are exempt.
                    if (App.memberFlagA == "1" && FileUtils.getFileSize(bean?.path) > App.maxCountM * 1024 * 1024 && (activity.fileTitle != "文档阅读" && activity.fileTitle != "ZIP压缩" && activity.fileTitle != "解压文件" && activity.fileTitle != "图片压缩" && activity.fileTitle != "视频压缩")) {
                        checkBox?.isChecked = false
                        activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.fileType)
                        return
                    }

                    // Read before bean.setCheck below, so the bean being ticked is not yet marked
                    // checked.
                    val checkedCount = activity.getCheckedCount()
                    if (activity.specialType) {
                        // When flagV is non-zero or the tool is ZIP, the rules are the same-name
                        // check (ZIP only) and mergeLimit. Otherwise a "1" member may hold only
                        // one file, and then mergeLimit applies.
                        if (App.flagV != 0 || activity.fileTitle == "ZIP压缩") {
                            if (activity.specialType) {
                                val name = bean?.name!!
                                if (activity.isFileChecked(name) && activity.fileTitle == "ZIP压缩") {
                                    checkBox!!.setChecked(false)
                                    ToastUtil.show("你好，暂不支持同名文件多选~")
                                    return
                                }
                                // Uses >=, so with mergeLimit 3 and three files already checked, a
                                // fourth is refused.
                                if (checkedCount >= activity.mergeLimit) {
                                    checkBox!!.setChecked(false)
                                    ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                    return
                                }
                            }
                        } else {
                            // A "1" member already holding one file is refused a second, whatever
                            // mergeLimit is.
                            if (checkedCount > 0 && App.memberFlagA == "1") {
                                checkBox?.setChecked(false)
                                ToastUtil.show("您好，您开通的会员暂不支持批量转换功能。")
                                return
                            }
                            if (checkedCount >= activity.mergeLimit) {
                                checkBox?.setChecked(false)
                                ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                return
                            }
                        }
                    }
                    // Reached only when a tick passes every limit.
                    tv_name?.isSelected = true
                    bean?.setIsgundong(true)
                }
                // 更改选择状态
                bean?.setCheck(isChecked)
                val selectCount: Int = activity.getCheckedCount()
                // 更新选择的文件个数
                activity.setSelectedCount(selectCount)
            }
        }

        /**
         * A row tap runs the same size limits and toggles the tick in the selection modes.
         * Otherwise it routes the file to the next screen according to fileType.
         */
        fun onItemClick(bean: FileInForBean?, activity: FileListActivity, tvName: TextView?, checkBox: CheckBox?, view: View?) {
            // 判断文件大小
            if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024 && activity.fileTitle != "文档阅读" && activity.fileTitle != "ZIP压缩" && activity.fileTitle != "解压文件" && activity.fileTitle != "图片压缩" && activity.fileTitle != "视频压缩") {
                activity.hideLoading()
                activity.showBatchHintDialog("您的文件大小已超过100M," + "<br />" + "请选择其他文件。", null, null)
                return
            }
            if (App.memberFlagA == "1" && FileUtils.getFileSize(bean?.path) > App.maxCountM * 1024 * 1024 && (activity.fileTitle != "文档阅读" && activity.fileTitle != "ZIP压缩" && activity.fileTitle != "解压文件" && activity.fileTitle != "图片压缩" && activity.fileTitle != "视频压缩")) {
                activity.hideLoading()
                activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.fileType)
                return
            }
            // Limits are checked only when the row goes from unticked to ticked. Unticking always
            // succeeds.
            if (activity.fileMerge || activity.specialType) {
                if (!bean?.isCheck!!) {
                    // Taken before the toggle below, so the current file is not counted.
                    val checkedCount: Int = activity.getCheckedCount()
                    if (activity.specialType) {
                        if (App.flagV != 0 || activity.fileTitle == "ZIP压缩") {
                            if (activity.specialType) {
                                val name = bean?.name!!
                                if (activity.isFileChecked(name) && activity.fileTitle == "ZIP压缩") {
                                    ToastUtil.show("你好，暂不支持同名文件多选~")
                                    return
                                }
                                if (checkedCount >= activity.mergeLimit) {
                                    ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                    return
                                }
                            }
                        } else {
                            if (checkedCount > 0 && App.memberFlagA == "1") {
                                ToastUtil.show("您好，您开通的会员暂不支持批量转换功能。")
                                return
                            }
                            if (checkedCount >= activity.mergeLimit) {
                                ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                return
                            }
                        }
                    }
                    tvName!!.setSelected(true)
                    bean?.setIsgundong(true)
                }
                if (bean != null) {
                    // Toggles the bean first; the checkbox is then made to match it.
                    bean.setCheck(!bean.isCheck)
                }
                // The checkbox is not pressed on a row tap, so its listener's isPressed guard
                // keeps this call from running the limits again.
                checkBox!!.setChecked(bean?.isCheck!!)
                // 更新选择的文件数目
                val selectCount: Int = activity.getCheckedCount()
                activity.setSelectedCount(selectCount)
            }

            // 判断是文档阅读还是其他工具
            else if (activity.fileType == "fileread") {
                // Only PDFs are probed with readPdfInfo; any exception ends in the password dialog
                // or the parse-error toast, and no activity is started.
                if (AppUtils.getFileExtension(bean?.path).uppercase().contains("PDF")) {
                    try {
                        // Opens the PDF with an empty password. A failure whose message contains
                        // "password" leads to the password dialog. Other failures show the
                        // parse-error toast.
                        activity.readPdfInfo(bean?.path, "", bean!!)
                        val intent: Intent = Intent(activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", bean?.path)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("handleType", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        // The list activity is finished after starting the next screen, so Back
                        // does not return to it.
                        activity.finish()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        val message: String = e.message.toString()
                        if (message.contains("password")) {
                            activity.showPasswordDialog(bean!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else {
                    val intent: Intent = Intent(activity, TbsWebviewActivity::class.java)
                    // A null path is passed through as a null extra.
                    intent.putExtra("path", if ((bean?.path == null)) null else bean.path)
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("handleType", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                }
            } else if (activity.fileType == "pdfcompress") {
                try {
                    // Probes the PDF before leaving; a password-protected file goes to the
                    // password dialog instead. The bean is passed as Gson JSON under "data".
                    activity.readPdfInfo(bean?.path, "", bean!!)
                    val intent: Intent = Intent(activity, PdfCompressActivity::class.java)
                    val gson: Gson = Gson()
                    intent.putExtra("data", gson.toJson(bean))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.hideLoading()
                    val message: String = e.message.toString()

                    if (message.contains("password")) {
                        activity.showPasswordDialog(bean!!)
                    } else {
                        ToastUtil.show("解析pdf文件失败!")
                    }
                }
            } else if ((activity.fileType == "videocompress")
                    || (activity.fileType == "wordcompress")
                    || (activity.fileType == "pptcompress")) {
                // These compress tools start PdfCompressActivity without a PDF probe.
                val intent: Intent = Intent(activity, PdfCompressActivity::class.java)
                val gson: Gson = Gson()
                intent.putExtra("data", gson.toJson(bean))
                intent.putExtra("password", "")
                intent.putExtra("type", activity.fileType)
                intent.putExtra("title", activity.fileTitle)
                activity.startActivity(intent)
                activity.hideLoading()
                activity.finish()
            } else if (activity.fileType == "pdfdecode") {
                try {
                    // If the probe succeeds, the PDF has no password to remove, so showNoPwdDialog
                    // is shown instead of continuing.
                    activity.readPdfInfo(bean?.path, "", bean!!)
                    activity.hideLoading()
                    activity.showNoPwdDialog()
                } catch (e: Exception) {
                    activity.hideLoading()
                    val message: String = e.message.toString()

                    if (message.contains("password")) {
                        activity.showPasswordDialog(bean!!)
                    } else {
                        ToastUtil.show("解析pdf文件失败!")
                    }
                }
            } else if (activity.fileType == "filepack") {
                // The packing tool receives no "password" extra.
                val intent: Intent = Intent(activity, ZipFileActivity::class.java)
                val gson: Gson = Gson()
                intent.putExtra("data", gson.toJson(bean))
                intent.putExtra("title", activity.fileTitle)
                intent.putExtra("type", activity.fileType)
                activity.startActivity(intent)
                activity.hideLoading()
                activity.finish()
            } else {
                // Any other tool with a PDF file probes it first, as in the compress branch, then
                // opens PdfToWordActivity.
                if (AppUtils.getFileExtension(bean?.path).uppercase().contains("PDF")) {
                    try {
                        activity.readPdfInfo(bean?.path, "", bean!!)
                        val intent: Intent = Intent(activity, PdfToWordActivity::class.java)
                        val gson: Gson = Gson()
                        intent.putExtra("data", gson.toJson(bean))
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("type", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        val message: String = e.message.toString()

                        if (message.contains("password")) {
                            activity.showPasswordDialog(bean!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else {
                    // For the unzip tool, extensions that FileTypeHelper reports as unsupported
                    // are refused before any screen starts.
                    if (activity.fileTitle == "解压文件" && FileTypeHelper.getInstance().isNotSupportUnzip(AppUtils.getFileExtension(bean?.path))) {
                        ToastUtil.show("该文件不支持解压!")
                        return
                    }
                    val intent: Intent = Intent(activity, PdfToWordActivity::class.java)
                    val gson: Gson = Gson()
                    intent.putExtra("data", gson.toJson(bean))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    // The unzip tool keeps the file list open underneath; every other tool
                    // finishes it.
                    if (activity.fileTitle != "解压文件") {
                        activity.finish()
                    }
                }
            }
        }
    }
}
