/*
 * Turns any throwable into a new default UpFilesBean and discards the throwable itself.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean

object UpFilesFallback : (Throwable) -> UpFilesBean {
    override fun invoke(throwable: Throwable): UpFilesBean {
        return UpFilesBean()
    }
}
