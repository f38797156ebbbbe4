/*
 * Error callback that shows one fixed service-error toast, whatever the Throwable.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.ToastUtil

object ServiceErrorToast : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ToastUtil.show("服务异常!")
    }
}
