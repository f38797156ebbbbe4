/*
 * Error callback that ignores the throwable and shows one fixed "failed to get my info" toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.ToastUtil

object FindVideoActivityErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        ToastUtil.show("获取我的信息失败!")

    }
}
