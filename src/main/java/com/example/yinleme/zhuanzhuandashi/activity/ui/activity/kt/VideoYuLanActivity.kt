/*
 * Plays a local video with an IjkMediaPlayer that the activity owns. The SurfaceView's callbacks
 * attach and detach the display, and preparation runs asynchronously. Playback starts from the
 * prepared listener, and onDestroy releases the player.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.ToastUtil

/**
 * 视频预览: plays the local video at extra "path".
 */
class VideoYuLanActivity : BaseActivity<BasePresenter>() {

    /**
     * Created together with the activity and released in onDestroy; it must not be used after
     * release.
     */
    private val player = IjkMediaPlayer()

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_yu_lan)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        findViewById<ImageView>(R.id.activity_video_yu_lan_back).setOnClickListener { finish() }
        val path = intent.getStringExtra("path").toString()
        findViewById<TextView>(R.id.activity_video_yu_lan_title).text = AppUtils.getFileNameFromPath(path)
        findViewById<SurfaceView>(R.id.activity_video_yu_lan_surface).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // The display may be attached before or after prepareAsync finishes, because
                // surface creation and preparation are independent.
                player.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Detaching when the surface goes away, for example when the app moves to the
                // background, stops the player from drawing into a destroyed surface.
                player.setDisplay(null)
            }
        })
        player.setOnPreparedListener { it.start() }
        player.setOnErrorListener { _, _, _ ->
            ToastUtil.show("视频播放失败!")
            // Returning true marks the error as handled.
            true
        }
        player.setDataSource(path)
        // prepareAsync returns at once; playback only begins in the prepared listener set above.
        player.prepareAsync()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
