/*
 * Success handler for status-update requests; it only writes a log line and ignores the returned
 * bean.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import unnamed.Logger

object UpdateStatusSuccessCallback : (BaseSocketBean?) -> Unit {
    override fun invoke(bean: BaseSocketBean?) {
        Logger.log("upDownRecord", "更新下载状态成功")
    }
}
