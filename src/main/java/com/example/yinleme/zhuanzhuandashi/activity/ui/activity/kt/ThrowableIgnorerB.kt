package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Swallows the throwable, and nothing is logged on this path.
 */
object ThrowableIgnorerB : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Intentionally empty.
    }
}
