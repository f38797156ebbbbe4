/*
 * Maps any throwable to a fresh, empty DownFileInForBean, returned in place of the error.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean

object DownFileFallback : kotlin.jvm.functions.Function1<Throwable, DownFileInForBean> {
    override fun invoke(throwable: Throwable): DownFileInForBean {
        return DownFileInForBean()
    }
}
