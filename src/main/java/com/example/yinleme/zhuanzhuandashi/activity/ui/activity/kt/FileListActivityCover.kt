package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.JniManager
import kotlin.jvm.internal.Ref

// Reads the video cover off the UI thread and shows it on the image view.
class FileListActivityCover(private val bean: FileInForBean?, private val imageView: Ref.ObjectRef<ImageView?>, private val activity: FileListActivity) : Runnable {
    companion object {
        private fun setCoverImage(bitmap: Ref.ObjectRef<Bitmap?>, imageView: Ref.ObjectRef<ImageView?>, activity: FileListActivity) {
            if (bitmap.element != null) {
                imageView.element!!.setImageBitmap(bitmap.element)
            } else {
                imageView.element!!.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.no_video))
            }
        }
    }

    override fun run() {
        // The bitmap sits in a Ref so the UI-thread lambda reads the value set on this worker thread.
        val bitmap: Ref.ObjectRef<Bitmap?> = Ref.ObjectRef()
        bitmap.element = JniManager.getVideoCover(bean?.path)
        // The activity moves the image update onto the UI thread; a null cover shows the
        // no_video drawable.
        activity.runOnUiThread { if (imageView.element?.tag == bean?.path) setCoverImage(bitmap, imageView, activity) }
    }
}
