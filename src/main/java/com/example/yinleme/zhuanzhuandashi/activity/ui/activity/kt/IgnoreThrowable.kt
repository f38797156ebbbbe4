/*
 * Accepts any throwable and does nothing with it, not even logging.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object IgnoreThrowable : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Ignore
    }
}
