package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean

// Replaces a failed file list request with an empty result.
object FilesListErrorFallback : Function1<Throwable, FilesListBean?> {
    /**
     * Errors become an empty list bean rather than null.
     */
    override fun invoke(throwable: Throwable): FilesListBean? = FilesListBean()
}
