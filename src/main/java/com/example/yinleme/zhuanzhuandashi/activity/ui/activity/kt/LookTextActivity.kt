/*
 * Shows one of two bundled string resources under the title passed in the intent.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import unnamed.AppUtils
import unnamed.BasePresenter

/**
 * 用户协议 / 隐私政策：extra "title" picks which text is shown
 */
class LookTextActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_text)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.activity_look_text_title).text = title
        // Only the exact title 隐私政策 selects the privacy text. Any other title, or none at all,
        // falls back to the user agreement, while the title bar still shows whatever was passed.
        findViewById<TextView>(R.id.activity_look_text_text).setText(
            if (title == "隐私政策") R.string.privacy_policy else R.string.user_agreement
        )
        findViewById<ImageView>(R.id.activity_look_text_back).setOnClickListener { finish() }
    }
}
