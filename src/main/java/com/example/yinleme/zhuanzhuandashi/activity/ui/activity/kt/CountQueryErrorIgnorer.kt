package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Swallows every error, so a failed count query ends with no toast.
 */
object CountQueryErrorIgnorer : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // errors of this request are ignored
    }
}
