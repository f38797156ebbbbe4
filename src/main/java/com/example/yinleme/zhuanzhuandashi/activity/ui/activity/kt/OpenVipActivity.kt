package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import unnamed.BasePresenter

/**
 * 开通会员
 */
class OpenVipActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()
}
