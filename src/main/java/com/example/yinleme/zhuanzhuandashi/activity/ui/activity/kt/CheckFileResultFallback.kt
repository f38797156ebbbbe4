/*
 * Turns any throwable into a new default CheckFileResultBean and discards the throwable itself.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.CheckFileResultBean

object CheckFileResultFallback : (Throwable) -> CheckFileResultBean {
    override fun invoke(throwable: Throwable): CheckFileResultBean {
        return CheckFileResultBean()
    }
}
