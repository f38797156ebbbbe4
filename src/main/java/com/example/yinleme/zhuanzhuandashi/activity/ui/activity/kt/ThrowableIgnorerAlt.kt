package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Same no-op as ThrowableIgnorer: errors passed here are silently lost.
 */
object ThrowableIgnorerAlt : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Intentionally empty.
    }
}
