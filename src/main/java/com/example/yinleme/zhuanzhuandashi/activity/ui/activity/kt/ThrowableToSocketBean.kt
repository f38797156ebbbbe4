package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * 出错时返回一个空的 BaseSocketBean
 */
object ThrowableToSocketBean : (Throwable) -> BaseSocketBean {
    /**
     * The throwable is dropped, and callers receive a default BaseSocketBean instead of an error.
     */
    override fun invoke(throwable: Throwable): BaseSocketBean {
        return BaseSocketBean()
    }
}
