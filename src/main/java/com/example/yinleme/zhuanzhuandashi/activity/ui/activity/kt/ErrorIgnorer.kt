/*
 * An error handler that accepts any Throwable and silently discards it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object ErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) { }
}
