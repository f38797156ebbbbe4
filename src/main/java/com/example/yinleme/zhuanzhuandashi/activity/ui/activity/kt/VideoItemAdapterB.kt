/*
 * Binds each VideoFileBean to a selectable row the same way VideoItemAdapter does, except that
 * covers are queued on the shared ThreadPool as ViewPostCoverLoaderTask. The extension is
 * lower-cased with the default locale, and the size is formatted from FileUtils.getFileSize on the
 * bean's path. Checkbox presses and row taps share companion handlers that enforce the activity's
 * member and maximum selection limits before updating isCheck and the count.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean

import java.util.Locale

import unnamed.AppUtils
import unnamed.FileUtils
import unnamed.ThreadPool
import unnamed.ToastUtil

class VideoItemAdapterB(
    private val activity: FindVideoActivity,
    list: List<VideoFileBean>?
) : BaseQuickAdapter<VideoFileBean?, BaseViewHolder?>(R.layout.item_find_video_list, list) {
    override fun convert(
        helper: BaseViewHolder?,
        bean: VideoFileBean?
    ) {
        // 图片
        val imageView: ImageView? = helper?.getView(R.id.item_find_video_list_im)

        // 格式
        helper?.setText(R.id.item_find_video_list_type, AppUtils.getFileExtension(bean?.fileName).lowercase(Locale.getDefault()))

        // 大小
        helper?.setText(R.id.item_find_video_list_size, AppUtils.formatFileSize(FileUtils.getFileSize(bean?.path)))

        // 选择框
        val checkBox: CheckBox? = helper?.getView(R.id.item_find_video_list_check)
        // Written before this bind's listener is set, so only the recycled row's old listener sees
        // it, and that listener ignores unpressed changes; a null bean or isCheck throws.
        checkBox!!.isChecked = bean?.isCheck!!

        // 图片
        val loaderTask = ViewPostCoverLoaderTask(bean, imageView, activity)
        // Queued again on every bind, including rebinds of a row already shown.
        ThreadPool.getInstance().execute(loaderTask)

        // 监听
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckChanged(activity, checkBox, bean, buttonView, isChecked)
        }
        helper?.itemView?.setOnClickListener { view ->
            onItemClick(bean, activity, checkBox, view)
        }
    }

    companion object {
        fun onCheckChanged(activity: FindVideoActivity, checkBox: CheckBox, bean: VideoFileBean?, buttonView: CompoundButton, isChecked: Boolean) {
            // Guards against programmatic changes: the rebind above and onItemClick's checkbox
            // sync are not presses, so they never alter the bean or the count.
            if (buttonView.isPressed) {
                if (isChecked) {
                    val selectedCount: Int = activity.selectedCount
                    if (App.countO != 0) {
                        // A memberLimit of -1 means member info is missing; the tick is undone, a
                        // reload is requested and a retry toast is shown.
                        if (activity.memberLimit == -1) {
                            checkBox.isChecked = false
                            activity.reloadMemberInfo()
                            ToastUtil.show("获取会员信息失败,请重试!")
                            return
                        }
                        // Compared against the count before this bean joins; for example,
                        // memberLimit 5 with 5 selected rejects the sixth tick.
                        if (selectedCount >= activity.memberLimit) {
                            checkBox.isChecked = false
                            activity.showConvertLimitDialog(activity.memberLimit, activity.limitMessage)
                            return
                        }
                    }
                    if (selectedCount >= activity.maxSelectCount) {
                        checkBox.isChecked = false
                        ToastUtil.show("最多可以选择" + activity.maxSelectCount + "份文件!")
                        return
                    }
                }
                bean?.isCheck = isChecked
                activity.updateSelectedCount(activity.selectedCount)
            }
        }

        fun onItemClick(bean: VideoFileBean?, activity: FindVideoActivity, checkBox: CheckBox, view: View) {
            // Only a tap that would select is checked against the limits; deselecting always goes
            // through.
            if (!bean!!.isCheck!!) {
                val selectedCount: Int = activity.selectedCount
                if (App.countO != 0) {
                    if (activity.memberLimit == -1) {
                        activity.reloadMemberInfo()
                        ToastUtil.show("获取会员信息失败,请重试!")
                        return
                    }
                    if (selectedCount >= activity.memberLimit) {
                        activity.showConvertLimitDialog(activity.memberLimit, activity.limitMessage)
                        return
                    }
                }
                if (selectedCount >= activity.maxSelectCount) {
                    ToastUtil.show("最多可以选择" + activity.maxSelectCount + "份文件!")
                    return
                }
            }
            bean.isCheck = !(bean.isCheck!!)
            // Not a press, so onCheckChanged ignores this sync and updateSelectedCount runs once.
            checkBox.isChecked = bean.isCheck!!
            activity.updateSelectedCount(activity.selectedCount)
        }
    }
}
