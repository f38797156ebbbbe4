/*
 * Binds each file row of the list screen and decides what a check or tap on a row does. convert
 * shows either the image itself or an extension, size and background-loaded video cover, shows a
 * checkbox in merge or special mode, and wires both listeners to the companion functions.
 * onItemCheckChanged and onItemClick share one gate: a per-file size cap and, in special mode, a
 * selection count limit, after which bean.isCheck and the activity's selected count are updated.
 * Outside merge and special mode, onItemClick instead opens the next screen chosen by fileType,
 * probing PDFs with readPdfInfo first and finishing the list screen when it opens.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import java.util.Locale
import kotlin.jvm.internal.Ref
import unnamed.AppUtils
import unnamed.FileTypeHelper
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ThreadPool
import unnamed.ToastUtil

/**
 * Only the list held in list.element at construction is used; putting a new list into the Ref
 * later does not reach the adapter.
 */
class FileListActivityAdapter(list: Ref.ObjectRef<MutableList<FileInForBean>>, private val activity: FileListActivity) : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_files_list4, list.element) {
    companion object {
        /**
         * Runs on every checked change of a row's box. A refused check unchecks the box and
         * returns before bean.isCheck is touched, so the bean stays unselected; unchecking skips
         * every check.
         */
        fun onItemCheckChanged(
                bean: FileInForBean?,
                activity: FileListActivity,
                chebox: Ref.ObjectRef<CheckBox?>,
                buttonView: CompoundButton,
                isChecked: Boolean
        ) {
            Logger.log("进来了")
            // Only a press on the box itself gets through; setting isChecked from code, as convert
            // and onItemClick do, happens while the box is not pressed and is ignored here.
            if (buttonView.isPressed) {
                if (isChecked) {
                    // 100 * 1024 * 1024 is 104857600 bytes; a larger file is refused unless
                    // fileTitle is one of the five titles tested next.
                    if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024) {
                        if (activity.fileTitle == "文档阅读" || activity.fileTitle == "ZIP压缩" || activity.fileTitle == "解压文件" || activity.fileTitle == "图片压缩" || activity.fileTitle == "视频压缩") {
                        } else {
                            chebox.element!!.isChecked = false
                            activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return
                        }
                    }

                    // Member type "1" also gets a per-file cap of App.maxCountM, e.g. 20 gives
                    // 20971520 bytes, with the same page exemptions.
                    if (App.memberFlagA == "1" && FileUtils.getFileSize(bean?.path) > App.maxCountM * 1024 * 1024) {
                        if (activity.fileTitle == "文档阅读" || activity.fileTitle == "ZIP压缩" || activity.fileTitle == "解压文件" || activity.fileTitle == "图片压缩" || activity.fileTitle == "视频压缩") {
                        } else {
                            chebox.element!!.isChecked = false
                            activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.fileType)
                            return
                        }
                    }

                    // Taken before this bean is marked, so it counts only other rows: with
                    // mergeLimit 5 and 5 already checked, this sixth check is refused.
                    val checkedCount = activity.getCheckedCount()
                    if (activity.specialType) {
                        // When flagV is 0 outside the ZIP page, member type "1" may hold only one
                        // file, so any earlier check blocks this one.
                        if (App.flagV == 0 && activity.fileTitle != "ZIP压缩") {
                            if (checkedCount > 0 && App.memberFlagA == "1") {
                                chebox.element!!.isChecked = false
                                ToastUtil.showLong("您好，您开通的会员暂不支持批量转换功能。")
                                return
                            } else if (checkedCount >= activity.mergeLimit) {
                                chebox.element!!.isChecked = false
                                ToastUtil.show("最多可以选择${activity.mergeLimit}份文件!")
                                return
                            }
                        } else if (activity.specialType) {
                            if (activity.isFileChecked(bean?.name!!) && activity.fileTitle == "ZIP压缩") {
                                chebox.element!!.isChecked = false
                                ToastUtil.show("你好，暂不支持同名文件多选~")
                                return
                            } else if (checkedCount >= activity.mergeLimit) {
                                chebox.element!!.isChecked = false
                                ToastUtil.show("最多可以选择${activity.mergeLimit}份文件!")
                                return
                            }
                        }
                    }

                    // Set only when a check is accepted; unchecking leaves it unchanged.
                    bean?.setIsgundong(true)
                }

                bean?.isCheck = isChecked
                // The shown count is recomputed through getCheckedCount after each change rather
                // than adjusted by one.
                activity.setSelectedCount(activity.getCheckedCount())
            }
        }

        /**
         * Applies the same size caps as a check. In merge or special mode it toggles the
         * selection; otherwise it opens the screen chosen by fileType.
         */
        fun onItemClick(bean: FileInForBean?, activity: FileListActivity, chebox: Ref.ObjectRef<CheckBox?>, view: View) {
            // Same cap as a check, but with no box to reset; hideLoading runs before the dialog.
            if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024) {
                if (activity.fileTitle == "文档阅读" || activity.fileTitle == "ZIP压缩" || activity.fileTitle == "解压文件" || activity.fileTitle == "图片压缩" || activity.fileTitle == "视频压缩") {
                } else {
                    activity.hideLoading()
                    activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                    return
                }
            }

            if (App.memberFlagA == "1" && FileUtils.getFileSize(bean?.path) > App.maxCountM * 1024 * 1024) {
                if (activity.fileTitle == "文档阅读" || activity.fileTitle == "ZIP压缩" || activity.fileTitle == "解压文件" || activity.fileTitle == "图片压缩" || activity.fileTitle == "视频压缩") {
                } else {
                    activity.hideLoading()
                    activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.fileType)
                    return
                }
            }

            // In fileMerge mode alone only the size caps apply before toggling; the count and
            // same-name limits run only when specialType is set, and deselecting skips them too.
            if (activity.fileMerge || activity.specialType) {
                if (!bean!!.isCheck) {
                    val checkedCount = activity.getCheckedCount()
                    if (activity.specialType) {
                        if (App.flagV == 0 && activity.fileTitle != "ZIP压缩") {
                            // These refusals return with a toast only and, unlike the size checks,
                            // do not call hideLoading.
                            if (checkedCount > 0 && App.memberFlagA == "1") {
                                ToastUtil.showLong("您好，您开通的会员暂不支持批量转换功能。")
                                return
                            } else if (checkedCount >= activity.mergeLimit) {
                                ToastUtil.show("最多可以选择${activity.mergeLimit}份文件!")
                                return
                            }
                        } else if (activity.specialType) {
                            if (activity.isFileChecked(bean.name!!) && activity.fileTitle == "ZIP压缩") {
                                ToastUtil.show("你好，暂不支持同名文件多选~")
                                return
                            } else if (checkedCount >= activity.mergeLimit) {
                                ToastUtil.show("最多可以选择${activity.mergeLimit}份文件!")
                                return
                            }
                        }
                    }
                    bean.setIsgundong(true)
                }
                bean.isCheck = !bean.isCheck
                // Mirrors the new state onto the box without a press, so onItemCheckChanged
                // ignores it and the bean is not toggled twice.
                chebox.element!!.isChecked = bean.isCheck
                activity.setSelectedCount(activity.getCheckedCount())
                // Returning here keeps selection mode from opening any screen.
                return
            }

            if (activity.fileType == "fileread") {
                // An extension such as "pdf" becomes "PDF"; contains rather than equality sends
                // any extension holding those letters down the PDF path.
                val upperExtension: String = AppUtils.getFileExtension(bean?.path).uppercase(Locale.getDefault())
                if (upperExtension.contains("PDF")) {
                    try {
                        // The next screen starts only if readPdfInfo does not throw. A message
                        // containing "password" opens the password dialog; any other failure shows
                        // the parse-error toast.
                        activity.readPdfInfo(bean?.path, "", bean!!)
                        val intent = Intent(activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", bean.path)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("handleType", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        if (e.message.toString().contains("password")) {
                            activity.showPasswordDialog(bean!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else {
                    // Non-PDF files open in the same reader without a readPdfInfo probe.
                    val intent = Intent(activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", bean?.path)
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("handleType", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                }
            } else if (activity.fileType == "pdfcompress") {
                // pdfcompress probes every file with readPdfInfo, whatever its extension, before
                // opening PdfCompressActivity.
                try {
                    activity.readPdfInfo(bean?.path, "", bean!!)
                    var intent = Intent(activity, PdfCompressActivity::class.java)
                    // The bean travels as JSON text, so the receiving screen has to decode it into
                    // the same bean type.
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.hideLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(bean!!)
                    } else {
                        // As in the other PDF branches, a failure without "password" in its
                        // message shows a toast here.
                        ToastUtil.show("解析pdf文件失败!")
                    }
                }
            } else if (activity.fileType == "videocompress" || activity.fileType == "wordcompress" || activity.fileType == "pptcompress") {
                // Video, Word and PPT compression share PdfCompressActivity and skip the
                // readPdfInfo probe.
                val intent = Intent(activity, PdfCompressActivity::class.java)
                intent.putExtra("data", Gson().toJson(bean))
                intent.putExtra("password", "")
                intent.putExtra("type", activity.fileType)
                intent.putExtra("title", activity.fileTitle)
                activity.startActivity(intent)
                activity.hideLoading()
                activity.finish()
            } else if (activity.fileType == "pdfdecode") {
                try {
                    // Here a probe that succeeds with an empty password leads to showNoPwdDialog
                    // and no new screen; only a failure whose message has "password" opens the
                    // password dialog.
                    activity.readPdfInfo(bean?.path, "", bean!!)
                    activity.hideLoading()
                    activity.showNoPwdDialog()
                } catch (e: Exception) {
                    activity.hideLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(bean!!)
                    } else {
                        ToastUtil.show("解析pdf文件失败!")
                    }
                }
            } else if (activity.fileType == "filepack") {
                // filepack hands the bean to ZipFileActivity with no file-type check.
                val intent = Intent(activity, ZipFileActivity::class.java)
                intent.putExtra("data", Gson().toJson(bean))
                intent.putExtra("title", activity.fileTitle)
                intent.putExtra("type", activity.fileType)
                activity.startActivity(intent)
                activity.hideLoading()
                activity.finish()
            } else {
                val upperExtension: String = AppUtils.getFileExtension(bean?.path).uppercase(Locale.getDefault())
                if (upperExtension.contains("PDF")) {
                    try {
                        // Every other fileType goes to PdfToWordActivity; only PDFs are probed
                        // first.
                        activity.readPdfInfo(bean?.path, "", bean!!)
                        val intent = Intent(activity, PdfToWordActivity::class.java)
                        intent.putExtra("data", Gson().toJson(bean))
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.fileTitle)
                        intent.putExtra("type", activity.fileType)
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        if (e.message.toString().contains("password")) {
                            activity.showPasswordDialog(bean!!)
                        } else {
                            ToastUtil.show("解析pdf文件失败!")
                        }
                    }
                } else {
                    if (activity.fileTitle == "解压文件") {
                        // On the unzip page, extensions FileTypeHelper reports as unsupported stop
                        // here with a toast before any screen opens.
                        if (FileTypeHelper.getInstance().isNotSupportUnzip(AppUtils.getFileExtension(bean?.path))) {
                            ToastUtil.show("该文件不支持解压!")
                            return
                        }
                    }

                    val intent = Intent(activity, PdfToWordActivity::class.java)
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.fileTitle)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.hideLoading()

                    // the unzip page stays open behind the next screen
                    if (activity.fileTitle != "解压文件") {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Called for every bound row, recycled views included, so each visible property and both
     * listeners are set again for this bean.
     */
    override fun convert(helper: BaseViewHolder?, bean: FileInForBean?) {
        // Kept in a Ref because FileListActivityCover holds the same holder and reads the view
        // later from another thread.
        val imageView: Ref.ObjectRef<ImageView?> = Ref.ObjectRef()
        imageView.element = helper?.getView(R.id.item_files_list4_image)
        // The row's current file, so a late cover only lands on the row still showing it.
        imageView.element?.tag = bean?.path
        val videoListSizeTxt: TextView? = helper?.getView(R.id.item_files_list4_video_list_type)
        val langLayout: LinearLayout? = helper?.getView(R.id.item_files_list4_bottom_layout)
        val chebox: Ref.ObjectRef<CheckBox?> = Ref.ObjectRef()
        chebox.element = helper?.getView(R.id.item_files_list4_check)

        // Only made visible here; the checked state is applied while the previous bind's listener
        // is still attached, which its isPressed check ignores.
        if (activity.fileMerge || activity.specialType) {
            chebox.element!!.visibility = View.VISIBLE
            chebox.element!!.isChecked = bean!!.isCheck
        }

        // Image lists load the file itself as the thumbnail, with the jpg drawable as placeholder,
        // and hide the extension and size.
        if (activity.filterSuffix == FileTypeHelper.image) {
            videoListSizeTxt!!.visibility = View.GONE
            langLayout!!.visibility = View.GONE
            ImageLoader.load(bean?.path, imageView.element, R.drawable.jpg)
        } else {
            langLayout!!.visibility = View.VISIBLE
            videoListSizeTxt!!.visibility = View.VISIBLE
            // For example "MP4" is shown as "mp4" beside the formatted size.
            val extension = AppUtils.getFileExtension(bean?.path).lowercase(Locale.getDefault())
            videoListSizeTxt.text = extension
            helper?.setText(R.id.item_files_list4_video_list_size, AppUtils.formatFileSize(FileUtils.getFileSize(bean?.path)))
            val coverRunnable = FileListActivityCover(bean, imageView, activity)
            // Cleared first so a recycled row does not keep the previous file's cover while the
            // new one loads.
            imageView.element?.setImageDrawable(null)
            // The cover is read on a pool thread; the path tag set above lets a result for a row
            // since rebound be dropped.
            ThreadPool.getInstance().execute(coverRunnable)
        }

        // Both lambdas capture this bind's bean and box, so the next bind of the view replaces
        // them with that row's data.
        chebox.element?.setOnCheckedChangeListener { buttonView, isChecked -> onItemCheckChanged(bean, activity, chebox, buttonView, isChecked) }
        helper?.itemView?.setOnClickListener { view -> onItemClick(bean, activity, chebox, view) }
    }
}
