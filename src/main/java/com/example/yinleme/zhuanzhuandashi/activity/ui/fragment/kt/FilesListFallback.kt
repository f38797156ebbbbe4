/*
 * Maps a throwable to an empty FilesListBean, setting code to 401 when the throwable's string form
 * contains "401" anywhere.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean

object FilesListFallback : kotlin.jvm.functions.Function1<Throwable, FilesListBean> {
    override fun invoke(throwable: Throwable): FilesListBean {
        val filesListBean = FilesListBean()
        if (throwable.toString().contains("401")) {
            filesListBean.code = 401
        }
        return filesListBean
    }
}
