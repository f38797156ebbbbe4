/*
 * Binds FileInForBean rows in a file picker and decides what a row tap or checkbox change does,
 * reading mode flags, title, type and limits from the hosting FileListActivity and from App's
 * static fields. In single-pick mode a tap opens the tool chosen by fileType, first probing the
 * file with readPdfInfo and an empty password where a PDF may be locked. In merge or special mode
 * a tap or check toggles the bean's isCheck after size, count and same-name gates. Selection state
 * lives on the beans themselves, and each accepted change ends by pushing getCheckedCount() back
 * through setSelectedCount. convert binds rows with inline listeners, while convertPickerRow reads
 * item_files_list3 views and delegates to the companion handlers, whose flagV 0 rule differs from
 * convert's.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import unnamed.AppUtils
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ThreadPool
import unnamed.ToastUtil

/**
 * The activity is kept for the adapter's lifetime because every listener bound here reads
 * fileMerge, specialType, fileTitle, fileType and the limits when the event fires, not when the
 * row is bound.
 */
class FileListAdapter(list: List<FileInForBean?>?, private val activity: FileListActivity) : BaseQuickAdapter<FileInForBean?, BaseViewHolder>(R.layout.item_files_list4, list) {
    /**
     * These handlers keep no row state: the bean, views and adapter data arrive as parameters, and
     * the list is only scanned to find the last checked bean.
     */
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
                // The bean's isCheck is written only at the end, so any gate that returns early
                // leaves the bean unchecked and the selected count unchanged.
                Logger.log("进来了3")
                // Only a change made while the box is pressed is handled; when binding code sets
                // isChecked on a row, the bean and the count stay as they are.
                if (button.isPressed) {
                    // Gates run only when checking; an uncheck goes straight to storing false on
                    // the bean and refreshing the count.
                    if (isChecked) {
                        // 超过100M的文件仅部分功能可选
                        if (FileUtils.getFileSize(fileitem?.path) > 100 * 1024 * 1024 && !activity.fileTitle.equals(
                                "文档阅读"
                            ) && !activity.fileTitle.equals("ZIP压缩")
                            && !activity.fileTitle.equals("解压文件") && !activity.fileTitle.equals("图片压缩")
                            && !activity.fileTitle.equals("视频压缩")
                        ) {
                            // 100 * 1024 * 1024 is 104,857,600 bytes; a larger file is refused
                            // unless fileTitle is one of the five exempt titles, and the box is
                            // reverted so it matches the bean.
                            chebox!!.isChecked =false
                            activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return
                        }

                        // Second size gate for members with memberFlagA "1", capped at maxCountM
                        // megabytes with the same exempt titles; maxCountM 20 gives 20,971,520
                        // bytes, so a 30 MB file opens showFileSizeDialog. A file over 100 MB has
                        // already stopped at the first gate.
                        if ("1" == App.memberFlagA && FileUtils.getFileSize(fileitem?.path) > App.maxCountM *1024  * 1024 && !activity.fileTitle.equals(
                                "文档阅读"
                            ) && !activity.fileTitle.equals("ZIP压缩")
                            && !activity.fileTitle.equals("解压文件") && !activity.fileTitle.equals("图片压缩")
                            && !activity.fileTitle.equals("视频压缩")
                        ) {
                            chebox!!.isChecked =  false
                            activity.showFileSizeDialog(FileUtils.getFileSize(fileitem?.path), activity.fileType)
                            return
                        }

                        // Read before this bean's isCheck is set to true, so it reflects only the
                        // rows already checked.
                        val checkedCount = activity.getCheckedCount()
                        // Count and name limits apply only in specialType; in fileMerge mode alone
                        // only the size gates limit what can be checked.
                        if (activity.specialType) {
                            // With flagV 0, outside ZIP压缩, a check while another row is already
                            // checked is refused and the batch-conversion login dialog is offered
                            // instead.
                            if (App.flagV == 0 && !activity.fileTitle.equals("ZIP压缩")) {
                                if (checkedCount > 0) {
                                    var lastChecked = FileInForBean()
                                    // Scans in list order and keeps the last checked bean; the
                                    // blank FileInForBean remains only when no bean in the list is
                                    // checked.
                                    for (item in list) {
                                        if (item.isCheck) {
                                            lastChecked = item
                                        }
                                    }
                                    // The Ref is handed to OpenFileClickListener, which passes its
                                    // element to activity.openFile when the listener fires.
                                    val clickListener =
                                        OpenFileClickListener(activity, Ref.ObjectRef<FileInForBean>().also { it.element = lastChecked })
                                    // Reverted before the dialog so the box matches the bean,
                                    // which was never toggled.
                                    chebox!!.isChecked = false
                                    activity.showBatchLoginDialog(
                                        "批量转换",
                                        clickListener,
                                        activity.fileType
                                    )
                                    return;
                                }
                            } else {

                                if (activity.specialType) {
                                    // With countO nonzero, requestCode -1 triggers
                                    // loadFileCount(0) and lets this check through uncapped; any
                                    // other requestCode acts as a cap, so requestCode 3 with three
                                    // rows checked opens the upgrade dialog.
                                    if (App.countO != 0) {
                                        if (activity.requestCode == -1) {
                                            activity.loadFileCount(0)
                                        } else if (checkedCount >= activity.requestCode) {
                                            chebox!!.isChecked = false
                                            activity.showSizeUpgradeDialog(activity.fileType)
                                            return
                                        }
                                    }
                                    // Under ZIP压缩, a name that isFileChecked reports as already
                                    // taken is refused; the bean's name must be non-null or the !!
                                    // throws.
                                    if (activity.isFileChecked(fileitem?.name!!) && activity.fileTitle.equals(
                                            "ZIP压缩"
                                        )
                                    ) {
                                        chebox!!.isChecked = false
                                        ToastUtil.show("你好，暂不支持同名文件多选~")
                                        return
                                    }
                                    // With mergeLimit 5, checkedCount 4 lets this become the fifth
                                    // file, while checkedCount 5 refuses it.
                                    if (checkedCount >= activity.mergeLimit) {
                                        chebox!!.isChecked = false
                                        ToastUtil.show("最多可以选择${activity.mergeLimit}份文件!")
                                        return
                                    }
                                }
                            }
                        }
                        // Reached only when every gate passed: the title view is marked selected
                        // and isgundong is set before the check is stored.
                        textView!!.isSelected = true
                        fileitem?.isgundong = true
                    }
                    // Stores the new state for both check and uncheck, then pushes the recounted
                    // total to the activity.
                    fileitem?.isCheck = isChecked
                    activity.setSelectedCount(activity.getCheckedCount())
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
            // Runs on every tap, including a tap that would uncheck a row in multi-select mode;
            // there is no box to revert, and hideLoading runs before the 100 MB dialog.
            if (FileUtils.getFileSize(fileitem?.path) > 100 * 1024 * 1024 && !activity.fileTitle.equals(
                    "文档阅读"
                ) && !activity.fileTitle.equals("ZIP压缩")
                && !activity.fileTitle.equals("解压文件") && !activity.fileTitle.equals("图片压缩")
                && !activity.fileTitle.equals("视频压缩")
            ) {
                activity.hideLoading()
                activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                return
            }
            if ("1" == App.memberFlagA && FileUtils.getFileSize(fileitem?.path) > App.maxCountM *1024  * 1024 && !activity.fileTitle.equals(
                    "文档阅读"
                ) && !activity.fileTitle.equals("ZIP压缩")
                && !activity.fileTitle.equals("解压文件") && !activity.fileTitle.equals("图片压缩")
                && !activity.fileTitle.equals("视频压缩")
            ) {
                activity.showFileSizeDialog(FileUtils.getFileSize(fileitem?.path), activity.fileType)
                return
            }

            // Single-pick mode: the tap opens the tool for fileType at once instead of checking
            // the row.
            if (!activity.fileMerge && !activity.specialType) {
                // fileread passes the raw path under "path" and "handleType", whereas the other
                // branches send the bean as Gson JSON under "data" and "type".
                if (activity.fileType == "fileread") {
                    val fileExtension =
                        AppUtils.getFileExtension(fileitem?.path).uppercase()
                    // The extension is uppercased first, so .pdf and .PDF both take the probe
                    // path, as does any extension containing PDF as a substring.
                    if (fileExtension.contains("PDF")) {
                        try {
                            // Called with no password as a probe. If its exception message
                            // mentions "password", the PDF is locked and the password dialog
                            // opens. Any other exception shows the parse-error toast instead.
                            activity.readPdfInfo(fileitem?.path,
                                "",
                                fileitem!!
                            )
                            // Reached only when the probe raised nothing; the viewer gets an empty
                            // password, and finish() closes the picker.
                            val intent = Intent(
                                activity,
                                TbsWebviewActivity::class.java
                            )
                            intent.putExtra("path", fileitem?.path)
                            intent.putExtra("password", "")
                            intent.putExtra("title", activity.fileTitle)
                            intent.putExtra("handleType", activity.fileType)
                            activity.startActivity(intent)
                            activity.finish()
                        } catch (ex: java.lang.Exception) {
                            // A null exception message becomes the text "null", which lacks
                            // "password", so it gets the parse-error toast.
                            if (ex.message.toString().contains("password")) {
                                activity.showPasswordDialog(fileitem!!)
                            } else {
                                ToastUtil.show("解析pdf文件失败!")
                            }
                        }
                    } else {
                        val intent = Intent(
                            activity,
                            TbsWebviewActivity::class.java
                        )
                        intent.putExtra("path", fileitem?.path)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("handleType", activity.fileType)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                } else if (activity.fileType == "pdfcompress") {
                    // For pdfcompress the probe runs on the file whatever its extension.
                    try {
                        activity.readPdfInfo(fileitem?.path,
                            "",
                            fileitem!!
                        )
                        val intent = Intent(
                            activity,
                            PdfCompressActivity::class.java
                        )
                        intent.putExtra("data", Gson().toJson(fileitem))
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("type", activity.fileType)
                        activity.startActivity(intent)
                        activity.finish()
                    } catch (ex: java.lang.Exception) {
                        if (ex.message.toString().contains("password")) {
                            activity.showPasswordDialog(fileitem!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else if (activity.fileType == "videocompress" || activity.fileType == "wordcompress" || activity.fileType == "pptcompress") {
                    // Video, Word and PPT compression skip the probe and open PdfCompressActivity
                    // directly with the bean as JSON.
                    val intent = Intent(
                        activity,
                        PdfCompressActivity::class.java
                    )
                    intent.putExtra("data", Gson().toJson(fileitem))
                    intent.putExtra("password", "")
                    intent.putExtra("type", activity.fileType)
                    intent.putExtra("title", activity.fileTitle)
                    activity.startActivity(intent)
                    activity.finish()
                } else if (activity.fileType == "pdfdecode") {
                    // pdfdecode starts no activity: a probe that raises nothing means no password,
                    // so showNoPwdDialog opens; a password exception opens the password dialog.
                    try {
                        activity.readPdfInfo(fileitem?.path,
                            "",
                            fileitem!!
                        )
                        activity.showNoPwdDialog()
                    } catch (ex: java.lang.Exception) {
                        if (ex.message.toString().contains("password")) {
                            activity.showPasswordDialog(fileitem!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else if (activity.fileType == "filepack") {
                    // The picker is not finished here, so it stays in the back stack, unlike
                    // convert's filepack path, which calls finish().
                    val intent = Intent(
                        activity,
                        ZipFileActivity::class.java
                    )
                    intent.putExtra("data", Gson().toJson(fileitem))
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                } else {
                    // Every other fileType goes to PdfToWordActivity, which receives fileType as
                    // "type" and handles it there.
                    val fileExtension =
                        AppUtils.getFileExtension(fileitem?.path).uppercase()
                    if (fileExtension.contains("PDF")) {
                        try {
                            activity.readPdfInfo(fileitem?.path,
                                "",
                                fileitem!!
                            )
                            val intent = Intent(
                                activity,
                                PdfToWordActivity::class.java
                            )
                            intent.putExtra("data", Gson().toJson(fileitem))
                            intent.putExtra("password", "")
                            intent.putExtra("type", activity.fileType)
                            intent.putExtra("title", activity.fileTitle)
                            activity.startActivity(intent)
                            activity.finish()
                        } catch (ex: java.lang.Exception) {
                            if (ex.message.toString().contains("password")) {
                                activity.showPasswordDialog(fileitem!!)
                            } else {
                                ToastUtil.show("解析pdf文件失败!")
                            }
                        }
                    } else {
                        // Under 解压文件, extensions that FileTypeHelper reports as not unzippable
                        // stop here with a toast; PDFs took the branch above and skip this check.
                        if (activity.fileTitle == "解压文件") { // 解压文件时，部分文件类型不支持解压
                            if (FileTypeHelper.getInstance().isNotSupportUnzip(AppUtils.getFileExtension(fileitem?.path))) {
                                ToastUtil.show("该文件不支持解压!")
                                return
                            }
                        }
                        val intent = Intent(
                            activity,
                            PdfToWordActivity::class.java
                        )
                        intent.putExtra("data", Gson().toJson(fileitem))
                        intent.putExtra("type", activity.fileType)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        activity.startActivity(intent)
                        // The picker stays open after starting the unzip tool; every other title
                        // closes it.
                        if (activity.fileTitle != "解压文件") {
                            activity.finish()
                        }
                    }
                }
            } else {
                // Gates run only when this tap would check the bean; a tap on a checked row
                // unchecks it with no checks. fileitem must be non-null here.
                if (!fileitem?.isCheck!!) {
                    val checkedCount = activity.getCheckedCount()
                    // Same rules as handleCheckChanged, but a refusal only returns, because
                    // neither the bean nor the box has been changed yet.
                    if (activity.specialType) {
                        if (App.flagV == 0 && !activity.fileTitle.equals("ZIP压缩")) {
                            if (checkedCount > 0) {
                                var lastChecked = FileInForBean()
                                for (item in list) {
                                    if (item.isCheck) {
                                        lastChecked = item
                                    }
                                }
                                val clickListener =
                                    OpenFileClickListener(activity, Ref.ObjectRef<FileInForBean>().also { it.element = lastChecked })
                                activity.showBatchLoginDialog(
                                    "批量转换",
                                    clickListener,
                                    activity.fileType
                                )
                                return
                            }
                        } else {
                            if (activity.specialType) {
                                if (App.countO != 0) {
                                    if (activity.requestCode == -1) {
                                        activity.loadFileCount(0)
                                    } else if (checkedCount >= activity.requestCode) {
                                        activity.showSizeUpgradeDialog(activity.fileType)
                                        return
                                    }
                                }
                                if (activity.isFileChecked(fileitem?.name!!) && activity.fileTitle.equals(
                                        "ZIP压缩"
                                    )
                                ) {
                                    ToastUtil.show("你好，暂不支持同名文件多选~")
                                    return
                                }
                                if (checkedCount >= activity.mergeLimit) {
                                    ToastUtil.show("最多可以选择${activity.mergeLimit}份文件!")
                                    return
                                }
                            }
                        }
                    }
                    textView!!.isSelected = true
                    fileitem?.isgundong = true
                }
                // Assigning the box fires the check listener set in convertPickerRow, which acts
                // only while the box is pressed, so the toggle is not applied twice.
                fileitem!!.isCheck = !fileitem!!.isCheck
                chebox!!.isChecked = fileitem!!.isCheck
                // The count is refreshed after both checking and unchecking.
                activity.setSelectedCount(activity.getCheckedCount())
            }
        }
    }

    /**
     * Binds a row with thumbnail, type and size labels, the checkbox, and two listeners rebuilt on
     * each bind that capture this bean. Unlike the companion handlers, the flagV 0 rule here
     * refuses a member (memberFlagA "1") once one file is checked and otherwise applies
     * mergeLimit, with no batch login dialog.
     */
    override fun convert(holder: BaseViewHolder?, bean: FileInForBean?) {
        // emptyPassword is never reassigned, so every password extra and every readPdfInfo call below
        // gets this same value.
        val emptyPassword = ""
        // The view is held in a Ref that is passed to the cover task along with the bean and
        // activity.
        val ref = Ref.ObjectRef<ImageView?>()
        ref.element = holder?.getView<ImageView>(R.id.item_files_list4_image)
        // The row's current file, so a late cover only lands on the row still showing it.
        ref.element?.tag = bean?.path
        val videoListType = holder?.getView<TextView>(R.id.item_files_list4_video_list_type)
        //底层布局(类型大小显示)
        val layout = holder?.getView<LinearLayout>(R.id.item_files_list4_bottom_layout)
        var checkBox = holder?.getView<CheckBox>(R.id.item_files_list4_check)
        val isFileMerge = activity.fileMerge
        // The box is shown only in merge or special mode; with no else branch, it otherwise keeps
        // whatever visibility the view already had.
        if (isFileMerge || activity.specialType) { // 是合并状态
            checkBox!!.visibility = View.VISIBLE
            // This can fire the listener left from an earlier bind, which ignores it because the
            // box is not pressed. bean must be non-null or the !! throws.
            checkBox.isChecked = bean?.isCheck!!
        }

        //图片类型直接加载缩略图
        if (activity.filterSuffix == FileTypeHelper.image) {
            // With the image filter, the row shows only a thumbnail loaded from the path, and the
            // type and size labels are hidden.
            videoListType!!.visibility = View.GONE
            layout!!.visibility = View.GONE
            ImageLoader.load(bean?.path, ref.element, R.drawable.jpg)
        } else { //其它类型显示类型、大小,并异步加载封面
            layout!!.visibility = View.VISIBLE
            videoListType!!.visibility = View.VISIBLE
            // The type label is the lowercased extension, and the size below is read from the file
            // on disk.
            videoListType.text = AppUtils.getFileExtension(bean?.path).lowercase()
            holder?.setText(R.id.item_files_list4_video_list_size, AppUtils.formatFileSize(FileUtils.getFileSize(bean?.path)))
           val coverTask = FileListActivityCover(bean, ref,activity)
            // Cleared before the task is queued so the row shows no earlier image while the cover
            // loads.
            ref.element?.setImageDrawable(null)
            ThreadPool.getInstance().execute(coverTask)
        }
        checkBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                Logger.log("进来了2")
                // Only touch-driven changes go through, so the isChecked assignments during
                // binding and in the click listener are ignored here.
                if (buttonView.isPressed) {
                    if (isChecked) {
                        // Same two size gates as the companion handler; a refused check reverts
                        // the box and leaves bean.isCheck false.
                        if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024 && activity.fileTitle != "文档阅读" && activity.fileTitle !="ZIP压缩"&& activity.fileTitle !="解压文件"&& activity.fileTitle !="图片压缩"&& activity.fileTitle !="视频压缩") {
                            checkBox!!.isChecked = false
                            activity. showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return
                        }

                        if (App.memberFlagA =="1" && FileUtils.getFileSize(bean?.path) > App.maxCountM*1024*1024 && activity.fileTitle != "文档阅读" && activity.fileTitle !="ZIP压缩" && activity.fileTitle !="解压文件"&& activity.fileTitle !="图片压缩" && activity.fileTitle !="视频压缩") {
                            checkBox!!.isChecked = false
                            activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.fileType)
                            return
                        }
                        //检查是否超过可选择的数量限制
                        val checkedCount = activity.getCheckedCount()
                        // Count limits apply only in specialType; with fileMerge alone any number
                        // of rows can be checked.
                        if (activity.specialType) {
                            if (App.flagV ==0 && activity.fileTitle !="ZIP压缩") {
                                // A member with one file already checked is refused here even when
                                // mergeLimit would allow more.
                                if (checkedCount > 0 && App.memberFlagA == "1") {
                                    checkBox!!.isChecked = false
                                    ToastUtil.showLong("您好，您开通的会员暂不支持批量转换功能。");
                                    return
                                }
                                // For non-members, mergeLimit 3 with three checked refuses a
                                // fourth.
                                if (checkedCount >= activity.mergeLimit) {
                                    checkBox!!.isChecked = false
                                    ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                    return
                                }
                            }else  if (activity.specialType) {
                                // Under ZIP压缩, a name that isFileChecked already reports is
                                // refused.
                                if (activity.isFileChecked(bean?.name!!) && activity.fileTitle =="ZIP压缩") {
               checkBox!!.isChecked = false
                                    ToastUtil.show("你好，暂不支持同名文件多选~")
                                    return
 }
                                if (checkedCount >= activity.mergeLimit) {
                                    checkBox!!.isChecked = false
                                    ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                    return
                                }
                            }
                        }
                        // Unlike handleCheckChanged, no title view is selected here; only
                        // isgundong is set.
                        bean?.isgundong = true

                    }
                    // Reached for unchecks too, which skip every gate.
                    bean?.isCheck = isChecked
                    activity.setSelectedCount(activity.getCheckedCount())
                }
            }
        })
        // Size gates run before the mode branch, so they also block a tap that would uncheck a
        // large file.
        holder?.itemView?.setOnClickListener(View.OnClickListener { view ->
            if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024 && activity.fileTitle!="文档阅读" && activity.fileTitle !="ZIP压缩"&& activity.fileTitle !="解压文件"&& activity.fileTitle !="图片压缩"&& activity.fileTitle !="视频压缩") {
                // Loading is hidden before either size dialog opens.
                activity.hideLoading();
                activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                return@OnClickListener
            }
            if (App.memberFlagA =="1" && FileUtils.getFileSize(bean?.path) > App.maxCountM*1024*1024 && activity.fileTitle != "文档阅读" && activity.fileTitle !="ZIP压缩" && activity.fileTitle !="解压文件"&& activity.fileTitle !="图片压缩" && activity.fileTitle !="视频压缩") {
                activity.hideLoading()
                activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.fileType)
                return@OnClickListener
            }

            // In merge or special mode a tap toggles the bean instead of opening a tool.
            if (activity.fileMerge || activity.specialType) {
                // Gates only guard the unchecked-to-checked step; unchecking is never refused.
                if (!bean?.isCheck!!) {
                    //选中前检查是否超过可选择的数量限制
                    val checkedCount = activity.getCheckedCount()

                    if (activity.specialType) {
                        if (App.flagV ==0 && activity.fileTitle !="ZIP压缩") {
                            // The same member restriction as the checkbox listener, so tapping and
                            // ticking give the same result.
                            if (checkedCount > 0 && App.memberFlagA == "1") {
                                ToastUtil.showLong("您好，您开通的会员暂不支持批量转换功能。");
                                return@OnClickListener
                            }

                            if (checkedCount >= activity.mergeLimit) {
                                ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                return@OnClickListener
                            }
                        }else  if (activity.specialType) {
                            // The same name and count gates as the checkbox listener, without a
                            // box to revert.
                            if (activity.isFileChecked(bean?.name!!) && activity.fileTitle =="ZIP压缩") {
                                ToastUtil.show("你好，暂不支持同名文件多选~")
                                return@OnClickListener
                            }
                            if (checkedCount >= activity.mergeLimit) {
                                ToastUtil.show("最多可以选择" + activity.mergeLimit + "份文件!")
                                return@OnClickListener

                            }
                        }

                    }

                    bean?.isgundong = true
                }
                // The bean is toggled first and the box mirrors it; the listener sees no press and
                // does nothing.
                if (bean != null) bean.isCheck = !bean.isCheck
                checkBox!!.isChecked = bean?.isCheck!!
                activity.setSelectedCount(activity.getCheckedCount())
            } else {
                //文档阅读
                if (activity.fileType == "fileread") {
                    //验证是否需要密码
                    if (AppUtils.getFileExtension(bean?.path).uppercase().contains("PDF")) {
                        //PDF 需要查看是否有密码
                        try {
                            // Any exception from here on lands in the catch, including one from
                            // starting the activity. Only a message containing "password" opens
                            // the password dialog; any other shows the parse-error toast.
                            activity.readPdfInfo(bean?.path, emptyPassword,bean!!)
                            // Reached only when the probe raised nothing; loading is hidden after
                            // the viewer starts and before the picker finishes.
                            val intent = Intent(activity, TbsWebviewActivity::class.java)
                            intent.putExtra("path", bean.path)
                            intent.putExtra("password", emptyPassword)
                            intent.putExtra("title", activity.fileTitle)
                            intent.putExtra("handleType", activity.fileType)
                            activity.startActivity(intent)
                            activity.hideLoading()
                            activity.finish()
                        } catch (e: Exception) {
                            // Loading is hidden before the password dialog or the toast, whichever
                            // exception occurs.
                            activity.hideLoading()
                            if (e.message.toString().contains("password")) {
                                //密码处理
                                activity.showPasswordDialog(bean!!)
                            } else {
                                ToastUtil.show("解析pdf文件失败!")
                            }
                        }
                    } else {
                        val intent = Intent(activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", bean?.path)
                        intent.putExtra("password", emptyPassword)
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("handleType", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    }
                } else if (activity.fileType == "pdfcompress") { //PDF压缩
                    //查看是否加密
                    try {
                        // The probe runs on the file whatever its extension, and the compressor
                        // receives the bean as JSON with an empty password.
                        activity.readPdfInfo(bean?.path, emptyPassword,bean!!)
                        val intent = Intent(activity, PdfCompressActivity::class.java)
                        intent.putExtra("data", Gson().toJson(bean))
                        intent.putExtra("password", emptyPassword)
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("type", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        if (e.message.toString().contains("password")) { //密码处理
                            activity.showPasswordDialog(bean!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else if (activity.fileType == "videocompress" || activity.fileType == "wordcompress" || activity.fileType == "pptcompress") { //Video ppt word 压缩
                    // These compressors skip the probe entirely.
                    val intent = Intent(activity, PdfCompressActivity::class.java)
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("password", emptyPassword)
                    intent.putExtra("type", activity.fileType)
                    intent.putExtra("title", activity.fileTitle)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                } else if (activity.fileType == "pdfdecode") { //PDF解密
                    try {
                        activity.readPdfInfo(bean?.path, emptyPassword,bean!!)
                        activity.hideLoading()
                        // Reaching this line means readPdfInfo raised nothing.
                        activity.showNoPwdDialog()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        if (e.message.toString().contains("password")) { //密码处理
                            activity.showPasswordDialog(bean!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else if (activity.fileType == "filepack") { //文件打包 只是选中，没要检查
                    // Unlike handleItemClick, this filepack path also finishes the picker.
                    val intent = Intent(activity, ZipFileActivity::class.java)
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                } else {
                    //不同的类型跳转相同的 activity,然后用type 返还处理
                    if (AppUtils.getFileExtension(bean?.path).uppercase().contains("PDF")) {
                        //检查是否有密码
                        try {
                            // PDFs are probed before PdfToWordActivity opens, so a locked file
                            // asks for its password first.
                            activity.readPdfInfo(bean?.path, emptyPassword,bean!!)
                            val intent = Intent(activity, PdfToWordActivity::class.java)
                            intent.putExtra("data", Gson().toJson(bean))
                            intent.putExtra("password", emptyPassword)
                            intent.putExtra("title", activity.fileTitle)
                            intent.putExtra("type", activity.fileType)
                            activity.startActivity(intent)
                            activity.hideLoading()
                            activity.finish()
                        } catch (e: Exception) {
                            activity.hideLoading()
                            if (e.message.toString().contains("password")) { //密码处理
                                activity.showPasswordDialog(bean!!)
                            } else {
                                ToastUtil.show("解析pdf文件失败!")
                            }
                        }
                    } else {
                        //解压时对该类型文件给出不支持提示
                        if (activity.fileTitle == "解压文件" && FileTypeHelper.getInstance().isNotSupportUnzip(AppUtils.getFileExtension(bean?.path))) {
                            ToastUtil.show("该文件不支持解压!")
                            return@OnClickListener
                        }
                        val intent = Intent(activity, PdfToWordActivity::class.java)
                        intent.putExtra("data", Gson().toJson(bean))
                        intent.putExtra("password", emptyPassword)
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("type", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        // The picker stays open for unzipping so another archive can be picked.
                        if (activity.fileTitle != "解压文件") {
                            activity.finish()
                        }
                    }
                }
            }
        })
    }

    /**
     * Rows for the file picker. In single-pick mode a tap opens the tool for fileType; in merge or
     * special mode rows carry checkboxes limited by size, count and name rules.
     */
    private fun convertPickerRow(holder: BaseViewHolder?, bean: FileInForBean?) {
        // The title is selected only in single-pick mode; in checkbox modes the handlers select it
        // once a check is accepted.
        val title = holder?.getView<TextView>(R.id.item_files_list3_name)
        title!!.text = bean?.name
        if (activity.fileMerge || activity.specialType) {
            title.isSelected = false
        } else {
            title.isSelected = true
        }

        holder?.setText(R.id.item_files_list3_laizi, "来自：" + bean?.origin)

        val chebox = holder?.getView<CheckBox>(R.id.item_files_list3_check)
        Logger.log("进来了1：" + activity.specialType + ":" + activity.fileMerge)
        if (activity.fileMerge || activity.specialType) {
            Logger.log("进来了：" + activity.specialType + ":" + activity.fileMerge)
            // The box is shown and synced only in merge or special mode.
            chebox!!.visibility = View.VISIBLE
            chebox.isChecked = bean?.isCheck!!
        }

        // Formats bean.time as yyyy/MM/dd HH:mm; time must be non-null or the !! throws.
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val fileTime = TimeUtils.millis2String(bean?.time!!, simpleDateFormat)
        holder?.setText(R.id.item_files_list3_time, fileTime)
        // The size comes from bean.size, not from the file on disk as convert reads it.
        val fileSize = AppUtils.formatFileSize(bean?.size!!)
        holder?.setText(R.id.item_files_list3_size, fileSize)

        val item_files_list3_image = holder?.getView<ImageView>(R.id.item_files_list3_image)
        // The row's current file, so a late video cover only lands on the row still showing it.
        item_files_list3_image?.tag = bean?.path
        // A bean marked isIspwd gets the locked-PDF icon whatever its type.
        if (bean?.isIspwd!!) {
            ImageLoader.load(R.drawable.pwdpdf, item_files_list3_image, R.drawable.weizhi)
        } else {
            // Matches by substring against the uppercased FileTypeHelper.image list, so the
            // extension only has to appear somewhere in that string.
            if (FileTypeHelper.image.uppercase().contains(AppUtils.getFileExtension(bean?.path).uppercase())) {
                ImageLoader.load(bean?.path, item_files_list3_image, R.drawable.jpg)
            } else if (FileTypeHelper.video.uppercase()
                    .contains(AppUtils.getFileExtension(bean?.path).uppercase())
            ) {
                // The view is cleared first, and the loader discards its result if the view's tag
                // no longer equals this bean's path.
                val coverLoader = VideoCoverLoader(bean, Ref.ObjectRef<ImageView>().also { it.element = item_files_list3_image }, activity)
                item_files_list3_image?.setImageDrawable(null)
                ThreadPool.getInstance().execute(coverLoader)
            } else {
                // Other types get an icon chosen by extension, with weizhi as the placeholder.
                val icon = FileTypeHelper.getInstance().getFileIcon(
                    activity,
                    AppUtils.getFileExtension(bean?.path),
                    1
                )
                ImageLoader.load(icon, item_files_list3_image, R.drawable.weizhi)
            }
        }
        // Delegates to the companion handler with the adapter's data cast to
        // MutableList<FileInForBean>, so the scan for the last checked bean sees every row.
        chebox?.setOnCheckedChangeListener { button, isChecked: Boolean ->
            handleCheckChanged(bean, activity, chebox, data as MutableList<FileInForBean>, title, button, isChecked)
        }
        // The row's click goes to handleItemClick with the same views, so tapping and ticking
        // share one set of gates.
        holder?.itemView?.setOnClickListener {
            handleItemClick(bean, activity, data as MutableList<FileInForBean>, title, chebox, it)
        }
    }

    /**
     * Each position gets its own view type, so a holder is only ever reused for the same position
     * and rows never share recycled views.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
