package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import java.text.SimpleDateFormat
import unnamed.AppUtils
import unnamed.FileSizeUtils
import unnamed.FileTypeHelper
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ThreadPool
import unnamed.TimeFormatUtils
import unnamed.ToastHelper

/**
 * Rows for the file picker. In single-pick mode a tap opens the tool for fileType2; in merge or
 * special mode rows carry checkboxes limited by size, count and name rules.
 */
class FileListAdapter(
    private val list: MutableList<FileInForBean>,
    private val activity: FileListActivity
) : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_files_list3, list) {

    companion object {
        // 勾选框状态变化时的处理
        @JvmStatic
        fun handleCheckChanged(
            fileitem: FileInForBean?,
            activity: FileListActivity,
            chebox: CheckBox?,
            list: MutableList<FileInForBean>,
            textView: TextView?,
            button: CompoundButton,
            isChecked: Boolean
        ) {
                Logger.log("进来了3")
                // Only taps the user makes on the box count. Setting isChecked in code, in convert
                // or at the end of handleItemClick, also fires this listener but is ignored here.
                // That stops a recycled row's old listener from changing the previous bean.
                if (button.isPressed) {
                    if (isChecked) {
                        // 超过100M的文件仅部分功能可选
                        if (FileSizeUtils.getFileSize(fileitem?.path) > 100 * 1024 * 1024 && !activity.titleName.equals(
                                "文档阅读"
                            ) && !activity.titleName.equals("ZIP压缩")
                            && !activity.titleName.equals("解压文件") && !activity.titleName.equals("图片压缩")
                            && !activity.titleName.equals("视频压缩")
                        ) {
                            // Reverts the box to match the bean. The return skips the isCheck
                            // update, so the bean stays unchecked.
                            chebox!!.isChecked =false
                            activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return
                        }

                        // When memberFlagA is "1", maxCountM is the cap in megabytes. For example,
                        // maxCountM 50 allows up to 52,428,800 bytes. The same titles are exempt
                        // as for the 100M cap.
                        if ("1" == App.memberFlagA && FileSizeUtils.getFileSize(fileitem?.path) > App.maxCountM *1024  * 1024 && !activity.titleName.equals(
                                "文档阅读"
                            ) && !activity.titleName.equals("ZIP压缩")
                            && !activity.titleName.equals("解压文件") && !activity.titleName.equals("图片压缩")
                            && !activity.titleName.equals("视频压缩")
                        ) {
                            chebox!!.isChecked =  false
                            activity.showFileSizeDialog(FileSizeUtils.getFileSize(fileitem?.path), activity.fileType2)
                            return
                        }

                        // Read before this item's isCheck is set, so the count covers only the
                        // other checked files. Every limit below compares against that count.
                        val checkedCount = activity.checkedCount
                        if (activity.isSpecialType) {
                            // When flagV is 0, outside ZIP compression only one file may be
                            // checked. A second pick is undone, and the batch dialog opens with
                            // the file already checked.
                            if (App.flagV == 0 && !activity.titleName.equals("ZIP压缩")) {
                                if (checkedCount > 0) {
                                    var lastChecked = FileInForBean()
                                    // Keeps the last checked item in list order. It is only used
                                    // when checkedCount is above zero.
                                    for (item in list) {
                                        if (item.isCheck) {
                                            lastChecked = item
                                        }
                                    }
                                    val clickListener =
                                        OpenFileClickListener(activity, lastChecked)
                                    chebox!!.isChecked = false
                                    activity.showBatchLoginDialog(
                                        "批量转换",
                                        clickListener,
                                        activity.fileType2
                                    )
                                    return;
                                }
                            } else {

                                if (activity.isSpecialType) {
                                    if (App.countO != 0) {
                                        // A requestCode of -1 starts loadFileCounts(0) and lets
                                        // this pick through unchecked. Any other value is a cap:
                                        // with requestCode 3 and three files checked, a fourth is
                                        // refused.
                                        if (activity.requestCode == -1) {
                                            activity.loadFileCounts(0)
                                        } else if (checkedCount >= activity.requestCode) {
                                            chebox!!.isChecked = false
                                            activity.showSizeUpgradeDialog(activity.fileType2)
                                            return
                                        }
                                    }
                                    // Throws if the bean or its name is null. Files with the same
                                    // name are refused only in ZIP compression.
                                    if (activity.isFileSelected(fileitem?.name!!) && activity.titleName.equals(
                                            "ZIP压缩"
                                        )
                                    ) {
                                        chebox!!.isChecked = false
                                        ToastHelper.show("你好，暂不支持同名文件多选~")
                                        return
                                    }
                                    // With mergeLimit 9 and nine others checked, the tenth is
                                    // refused. Up to mergeLimit files can be checked in total.
                                    if (checkedCount >= activity.mergeLimit) {
                                        chebox!!.isChecked = false
                                        ToastHelper.show("最多可以选择${activity.mergeLimit}份文件!")
                                        return
                                    }
                                }
                            }
                        }
                        textView!!.isSelected = true
                        fileitem?.isgundong = true
                    }
                    // Unchecking skips every limit above and always lands here.
                    fileitem?.isCheck = isChecked
                    activity.updateSelectedCount(activity.checkedCount)
            }
        }

        // 点击条目：单选模式直接打开对应功能，多选模式切换勾选状态
        @JvmStatic
        fun handleItemClick(
            fileitem: FileInForBean?,
            activity: FileListActivity,
            list: MutableList<FileInForBean>,
            textView: TextView?,
            chebox: CheckBox?,
            view: View
        ) {
            // Same size gates as the checkbox path, checked before any navigation. The loading
            // indicator is hidden first because this path shows a dialog instead.
            if (FileSizeUtils.getFileSize(fileitem?.path) > 100 * 1024 * 1024 && !activity.titleName.equals(
                    "文档阅读"
                ) && !activity.titleName.equals("ZIP压缩")
                && !activity.titleName.equals("解压文件") && !activity.titleName.equals("图片压缩")
                && !activity.titleName.equals("视频压缩")
            ) {
                activity.hideLoading()
                activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                return
            }
            if ("1" == App.memberFlagA && FileSizeUtils.getFileSize(fileitem?.path) > App.maxCountM *1024  * 1024 && !activity.titleName.equals(
                    "文档阅读"
                ) && !activity.titleName.equals("ZIP压缩")
                && !activity.titleName.equals("解压文件") && !activity.titleName.equals("图片压缩")
                && !activity.titleName.equals("视频压缩")
            ) {
                activity.showFileSizeDialog(FileSizeUtils.getFileSize(fileitem?.path), activity.fileType2)
                return
            }

            // Single-pick mode: the tap opens the tool for fileType2 at once instead of checking
            // the row.
            if (!activity.isFileMerge && !activity.isSpecialType) {
                if (activity.fileType2 == "fileread") {
                    val fileExtension =
                        AppUtils.getFileType(fileitem?.path).uppercase()
                    if (fileExtension.contains("PDF")) {
                        try {
                            // Called with no password as a probe. If its exception message
                            // mentions "password", the PDF is locked and the password dialog
                            // opens. Any other exception is dropped, and the viewer is not opened.
                            FileListActivity.encryptAndSave(
                                activity,
                                fileitem?.path,
                                "",
                                fileitem
                            )
                            val intent = Intent(
                                activity,
                                TbsWebviewActivity::class.java
                            )
                            intent.putExtra("path", fileitem?.path)
                            intent.putExtra("password", "")
                            intent.putExtra("title", activity.titleName)
                            intent.putExtra("handleType", activity.fileType2)
                            activity.startActivity(intent)
                            // Closes the list so going back skips it.
                            activity.finish()
                        } catch (ex: java.lang.Exception) {
                            if (ex.message.toString().contains("password")) {
                                activity.showPasswordDialog(fileitem)
                            }
                        }
                    } else {
                        val intent = Intent(
                            activity,
                            TbsWebviewActivity::class.java
                        )
                        intent.putExtra("path", fileitem?.path)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.titleName)
                        intent.putExtra("handleType", activity.fileType2)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                } else if (activity.fileType2 == "pdfcompress") {
                    try {
                        FileListActivity.encryptAndSave(
                            activity,
                            fileitem?.path,
                            "",
                            fileitem
                        )
                        val intent = Intent(
                            activity,
                            PdfCompressActivity::class.java
                        )
                        intent.putExtra("data", Gson().toJson(fileitem))
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.titleName)
                        intent.putExtra("type", activity.fileType2)
                        activity.startActivity(intent)
                        activity.finish()
                    } catch (ex: java.lang.Exception) {
                        if (ex.message.toString().contains("password")) {
                            activity.showPasswordDialog(fileitem)
                        }
                    }
                } else if (activity.fileType2 == "videocompress" || activity.fileType2 == "wordcompress" || activity.fileType2 == "pptcompress") {
                    val intent = Intent(
                        activity,
                        PdfCompressActivity::class.java
                    )
                    intent.putExtra("data", Gson().toJson(fileitem))
                    intent.putExtra("password", "")
                    intent.putExtra("type", activity.fileType2)
                    intent.putExtra("title", activity.titleName)
                    activity.startActivity(intent)
                    activity.finish()
                } else if (activity.fileType2 == "pdfdecode") {
                    try {
                        FileListActivity.encryptAndSave(
                            activity,
                            fileitem?.path,
                            "",
                            fileitem
                        )
                        // Reached only when the probe succeeds, meaning the PDF has no password to
                        // remove.
                        activity.showNoPwdHint()
                    } catch (ex: java.lang.Exception) {
                        if (ex.message.toString().contains("password")) {
                            activity.showPasswordDialog(fileitem)
                        }
                    }
                } else if (activity.fileType2 == "filepack") {
                    val intent = Intent(
                        activity,
                        ZipFileActivity::class.java
                    )
                    intent.putExtra("data", Gson().toJson(fileitem))
                    intent.putExtra("title", activity.titleName)
                    intent.putExtra("type", activity.fileType2)
                    // The list stays open after packing starts.
                    activity.startActivity(intent)
                } else {
                    val fileExtension =
                        AppUtils.getFileType(fileitem?.path).uppercase()
                    if (fileExtension.contains("PDF")) {
                        try {
                            FileListActivity.encryptAndSave(
                                activity,
                                fileitem?.path,
                                "",
                                fileitem
                            )
                            val intent = Intent(
                                activity,
                                PdfToWordActivity::class.java
                            )
                            intent.putExtra("data", Gson().toJson(fileitem))
                            intent.putExtra("password", "")
                            intent.putExtra("type", activity.fileType2)
                            intent.putExtra("title", activity.titleName)
                            activity.startActivity(intent)
                            activity.finish()
                        } catch (ex: java.lang.Exception) {
                            if (ex.message.toString().contains("password")) {
                                activity.showPasswordDialog(fileitem)
                            }
                        }
                    } else {
                        // Unsupported archive types stop here with a toast, before any screen
                        // opens.
                        if (activity.titleName == "解压文件") { // 解压文件时，部分文件类型不支持解压
                            if (FileTypeHelper.getInstance().isUnsupportedForExtraction(AppUtils.getFileType(fileitem?.path))) {
                                ToastHelper.show("该文件不支持解压!")
                                return
                            }
                        }
                        val intent = Intent(
                            activity,
                            PdfToWordActivity::class.java
                        )
                        intent.putExtra("data", Gson().toJson(fileitem))
                        intent.putExtra("type", activity.fileType2)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.titleName)
                        activity.startActivity(intent)
                        // The list stays open for extraction so more files can be picked.
                        if (activity.titleName != "解压文件") {
                            activity.finish()
                        }
                    }
                }
            } else {
                // Throws if the bean is null. Limits are checked only when the row is about to be
                // checked.
                if (!fileitem?.isCheck!!) {
                    val checkedCount = activity.checkedCount
                    if (activity.isSpecialType) {
                        if (App.flagV == 0 && !activity.titleName.equals("ZIP压缩")) {
                            if (checkedCount > 0) {
                                var lastChecked = FileInForBean()
                                for (item in list) {
                                    if (item.isCheck) {
                                        lastChecked = item
                                    }
                                }
                                val clickListener =
                                    OpenFileTapListener(activity, lastChecked)
                                activity.showBatchLoginDialog(
                                    "批量转换",
                                    clickListener,
                                    activity.fileType2
                                )
                                return
                            }
                        } else {
                            if (activity.isSpecialType) {
                                if (App.countO != 0) {
                                    if (activity.requestCode == -1) {
                                        activity.loadFileCounts(0)
                                    } else if (checkedCount >= activity.requestCode) {
                                        activity.showSizeUpgradeDialog(activity.fileType2)
                                        return
                                    }
                                }
                                if (activity.isFileSelected(fileitem?.name!!) && activity.titleName.equals(
                                        "ZIP压缩"
                                    )
                                ) {
                                    ToastHelper.show("你好，暂不支持同名文件多选~")
                                    return
                                }
                                if (checkedCount >= activity.mergeLimit) {
                                    ToastHelper.show("最多可以选择${activity.mergeLimit}份文件!")
                                    return
                                }
                            }
                        }
                    }
                    textView!!.isSelected = true
                    fileitem?.isgundong = true
                }
                // The bean flips first and the box mirrors it. The box's listener fires, but the
                // box itself was not pressed, so the toggle is not applied twice.
                fileitem!!.isCheck = !fileitem!!.isCheck
                chebox!!.isChecked = fileitem!!.isCheck
                activity.updateSelectedCount(activity.checkedCount)
            }
        }
    }

    override fun convert(holder: BaseViewHolder?, bean: FileInForBean?) {
        val title = holder?.getView<TextView>(R.id.item_files_list3_name)
        title!!.text = bean?.name
        // In multi-select mode the title starts unselected and is selected only when its row is
        // checked.
        if (activity.isFileMerge || activity.isSpecialType) {
            title.isSelected = false
        } else {
            title.isSelected = true
        }

        holder?.setText(R.id.item_files_list3_laizi, "来自：" + bean?.origin)

        val chebox = holder?.getView<CheckBox>(R.id.item_files_list3_check)
        Logger.log("进来了1：" + activity.isSpecialType + ":" + activity.isFileMerge)
        // The checkbox is shown only in merge or special mode.
        if (activity.isFileMerge || activity.isSpecialType) {
            Logger.log("进来了：" + activity.isSpecialType + ":" + activity.isFileMerge)
            chebox!!.visibility = View.VISIBLE
            // Throws if isCheck is null. The listener still attached from the previous bind fires
            // here, but the isPressed guard ignores it.
            chebox.isChecked = bean?.isCheck!!
        }

        // Four-digit year, month and day separated by slashes, then 24-hour time.
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val fileTime = TimeFormatUtils.formatTime(bean?.time!!, simpleDateFormat)
        holder?.setText(R.id.item_files_list3_time, fileTime)
        val fileSize = AppUtils.formatFileSize(bean?.size!!)
        holder?.setText(R.id.item_files_list3_size, fileSize)

        val item_files_list3_image = holder?.getView<ImageView>(R.id.item_files_list3_image)
        // Password-protected files show a fixed icon and get no thumbnail.
        if (bean?.isIspwd!!) {
            ImageLoader.load(R.drawable.pwdpdf, item_files_list3_image, R.drawable.weizhi)
        } else {
            // Both sides are uppercased, so extension case does not matter. This is a substring
            // test on the type list.
            if (FileTypeHelper.image.uppercase().contains(AppUtils.getFileType(bean?.path).uppercase())) {
                ImageLoader.load(bean?.path, item_files_list3_image, R.drawable.jpg)
            } else if (FileTypeHelper.video.uppercase()
                    .contains(AppUtils.getFileType(bean?.path).uppercase())
            ) {
                // The cover loads on the pool so the list can keep scrolling without waiting for
                // it.
                val coverLoader = VideoCoverLoader(bean, item_files_list3_image, activity)
                ThreadPool.getInstance().execute(coverLoader)
            } else {
                val icon = FileTypeHelper.getInstance().getFileIcon(
                    activity,
                    AppUtils.getFileType(bean?.path),
                    1
                )
                ImageLoader.load(icon, item_files_list3_image, R.drawable.weizhi)
            }
        }
        // Listeners are set again on every bind so they act on this row's bean, not the bean of a
        // recycled view.
        chebox?.setOnCheckedChangeListener { button, isChecked: Boolean ->
            handleCheckChanged(bean, activity, chebox, list, title, button, isChecked)
        }
        holder?.itemView?.setOnClickListener {
            handleItemClick(bean, activity, list, title, chebox, it)
        }
    }
}
