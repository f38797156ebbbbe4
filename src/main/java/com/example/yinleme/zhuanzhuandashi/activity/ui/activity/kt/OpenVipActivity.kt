/*
 * Builds one row per plan from the three-element arrays in plans and highlights the tapped row by
 * its index. On 购买 it pays for that plan through PayService. showState renders the member-state
 * line once at start and again on every UserInfoUpdatedEvent, so the line follows the user info
 * that is reloaded after a payment.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.PayService
import unnamed.ToastUtil
import unnamed.UserInfoUpdatedEvent

/**
 * 开通会员：会员状态、套餐（名称、价格、每日份数）和购买；会员状态只来自服务器的用户信息
 */
class OpenVipActivity : BaseActivity<BasePresenter>() {
    /**
     * Each entry holds name, price and daily quota, read from App when the activity is
     * constructed. The position of an entry in this list is the index that selected stores.
     */
    private val plans = listOf(
        arrayOf(App.weeklyVipName, App.weeklyPrice, App.dailyQuotaZ),
        arrayOf(App.monthlyVipName, App.priceQ, App.dailyQuotaV),
        arrayOf(App.yearlyVipName, App.priceR, App.dailyQuotaW)
    )
    /**
     * Index into plans of the highlighted plan, which starts at the first entry.
     */
    private var selected = 0

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        findViewById<ImageView>(R.id.activity_open_vip_back).setOnClickListener { finish() }
        val list = findViewById<LinearLayout>(R.id.activity_open_vip_plans)
        plans.forEachIndexed { i, plan ->
            val item = layoutInflater.inflate(R.layout.item_main_tool, list, false) as TextView
            // Row text built from positions 0, 1 and 2 of the array, for example name, two spaces,
            // ¥price, two spaces, quota.
            item.text = "${plan[0]}  ¥${plan[1]}  ${plan[2]}"
            item.setOnClickListener {
                selected = i
                showPlans()
            }
            list.addView(item)
        }
        showPlans()
        // Called directly with a new event so the state line is filled before any real event
        // arrives.
        showState(UserInfoUpdatedEvent())
        findViewById<TextView>(R.id.activity_open_vip_buy).setOnClickListener { buy() }
    }

    private fun showPlans() {
        val list = findViewById<LinearLayout>(R.id.activity_open_vip_plans)
        for (i in 0 until list.childCount) {
            // A child's index equals its plans index only because rows were added in order and the
            // container holds nothing else.
            list.getChildAt(i).setBackgroundColor(if (i == selected) Color.parseColor("#DDE8FB") else Color.WHITE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showState(event: UserInfoUpdatedEvent) {
        findViewById<TextView>(R.id.activity_open_vip_state).text = Html.fromHtml(App.memberStateText())
    }

    /**
     * 购买需要登录；支付成功后重新读取用户信息
     */
    private fun buy() {
        if (app.token.isEmpty()) {
            showLoginDialog()
            return
        }
        val plan = plans[selected]
        // Passes the plan's name and price, plus the handleType extra this screen was started
        // with, which may be null. A true result reloads user info behind a loading dialog.
        if (PayService.pay(this, plan[0], plan[1], intent.getStringExtra("handleType"))) {
            showLoadingDialog()
            // The refreshed info reaches the state line through a UserInfoUpdatedEvent to
            // showState, not through this call's return.
            loadUserInfo(app.token)
        } else {
            ToastUtil.show("支付未完成")
        }
    }
}
