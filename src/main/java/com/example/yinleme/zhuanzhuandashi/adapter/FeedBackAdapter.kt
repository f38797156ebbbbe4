/*
 * Shows the picked feedback images in a RecyclerView over the list that FeedBackActivity passes
 * in. An entry whose url is null or empty is drawn as the add cell. Clicks go two ways: the add
 * cell posts a MainEvent tagged "add" on the default EventBus, and an image calls the listener set
 * through setItemClickListener.
 */
package com.example.yinleme.zhuanzhuandashi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FeedBackActivity
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import org.greenrobot.eventbus.EventBus
import unnamed.ImageLoader
import unnamed.MainEvent

/**
 * 反馈图片：选中的图片，最后一格（url 为空）是添加按钮，点击后发 MainEvent 打开图片选择
 */
class FeedBackAdapter(val activity: FeedBackActivity, val list: MutableList<ImageToPdfBean>) :
    RecyclerView.Adapter<FeedBackAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener runs, so image taps before that do nothing.
     */
    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(bean: ImageToPdfBean?)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_feed_back_image)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_feed_back_image, parent, false))
    }

    // 最多4张图片，满了不再显示添加按钮
    override fun getItemCount(): Int = if (list.size > 4) 4 else list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // isNullOrEmpty treats both a null and an empty url as the add cell.
        if (bean.url.isNullOrEmpty()) {
            holder.image.setImageResource(R.drawable.add_image)
            // Posts the position this row had when it was bound.
            holder.image.setOnClickListener { EventBus.getDefault().post(MainEvent("add", position)) }
        } else {
            ImageLoader.load(bean.url, holder.image, R.drawable.image_default)
            // The listener is read when the tap happens, so one set after binding still takes
            // effect.
            holder.image.setOnClickListener { itemClickListener?.onItemClick(bean) }
        }
    }
}
