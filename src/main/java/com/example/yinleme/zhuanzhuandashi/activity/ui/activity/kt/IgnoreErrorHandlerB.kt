package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Swallows every error without logging it or telling the user.
 */
object IgnoreErrorHandlerB : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}
