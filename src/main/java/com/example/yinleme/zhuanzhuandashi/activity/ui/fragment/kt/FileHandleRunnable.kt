/*
 * Runnable that acts on a string result code. On "1" it passes the path held in the Ref and the
 * record's handle_type to the fragment's openCadList; every other code calls dismissLoading.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import kotlin.jvm.internal.Ref

class FileHandleRunnable(val type: String, fragment: FilesFragment, filename: Ref.ObjectRef<String>, val data: FilesListBean.Data.FileRecord?) : Runnable {
    val fragment = fragment
    val filename = filename

    override fun run() {
        if (type == "1") {
            fragment.openCadList(filename.element, data?.handle_type)
        } else if (type == "2") {
            fragment.dismissLoading()
        } else {
            fragment.dismissLoading()
        }
    }

}
