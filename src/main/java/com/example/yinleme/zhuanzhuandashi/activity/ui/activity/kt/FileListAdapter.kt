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
import kotlin.jvm.internal.Ref
import unnamed.AppUtils
import unnamed.FileTypes
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.TaskExecutor
import unnamed.ToastUtils

/**
 * Binds one file row. Selection, size limits and what a tap opens all depend on the hosting
 * activity's current mode and page title.
 */
class FileListAdapter(list: List<FileInForBean?>?, private val activity: FileListActivity) : BaseQuickAdapter<FileInForBean?, BaseViewHolder>(R.layout.item_files_list4, list) {
    override fun convert(holder: BaseViewHolder?, bean: FileInForBean?) {
        // spNum is never reassigned, so every password extra and every encryptAndSave call below
        // gets this same value.
        val spNum = ""
        // Holds the row's image view so the cover task can write into it after binding returns.
        val ref = Ref.ObjectRef<Any?>()
        ref.element = holder?.getView<ImageView>(R.id.item_files_list4_image)
        val videoListType = holder?.getView<TextView>(R.id.item_files_list4_video_list_type)
        //底层布局(类型大小显示)
        val layout = holder?.getView<LinearLayout>(R.id.item_files_list4_bottom_layout)
        var checkBox = holder?.getView<CheckBox>(R.id.item_files_list4_check)
        val isFileMerge = activity.isFileMerge
        // The checkbox is shown only in multi-select modes and takes its state from the bean. The
        // listener below ignores this programmatic set because the box isn't pressed.
        if (isFileMerge || activity.isSpecialType) { // 是合并状态
            checkBox!!.visibility = View.VISIBLE
            checkBox.isChecked = bean?.isCheck!!
        }

        //图片类型直接加载缩略图
        if (activity.filterSuffix == FileTypes.IMAGE) {
            videoListType!!.visibility = View.GONE
            layout!!.visibility = View.GONE
            ImageLoader.load(bean?.path, ref.element as ImageView?, R.drawable.jpg)
        } else { //其它类型显示类型、大小,并异步加载封面
            layout!!.visibility = View.VISIBLE
            videoListType!!.visibility = View.VISIBLE
            videoListType.text = AppUtils.getFileType(bean?.path).toLowerCase()
            holder?.setText(R.id.item_files_list4_video_list_size, AppUtils.formatFileSize(FileUtils.getFileSize(bean?.path)))
           // The cover is loaded on TaskExecutor, off the binding thread.
           val coverTask = FileCoverLoadTask(bean, ref,activity)
            TaskExecutor.getInstance().execute(coverTask)
        }
        // Only user presses are handled. Unticking inside this callback re-enters it with
        // isChecked false while the box is still pressed. That call stores false on the bean and
        // refreshes the count before the return.
        checkBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                Logger.log("进来了2")
                if (buttonView.isPressed) {
                    if (isChecked) {
                        // Hard cap of 100 * 1024 * 1024 = 104,857,600 bytes, skipped on the five
                        // listed pages. The row tap below repeats this test, so keep both in sync.
                        if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024 && activity.getPageTitle() != "文档阅读" && activity.getPageTitle() !="ZIP压缩"&& activity.getPageTitle() !="解压文件"&& activity.getPageTitle() !="图片压缩"&& activity.getPageTitle() !="视频压缩") {
                            checkBox!!.isChecked = false
                            activity. showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            return
                        }

                        // With memberFlagA "1" a lower cap of maxCountM MB applies. For example,
                        // 20 gives 20,971,520 bytes.
                        if (App.memberFlagA =="1" && FileUtils.getFileSize(bean?.path) > App.maxCountM*1024*1024 && activity.getPageTitle() != "文档阅读" && activity.getPageTitle() !="ZIP压缩" && activity.getPageTitle() !="解压文件"&& activity.getPageTitle() !="图片压缩" && activity.getPageTitle() !="视频压缩") {
                            checkBox!!.isChecked = false
                            activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.getFileType2())
                            return
                        }
                        //检查是否超过可选择的数量限制
                        val checkedCount = activity.getCheckedCount()
                        // Count limits apply only in the special type; plain merge mode has none
                        // here.
                        if (activity.isSpecialType) {
                            if (App.flagV ==0 && activity.getPageTitle() !="ZIP压缩") {
                                // Under these flags, a member with memberFlagA "1" may pick just
                                // one file.
                                if (checkedCount > 0 && App.memberFlagA == "1") {
                                    checkBox!!.isChecked = false
                                    ToastUtils.showLong("您好，您开通的会员暂不支持批量转换功能。");
                                    return
                                }
                                if (checkedCount >= activity.mergeLimit) {
                                    checkBox!!.isChecked = false
                                    ToastUtils.showShort("最多可以选择" + activity.mergeLimit + "份文件!")
                                    return
                                }
                            }else  if (activity.isSpecialType) {
                                // On the ZIP page, two files with the same name can't both be
                                // picked.
                                if (activity.isFileSelected(bean?.name!!) && activity.getPageTitle() =="ZIP压缩") {
               checkBox!!.isChecked = false
                                    ToastUtils.showShort("你好，暂不支持同名文件多选~")
                                    return
 }
                                if (checkedCount >= activity.mergeLimit) {
                                    checkBox!!.isChecked = false
                                    ToastUtils.showShort("最多可以选择" + activity.mergeLimit + "份文件!")
                                    return
                                }
                            }
                        }
                        bean?.isgundong = true

                    }
                    // Reached for unticks and for ticks that passed every check.
                    bean?.isCheck = isChecked
                    activity.updateSelectedCount(activity.getCheckedCount())
                }
            }
        })
        // Tapping the row applies the same size checks. It then either toggles selection or opens
        // the file's handler.
        holder?.itemView?.setOnClickListener(View.OnClickListener { view ->
            if (FileUtils.getFileSize(bean?.path) > 100 * 1024 * 1024 && activity.getPageTitle()!="文档阅读" && activity.getPageTitle() !="ZIP压缩"&& activity.getPageTitle() !="解压文件"&& activity.getPageTitle() !="图片压缩"&& activity.getPageTitle() !="视频压缩") {
                activity.hideLoading();
                activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                return@OnClickListener
            }
            if (App.memberFlagA =="1" && FileUtils.getFileSize(bean?.path) > App.maxCountM*1024*1024 && activity.getPageTitle() != "文档阅读" && activity.getPageTitle() !="ZIP压缩" && activity.getPageTitle() !="解压文件"&& activity.getPageTitle() !="图片压缩" && activity.getPageTitle() !="视频压缩") {
                activity.hideLoading()
                activity.showFileSizeDialog(FileUtils.getFileSize(bean?.path), activity.getFileType2())
                return@OnClickListener
            }

            if (activity.isFileMerge || activity.isSpecialType) {
                // Count checks run only when selecting; deselecting skips them.
                if (!bean?.isCheck!!) {
                    //选中前检查是否超过可选择的数量限制
                    val checkedCount = activity.getCheckedCount()

                    if (activity.isSpecialType) {
                        if (App.flagV ==0 && activity.getPageTitle() !="ZIP压缩") {
                            if (checkedCount > 0 && App.memberFlagA == "1") {
                                ToastUtils.showLong("您好，您开通的会员暂不支持批量转换功能。");
                                return@OnClickListener
                            }

                            if (checkedCount >= activity.mergeLimit) {
                                ToastUtils.showShort("最多可以选择" + activity.mergeLimit + "份文件!")
                                return@OnClickListener
                            }
                        }else  if (activity.isSpecialType) {
                            if (activity.isFileSelected(bean?.name!!) && activity.getPageTitle() =="ZIP压缩") {
                                ToastUtils.showShort("你好，暂不支持同名文件多选~")
                                return@OnClickListener
                            }
                            if (checkedCount >= activity.mergeLimit) {
                                ToastUtils.showShort("最多可以选择" + activity.mergeLimit + "份文件!")
                                return@OnClickListener

                            }
                        }

                    }

                    bean?.isgundong = true
                }
                if (bean != null) bean.isCheck = !bean.isCheck
                // Mirrors the toggle onto the box. The box isn't pressed, so the checkbox listener
                // does nothing.
                checkBox!!.isChecked = bean?.isCheck!!
                activity.updateSelectedCount(activity.getCheckedCount())
            } else {
                //文档阅读
                if (activity.getFileType2() == "fileread") {
                    //验证是否需要密码
                    if (AppUtils.getFileType(bean?.path).toUpperCase().contains("PDF")) {
                        //PDF 需要查看是否有密码
                        try {
                            // Any exception from here on lands in the catch, including one from
                            // starting the activity. Only a message containing "password" opens
                            // the password dialog; otherwise the loading is just hidden.
                            FileListActivity.encryptAndSave(activity,bean?.path, spNum,bean!!)
                            val intent = Intent(activity, TbsWebviewActivity::class.java)
                            intent.putExtra("path", bean.path)
                            intent.putExtra("password", spNum)
                            intent.putExtra("title", activity.getPageTitle())
                            intent.putExtra("handleType", activity.getFileType2())
                            activity.startActivity(intent)
                            activity.hideLoading()
                            // Closing the list means back navigation skips it.
                            activity.finish()
                        } catch (e: Exception) {
                            activity.hideLoading()
                            if (e.message.toString().contains("password")) {
                                //密码处理
                                activity.showPasswordDialog(bean!!)
                            }
                        }
                    } else {
                        val intent = Intent(activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", bean?.path)
                        intent.putExtra("password", spNum)
                        intent.putExtra("title", activity.getPageTitle())
                        intent.putExtra("handleType", activity.getFileType2())
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    }
                } else if (activity.getFileType2() == "pdfcompress") { //PDF压缩
                    //查看是否加密
                    try {
                        FileListActivity.encryptAndSave(activity,bean?.path, spNum,bean!!)
                        val intent = Intent(activity, PdfCompressActivity::class.java)
                        // The bean travels as its Gson JSON form.
                        intent.putExtra("data", Gson().toJson(bean))
                        intent.putExtra("password", spNum)
                        intent.putExtra("title", activity.getPageTitle())
                        intent.putExtra("type", activity.getFileType2())
                        activity.startActivity(intent)
                        activity.hideLoading()
                        activity.finish()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        if (e.message.toString().contains("password")) { //密码处理
                            activity.showPasswordDialog(bean!!)
                        }
                    }
                } else if (activity.getFileType2() == "videocompress" || activity.getFileType2() == "wordcompress" || activity.getFileType2() == "pptcompress") { //Video ppt word 压缩
                    val intent = Intent(activity, PdfCompressActivity::class.java)
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("password", spNum)
                    intent.putExtra("type", activity.getFileType2())
                    intent.putExtra("title", activity.getPageTitle())
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                } else if (activity.getFileType2() == "pdfdecode") { //PDF解密
                    try {
                        FileListActivity.encryptAndSave(activity,bean?.path, spNum,bean!!)
                        activity.hideLoading()
                        // Reaching this line means encryptAndSave raised nothing.
                        activity.showNoPwdHint()
                    } catch (e: Exception) {
                        activity.hideLoading()
                        if (e.message.toString().contains("password")) { //密码处理
                            activity.showPasswordDialog(bean!!)
                        }
                    }
                } else if (activity.getFileType2() == "filepack") { //文件打包 只是选中，没要检查
                    val intent = Intent(activity, ZipFileActivity::class.java)
                    intent.putExtra("data", Gson().toJson(bean))
                    intent.putExtra("title", activity.getPageTitle())
                    intent.putExtra("type", activity.getFileType2())
                    activity.startActivity(intent)
                    activity.hideLoading()
                    activity.finish()
                } else {
                    //不同的类型跳转相同的 activity,然后用type 返还处理
                    if (AppUtils.getFileType(bean?.path).toUpperCase().contains("PDF")) {
                        //检查是否有密码
                        try {
                            FileListActivity.encryptAndSave(activity,bean?.path, spNum,bean!!)
                            val intent = Intent(activity, PdfToWordActivity::class.java)
                            intent.putExtra("data", Gson().toJson(bean))
                            intent.putExtra("password", spNum)
                            intent.putExtra("title", activity.getPageTitle())
                            intent.putExtra("type", activity.getFileType2())
                            activity.startActivity(intent)
                            activity.hideLoading()
                            activity.finish()
                        } catch (e: Exception) {
                            activity.hideLoading()
                            if (e.message.toString().contains("password")) { //密码处理
                                activity.showPasswordDialog(bean!!)
                            }
                        }
                    } else {
                        //解压时对该类型文件给出不支持提示
                        if (activity.getPageTitle() == "解压文件" && FileTypes.getInstance().isArchive(AppUtils.getFileType(bean?.path))) {
                            ToastUtils.showShort("该文件不支持解压!")
                            return@OnClickListener
                        }
                        val intent = Intent(activity, PdfToWordActivity::class.java)
                        intent.putExtra("data", Gson().toJson(bean))
                        intent.putExtra("password", spNum)
                        intent.putExtra("title", activity.getPageTitle())
                        intent.putExtra("type", activity.getFileType2())
                        activity.startActivity(intent)
                        activity.hideLoading()
                        // On the 解压文件 page, the list stays open behind the new screen.
                        if (activity.getPageTitle() != "解压文件") {
                            activity.finish()
                        }
                    }
                }
            }
        })
    }

    /**
     * Each position is its own view type, so a recycled holder only ever comes back for the same
     * position. Visibility set in convert therefore never carries over to another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
