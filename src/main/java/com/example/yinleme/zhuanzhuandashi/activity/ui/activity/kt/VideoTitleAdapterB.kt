/*
 * Binds each VideoGroupBean as a titled section whose nested RecyclerView shows the group's list
 * through VideoItemAdapterB; the title comes from the bean's data.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.bean.VideoGroupBean

class VideoTitleAdapterB(
    private val activity: FindVideoActivity,
    list: MutableList<VideoGroupBean>?
) : BaseQuickAdapter<VideoGroupBean?, BaseViewHolder?>(R.layout.item_video_title_list, list) {
    override fun convert(helper: BaseViewHolder?, bean: VideoGroupBean?) {
        helper?.setText(R.id.item_video_title_text, bean?.data)

        // Each bind replaces the nested list's layout manager and adapter with new ones; a null
        // holder throws at this !!.
        val rv: RecyclerView = helper?.getView(R.id.item_video_title_rv)!!
        rv.layoutManager = VideoLinearLayoutManager(activity)
        rv.adapter = VideoItemAdapterB(activity, bean?.list)
    }
}
