package com.example.yinleme.zhuanzhuandashi.activity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import unnamed.AppUtils
import unnamed.BasePresenter

/**
 * 首页：每个工具一行，点击打开对应的页面
 */
class MainActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        addTool("图片转PDF") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片转PDF") }
        addTool("图片格式转换") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片格式转换").putExtra("data", "[]") }
        addTool("图片压缩") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片压缩").putExtra("data", "[]") }
        addTool("图片加水印") { Intent(this, ImageSelectActivity::class.java).putExtra("tag", "sign") }
    }

    /**
     * Adds one row to the tool list; a tap starts the screen that open builds.
     */
    private fun addTool(title: String, open: () -> Intent) {
        val item = layoutInflater.inflate(R.layout.item_main_tool, findViewById<LinearLayout>(R.id.activity_main_tools), false) as TextView
        item.text = title
        item.setOnClickListener { startActivity(open()) }
        findViewById<LinearLayout>(R.id.activity_main_tools).addView(item)
    }
}
