/*
 * Result screen for a finished job. It shows the output file's title, name and formatted size, and
 * offers to open the file or to jump to MainActivity's files tab.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import unnamed.AppUtils
import unnamed.BasePresenter
import java.io.File

/**
 * 处理成功页：结果文件 `path` 的名称和大小（有原文件大小 `orginsize` 时写成“原大小 → 新大小”），可打开文件或去我的文件
 */
class ConvertSuccessActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert_success)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        // A missing path extra becomes the string "null" through the template, which gives a File
        // that does not exist instead of a crash.
        val file = File("${intent.getStringExtra("path")}")
        val orginsize = intent.getStringExtra("orginsize")
        // File.length returns 0 for a file that does not exist, so in that case the size shows
        // whatever formatFileSize gives for zero.
        val size = AppUtils.formatFileSize(file.length())
        findViewById<TextView>(R.id.activity_convert_success_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.activity_convert_success_name).text = file.name
        // orginsize is shown exactly as it was passed in, so the line reads like "2.1MB → 800KB"
        // only if the caller already formatted it.
        findViewById<TextView>(R.id.activity_convert_success_size).text = if (orginsize == null) size else "$orginsize → $size"
        findViewById<ImageView>(R.id.activity_convert_success_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_convert_success_open).setOnClickListener { AppUtils.openFile(this, file) }
        findViewById<TextView>(R.id.activity_convert_success_files).setOnClickListener {
            // Starts a fresh MainActivity on its files tab and closes this screen, so pressing
            // back from the files tab does not return here.
            startActivity(Intent(this, MainActivity::class.java).putExtra("isFlies", true))
            finish()
        }
    }
}
