/*
 * Opens, through activity.openFile, whichever file the shared Ref holds at click time, so later
 * reassignments of the Ref are seen.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import kotlin.jvm.internal.Ref

class OpenFileClickListener(private val activity: FileListActivity,
                            private val ref: Ref.ObjectRef<FileInForBean>) : View.OnClickListener {
    override fun onClick(v: View?) {

        activity.openFile(ref.element)
    }
}
