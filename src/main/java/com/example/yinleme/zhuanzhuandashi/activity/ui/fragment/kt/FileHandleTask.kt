/*
 * Runnable started on a new thread after the adapter's zip password dialog reports a code. On "1"
 * it opens the extraction folder read from the shared Ref through openCadList; any other code
 * calls dismissLoading.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import kotlin.jvm.internal.Ref

class FileHandleTask(val type: String, fragment: FilesFragment, unZipPath: Ref.ObjectRef<String>, val data: FilesListBean.Data.FileRecord?) : Runnable {
    val fragment = fragment
    val unZipPath = unZipPath

    override fun run() {
        if (type == "1") {
            fragment.openCadList(unZipPath.element, data?.handle_type)
        } else if (type == "2") {
            fragment.dismissLoading()
        } else {
            fragment.dismissLoading()
        }
    }
}
