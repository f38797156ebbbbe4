/*
 * Swallows any throwable it receives, with no logging or other effect.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object ThrowableIgnorer : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Intentionally empty.
    }
}
