/*
 * Logs one fixed upRecord line for any throwable, leaving out its message.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.Logger

object UpRecordThrowableLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.log("upRecord", "更新结果的key2：")
    }
}
