/*
 * Logs one fixed upRecord line for any BaseSocketBean without reading the bean's contents.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import unnamed.Logger

object UpRecordSocketLogger : (BaseSocketBean) -> Unit {
    override fun invoke(bean: BaseSocketBean) {
        Logger.log("upRecord", "更新结果的key1：")
    }
}
