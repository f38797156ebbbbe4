package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import kotlin.jvm.internal.Ref

class OpenFileTapListener(private val activity: FileListActivity,private val ref: Ref.ObjectRef<FileInForBean>) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Reads the ref when tapped, opening whatever bean it holds then.
        activity.openFile(ref.element)
    }
}
