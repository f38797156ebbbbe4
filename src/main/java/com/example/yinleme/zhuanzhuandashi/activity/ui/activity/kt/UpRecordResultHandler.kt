/*
 * Handles the record response, hiding loading unless type is 1; a null body or a code other than 1
 * ends in a toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import unnamed.Logger
import unnamed.ToastUtil

class UpRecordResultHandler(private val type: Int, private val activity: FileListActivity) : Function1<FileCountBean?, Unit> {
    override fun invoke(it: FileCountBean?) {
        if (type != 1) {
            activity.hideLoading()
        }
        if (it != null) {
            if (it.code == 1) {
                Logger.log("upRecord", "已用次数：" + it.data)
                // With countO 10 and 3 used, requestCode becomes 7.
                activity.requestCode = App.countO - it.data
            } else {
                ToastUtil.show(it.msg)
            }
        } else {
            ToastUtil.show("服务异常!")
        }
    }
}
