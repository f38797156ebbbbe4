package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.JniManager
import kotlin.jvm.internal.Ref

class VideoCoverLoader(private val bean :FileInForBean?,private val ref : Ref.ObjectRef<ImageView>,private val activity: FileListActivity) : Runnable {
    override fun run() {
        val bitmap = Ref.ObjectRef<Bitmap?>()
        // Decoding runs on the calling thread. The activity hands the result to the UI thread, falling
        // back to no_video when no cover comes back.
        bitmap.element = JniManager.getVideoCover(bean?.getPath())
        activity.runOnUiThread {
            if (ref.element.tag != bean?.path) return@runOnUiThread
            if (bitmap.element != null) {
                ref.element.setImageBitmap(bitmap.element)
            } else ref.element.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.no_video))
        }
    }
}
