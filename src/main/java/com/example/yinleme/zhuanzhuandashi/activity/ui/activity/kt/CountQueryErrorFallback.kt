package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

// Replaces a failed count request with an empty result.
object CountQueryErrorFallback : Function1<Throwable, FileCountBean?> {
    /**
     * Any error becomes a fresh empty bean, so null is never returned.
     */
    override fun invoke(throwable: Throwable): FileCountBean? = FileCountBean()
}
