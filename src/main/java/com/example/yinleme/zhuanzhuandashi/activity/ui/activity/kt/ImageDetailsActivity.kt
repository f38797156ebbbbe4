/*
 * Shows a list of images full-screen, one page at a time, with a page counter. The list arrives as
 * JSON in the intent extra "data" and is parsed once in onCreate. It feeds both the adapter and
 * the counter. A horizontal LinearLayoutManager combined with a PagerSnapHelper makes each swipe
 * settle on exactly one image. A scroll listener then rewrites the "current/total" label from the
 * first visible position.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.R.id
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.AppUtils
import unnamed.ImageLoader
import unnamed.BasePresenter

class ImageDetailsActivity : BaseActivity<BasePresenter>() {

    /**
     * Replaced wholesale by the parsed intent data in onCreate; the adapter is built from this
     * same list afterwards.
     */
    var images = mutableListOf<ImageToPdfBean>()
    override fun createPresenter() = BasePresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_details)
        findViewById<View>(id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this@ImageDetailsActivity)
        // The TypeToken keeps the generic element type so Gson builds ImageToPdfBean objects
        // rather than maps. The "data" extra is required: Gson returns null for a null string, and
        // the non-null cast then throws.
        var type = object : TypeToken<MutableList<ImageToPdfBean>>(){}.type
        images = Gson().fromJson<Any>(
            intent.getStringExtra("data"), type
        ) as MutableList<ImageToPdfBean>
        // The counter always starts on the first page, e.g. three images show "1/3"; an empty list
        // shows "1/0".
        findViewById<TextView>(id.activity_image_details_page).text = "1/" + images.size.toString()
        //返回监听
        findViewById<ImageView>(id.activity_image_details_back).setOnClickListener { finish() }
        val layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        findViewById<RecyclerView>(id.activity_image_details_rv).layoutManager = layoutManager
        // Snapping makes each fling stop on a single full-width item, so the first visible
        // position equals the shown page once scrolling settles.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(id.activity_image_details_rv))
        findViewById<RecyclerView>(id.activity_image_details_rv).adapter =
            object : BaseQuickAdapter<ImageToPdfBean, BaseViewHolder>(
                R.layout.item_image_details, images
            ) {
                override fun convert(helper: BaseViewHolder?, item: ImageToPdfBean?) {
                    val imageView = helper?.getView<ImageView>(R.id.item_image_details_image)
                    // Each page loads its bean's url, with image_default used as the placeholder
                    // image.
                    ImageLoader.load(item?.url, imageView,R.drawable.image_default)

                }

            }

        findViewById<RecyclerView>(id.activity_image_details_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Runs on every scroll state change, including the final idle state after snapping.
            // For example, settling on index 2 of 5 images sets the label to "3/5".
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val position = layoutManager.findFirstVisibleItemPosition()
                findViewById<TextView>(id.activity_image_details_page).text =
                    (position + 1).toString() + "/" + images.size.toString()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
