/*
 * Loads the intent's url into a WebView with a default WebViewClient, and retitles the bar as 备案查询
 * when isBeiAn is set.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import unnamed.AppUtils
import unnamed.BasePresenter

/**
 * 网页：shows the page at extra "url"; "isBeiAn" marks the filing-record lookup
 */
class WebViewActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        if (intent.getBooleanExtra("isBeiAn", false)) {
            findViewById<TextView>(R.id.activity_web_view_title).text = "备案查询"
        }
        val webView = findViewById<WebView>(R.id.activity_web_view_web)
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.webViewClient = WebViewClient()
        // A missing url extra becomes the string "null" through toString.
        webView.loadUrl(intent.getStringExtra("url").toString())
        findViewById<ImageView>(R.id.activity_web_view_back).setOnClickListener { finish() }
    }
}
