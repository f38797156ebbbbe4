package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

// Replaces a failed record request with an empty result.
object UpRecordErrorFallback : Function1<Throwable, FileCountBean?> {
    /**
     * Any error becomes a fresh empty bean, so the result handler still runs.
     */
    override fun invoke(th: Throwable): FileCountBean? = FileCountBean()
}
