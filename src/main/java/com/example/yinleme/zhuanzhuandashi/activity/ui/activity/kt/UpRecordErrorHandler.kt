/*
 * Handles a failed record request: hides loading unless type is 1, then shows the service-error
 * toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.ToastUtil

class UpRecordErrorHandler(private val type: Int, private val activity: FileListActivity) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        if (type != 1) {
            activity.hideLoading()
        }

        ToastUtil.show("服务异常!")
    }
}
