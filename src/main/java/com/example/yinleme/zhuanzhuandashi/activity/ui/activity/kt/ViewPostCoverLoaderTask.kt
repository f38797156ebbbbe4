/*
 * Runnable that extracts a video's cover through JniManager on whatever thread runs it, then posts
 * the result to the ImageView so it is applied on the UI thread. applyCover picks between the
 * bitmap and the no_video placeholder.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean
import com.example.yinleme.zhuanzhuandashi.manager.JniManager

class ViewPostCoverLoaderTask(
    private val bean: VideoFileBean?,
    private val imageView: ImageView?,
    private val activity: FindVideoActivity
) : Runnable {

    override fun run() {
        // This is the slow step, and it runs on the executing thread; a null bean passes a null
        // path.
        val coverBitmap = JniManager.getVideoCover(bean?.path)
        // post hands the cover to the view's UI thread. A null imageView throws here, after the
        // cover work is done.
        imageView!!.post {
            applyCover(coverBitmap, imageView, activity)
        }
    }

    companion object {
        fun applyCover(coverBitmap: Bitmap?, imageView: ImageView, activity: FindVideoActivity) {
            // A null cover falls back to the no_video drawable.
            if (coverBitmap != null) {
                imageView.setImageBitmap(coverBitmap)
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.no_video))
            }
        }
    }
}
