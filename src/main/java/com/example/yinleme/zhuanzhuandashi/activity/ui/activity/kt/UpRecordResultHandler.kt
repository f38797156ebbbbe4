package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import unnamed.LogUtil
import unnamed.ToastUtil

/**
 * Type 1 leaves the loading indicator alone; every other type hides it first.
 */
class UpRecordResultHandler(private val type: Int, private val activity: FileListActivity) : Function1<FileCountBean?, Unit> {
    override fun invoke(it: FileCountBean?) {
        if (type != 1) {
            activity.hideLoading()
        }
        if (it != null) {
            if (it.code == 1) {
                LogUtil.logWithTag("upRecord", "已用次数：" + it.data)
                // Remaining uses are total minus used: a total of 10 with 3 used gives 7.
                activity.setRequestCode(App.totalCount - it.data)
            } else {
                ToastUtil.show(it.msg)
            }
        } else {
            ToastUtil.show("服务异常!")
        }
    }
}
