package com.example.yinleme.zhuanzhuandashi.activity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.BindPhoneActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FeedBackActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.UserInfoUpdatedEvent

/**
 * 首页：每个工具一行，点击打开对应的页面
 */
class MainActivity : BaseActivity<BasePresenter>() {
    private var account: TextView? = null

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        addAccount()
        addTool("意见反馈") { Intent(this, FeedBackActivity::class.java) }
        addTool("绑定手机号") { Intent(this, BindPhoneActivity::class.java) }
        addTool("联系客服") { Intent(this, CustomerServiceActivity::class.java) }
        addTool("关于我们") { Intent(this, AboutActivity::class.java) }
        addTool("撤回同意") { Intent(this, CheHuiActivity::class.java) }
    }

    /**
     * The account row: "登录" opens the login dialog; once logged in it shows the user and member state and opens
     * the membership screen.
     */
    private fun addAccount() {
        account = addTool("登录") { Intent(this, OpenVipActivity::class.java) }
        account?.id = R.id.activity_main_account
        account?.setOnClickListener {
            if (app.token.isEmpty()) showLoginDialog() else startActivity(Intent(this, OpenVipActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAccount(event: UserInfoUpdatedEvent) {
        account?.text = Html.fromHtml(App.userNameText + " " + (if (App.memberFlagA == "1") App.tokenK0 + " " + App.nonMemberText else App.nonMemberText))
    }

    /**
     * Adds one row to the tool list; a tap starts the screen that open builds.
     */
    private fun addTool(title: String, open: () -> Intent): TextView {
        val item = layoutInflater.inflate(R.layout.item_main_tool, findViewById<LinearLayout>(R.id.activity_main_tools), false) as TextView
        item.text = title
        item.setOnClickListener { startActivity(open()) }
        findViewById<LinearLayout>(R.id.activity_main_tools).addView(item)
        return item
    }
}
