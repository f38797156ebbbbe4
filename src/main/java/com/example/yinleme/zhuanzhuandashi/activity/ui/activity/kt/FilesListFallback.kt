/*
 * Maps any Throwable to a fresh default FilesListBean and ignores the error; invoke just delegates
 * to mapErrorToFilesList.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean

object FilesListFallback : (Throwable) -> FilesListBean {
    fun mapErrorToFilesList(throwable: Throwable): FilesListBean = FilesListBean()
    override fun invoke(throwable: Throwable): FilesListBean = mapErrorToFilesList(throwable)
}
