/*
 * Failure handler for status-update requests; it only logs and ignores the error.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.Logger

object UpdateStatusFailureCallback : (Throwable?) -> Unit {
    override fun invoke(err: Throwable?) {
        Logger.log("upDownRecord", "更新下载状态失败")
    }
}
