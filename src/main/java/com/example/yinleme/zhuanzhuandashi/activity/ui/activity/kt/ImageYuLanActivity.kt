/*
 * Preview screen that decodes every bitmap AppUtils.readZipBitmaps yields from the archive. The
 * images are stacked as plain ImageViews in a vertical LinearLayout under the title bar.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.ToastUtil
import java.io.IOException

/**
 * 预览图片: the images inside the zip at extra "path" (the output of a to-image conversion), one under the other,
 * under the extra "title".
 */
class ImageYuLanActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_yu_lan)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        findViewById<ImageView>(R.id.activity_image_yu_lan_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_image_yu_lan_title).text = intent.getStringExtra("title")
        val images = findViewById<LinearLayout>(R.id.activity_image_yu_lan_images)
        try {
            // Images are added in the order readZipBitmaps returns them.
            AppUtils.readZipBitmaps(intent.getStringExtra("path")).forEach {
                val imageView = ImageView(this)
                // adjustViewBounds keeps each image's aspect ratio as it is scaled to the width of
                // the column.
                imageView.adjustViewBounds = true
                imageView.setImageBitmap(it)
                images.addView(imageView)
            }
        } catch (e: IOException) {
            // Only IOException is caught. It stops further images from being added, while those
            // already added stay on screen.
            ToastUtil.show("本地文件不存在!")
        }
    }
}
