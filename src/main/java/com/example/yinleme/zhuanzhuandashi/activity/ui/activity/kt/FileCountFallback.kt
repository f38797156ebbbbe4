/*
 * Maps any Throwable to a fresh default FileCountBean and ignores the error; invoke just delegates
 * to mapErrorToFileCount.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

object FileCountFallback : (Throwable) -> FileCountBean {
    fun mapErrorToFileCount(throwable: Throwable): FileCountBean = FileCountBean()
    override fun invoke(throwable: Throwable): FileCountBean = mapErrorToFileCount(throwable)
}
