/*
 * Binds each FileInForBean in a batch list to an item_piliang_list row. The bean's integer status
 * picks which of two layouts, texts, colours and button icons are shown. The row's buttons call
 * back into the owning PiLiangActivity: preview opens the file, share shares it, and the action
 * button removes or retries a task. It does this by editing activity.fileList, refreshing the
 * adapter and summary, and scheduling processNextFile. The adapter keeps no state of its own;
 * everything comes from the bean, App.memberFlagA and the activity's fields.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import unnamed.AppUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.FileTypeHelper

/**
 * The action button removes from activity.fileList by adapter position, so that list must hold the
 * same rows in the same order as the list bound here.
 */
class PiLiangListAdapter(
    private val activity: PiLiangActivity,
    list: MutableList<FileInForBean>?
) : BaseQuickAdapter<FileInForBean, BaseViewHolder>(
    R.layout.item_piliang_list,
    list
) {
    /**
     * Runs on every bind and rebind, so each view that varies by status must be set on every path,
     * or a recycled row keeps the previous bean's look.
     */
    override fun convert(
        helper: BaseViewHolder?,
        item: FileInForBean?
    ) {
        helper?.setText(R.id.item_piliang_list_name, item?.name)
        val iconView = helper?.getView<ImageView>(R.id.item_piliang_list_image)
        // initlayout shows waiting, detecting and finished rows; startlayout shows uploading,
        // converting, downloading and failed rows, where status2 carries the coloured message.
        var initlayout =
            helper?.getView<LinearLayout>(R.id.item_piliang_list_initlayout)
        val startlayout =
            helper?.getView<LinearLayout>(R.id.item_piliang_list_startlayout)
        var status2 =
            helper?.getView<TextView>(R.id.item_piliang_list_status2)
        var status1 = helper?.getView<TextView>(R.id.item_piliang_list_status1)

        var size = helper?.getView<TextView>(R.id.item_piliang_list_size)
        var newsize = helper?.getView<TextView>(R.id.item_piliang_list_size2)
        var line = helper?.getView<View>(R.id.item_piliang_list_line)


        val jindu = helper?.getView<ProgressBar>(R.id.item_piliang_list_progressbar)
        val okLayout =
            helper?.getView<LinearLayout>(R.id.item_piliang_list_ok_layout)
        val caozuo = helper?.getView<ImageView>(R.id.item_piliang_list_caozuo)
        val yulan = helper?.getView<ImageView>(R.id.item_piliang_list_yulan)
        val fenxiang = helper?.getView<RelativeLayout>(R.id.item_piliang_list_fenxiang)
        val fenxiangVip = helper?.getView<ImageView>(R.id.item_piliang_list_fenxiang_vip)
        Logger.log("App.isVip1:${App.memberFlagA}")
        fenxiangVip?.run {
            // The VIP badge on the share button is hidden only when memberFlagA is exactly the
            // string "1"; any other value shows it.
            visibility=if (App.memberFlagA=="1"){
                View.GONE
            }else{
                View.VISIBLE
            }
        }

        // Compression batches show the file's own image as its icon; every other title shows the
        // icon FileTypeHelper picks for the name's extension.
        if ("图片压缩" == activity.title) {
            ImageLoader.load(item?.path, iconView, R.drawable.weizhi)
        } else {
            ImageLoader.load(
                FileTypeHelper.getInstance().getFileIcon(activity, AppUtils.getFileExtension(item?.name), 1),
                iconView,
                R.drawable.weizhi
            )
        }



        /*
        * 预览
        * */
        yulan!!.setOnClickListener {
            // Listeners are reattached on every bind, so each one captures the bean currently
            // bound to this row.
            activity.openFile(item!!)
        }
        /*
        * 分享
        * */
        fenxiang!!.setOnClickListener {
            // Members share at once; others go to OpenVipActivity with the activity's handleType,
            // and the result returns to the activity under request code 30021.
            if (App.memberFlagA=="1"){
                activity.shareFile(item!!)
            }else{
                var intent = Intent(activity, OpenVipActivity::class.java)
                intent.putExtra("handleType", activity.handleType)
                activity.startActivityForResult(intent, 30021)
            }

        }

        // Progress is read only during binding, so the bar moves only when the activity rebinds
        // the row; the !! throws if the bean or its progress is null.
        jindu!!.progress = item?.progress!!
        // 删除任务；失败的任务则重新开始
        caozuo!!.setOnClickListener {
            Logger.log("upRecord", "删除任务的状态status:${item?.status}")
            // Waiting (0) and detecting (5) tasks are only removed, while uploading, converting
            // and downloading tasks first cancel the activity's running work. Status 2 has no
            // branch, so the hidden button does nothing on finished rows.
            when (item?.status) {
                0 ->{
                    // layoutPosition is read at click time, so it gives the row's current index
                    // even after earlier removals; notifyDataSetChanged then rebinds every row.
                    activity.fileList.removeAt(helper?.layoutPosition!!)
                    activity.adapter?.notifyDataSetChanged()
                    activity.showFileSummary()
                }
                5 ->{
                    activity.fileList.removeAt(helper?.layoutPosition!!)
                    activity.adapter?.notifyDataSetChanged()
                    activity.showFileSummary()
                }
                1 ->{
                    activity.disposeAll()
                    activity.fileList.removeAt(helper?.layoutPosition!!)
                    activity.adapter?.notifyDataSetChanged()
                    activity.showFileSummary()
                    // processing is cleared before processNextFile is posted, which runs 1000 ms
                    // later on the clicking thread's looper because Handler() binds to the current
                    // thread.
                    activity.processing = false
                    Handler().postDelayed({
                        activity.processNextFile()
                    }, 1000)
                }
                3 ->{
                    // For converting (3) and downloading (4) tasks, the record for
                    // activity.fileKey is set to "2" before cancelling; uploading tasks skip this
                    // step.
                    activity.updateRecordStatus("2", activity.fileKey)
                    Logger.log("tag", "2")
                    activity.disposeAll()
                    activity.fileList.removeAt(helper?.layoutPosition!!)
                    activity.adapter?.notifyDataSetChanged()
                    activity.showFileSummary()
                    activity.processing = false
                    Handler().postDelayed({
                        activity.processNextFile()
                    }, 1000)
                }
                4->{
                    activity.updateRecordStatus("2", activity.fileKey)
                    Logger.log("tag", "3")
                    activity.disposeAll()
                    activity.fileList.removeAt(helper?.layoutPosition!!)
                    activity.adapter?.notifyDataSetChanged()
                    activity.showFileSummary()
                    activity.processing = false
                    Handler().postDelayed({
                        activity.processNextFile()
                    }, 1000)
                }
                -1 ->{
                    // 失败的任务重置为等待状态后重新处理
                    item?.status = 0
                    // The row is switched to the uploading look directly, without notifying the
                    // adapter, and the task is queued again by the delayed processNextFile.
                    initlayout?.visibility = View.VISIBLE
                    startlayout?.visibility = View.GONE
                    jindu.visibility = View.VISIBLE
                    jindu.progress = 0
                    status2!!.text = "正在上传中..."
                    status2.setTextColor(Color.parseColor("#3C76F8"))
                    caozuo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_del))
                    Handler().postDelayed({
                        activity.processNextFile()
                    }, 1000)
                }
            }
        }

        // Finished rows show before and after sizes and hide the divider; every other status shows
        // only the original size.
        if (item?.status == 2) {
            newsize!!.visibility = View.VISIBLE
            line!!.visibility = View.GONE
            //处理后大小
            newsize.text = "压缩后：${AppUtils.formatFileSize(item?.newSize!!)}"
            size!!.text = "压缩前：${AppUtils.formatFileSize(item?.size!!)}"
        }else{
            newsize!!.visibility = View.GONE
            line!!.visibility = View.VISIBLE
            size!!.text = AppUtils.formatFileSize(item?.size!!)
        }
        // A recycled row may come from another status, so the shared views start as for a new row.
        okLayout!!.visibility = View.GONE
        caozuo.visibility = View.VISIBLE
        jindu.visibility = View.VISIBLE
        // Only the listed statuses set initlayout, startlayout and the texts; any other value
        // leaves them as the recycled row had them.
        when {
            item?.status == 0 -> {
                // 等待中
                initlayout?.visibility = View.VISIBLE
                startlayout?.visibility = View.GONE
                status1!!.text = "等待中..."
            }
            item?.status == 1 -> {
                // 上传中
                initlayout?.visibility = View.GONE
                startlayout?.visibility = View.VISIBLE
                status2!!.text = "正在上传中..."
                status2.setTextColor(Color.parseColor("#3C76F8"))
                caozuo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_del))
            }
            item?.status == 3 -> {
                // 转换中
                initlayout?.visibility = View.GONE
                startlayout?.visibility = View.VISIBLE
                status2!!.text = "正在转换..."
                status2.setTextColor(Color.parseColor("#3C76F8"))
                caozuo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_del))
            }
            item?.status == 4 -> {
                // 下载中
                initlayout?.visibility = View.GONE
                startlayout?.visibility = View.VISIBLE
                status2!!.text = "正在下载..."
                status2.setTextColor(Color.parseColor("#3C76F8"))
                caozuo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_del))
            }
            item?.status== 5 -> {
                // 检测中
                initlayout?.visibility = View.VISIBLE
                startlayout?.visibility = View.GONE
                status1!!.text = "检测中..."
            }
            item?.status == 2 -> {
                // 已完成：显示完成状态，隐藏操作按钮
                initlayout?.visibility = View.VISIBLE
                startlayout?.visibility = View.GONE
                status1!!.text = "压缩完成"
                okLayout!!.visibility = View.VISIBLE
                caozuo.visibility = View.GONE
            }
            item?.status == -1-> {
                // 转换失败：显示重试按钮
                jindu.visibility = View.GONE
                status2!!.text = "转换遇到点问题，请重新转换..."
                // Red replaces the blue of the in-progress states, and the reset icon marks the
                // button that the -1 click branch handles.
                status2.setTextColor(Color.parseColor("#FF5563"))
                initlayout?.visibility = View.GONE
                startlayout?.visibility = View.VISIBLE
                caozuo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_reset))
                jindu.visibility = View.GONE
            }
        }
    }
}
