/*
 * Lists the device's videos grouped by the origin field that queryVideos returns, with the groups
 * shown through VideoTitleAdapter. The ticked videos are handed to a compression screen as JSON.
 * The selection count, the label updater, the cap and memberLimit are public, and the adapter
 * receives this activity. Member info is fetched only when App.countO is nonzero; otherwise
 * memberLimit stays -1.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.VideoGroupBean
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.LoginUtils
import unnamed.ToastUtil

/**
 * 视频压缩: the videos on the device, one group per folder. One chosen video goes to PdfCompressActivity, several
 * (after the login check) to PiLiangActivity.
 */
class FindVideoActivity : BaseActivity<BasePresenter>() {

    private val groups = mutableListOf<VideoGroupBean>()

    // the daily file count of the member's package; -1 until the member info is loaded
    var memberLimit = -1
    /**
     * The same string as the type extra that compress sends.
     */
    val limitMessage = "videocompress"
    val maxSelectCount = 5

    /**
     * Recomputed on every read by walking all groups. The !! operators mean that a group with a
     * null list, or a video with a null isCheck, throws.
     */
    val selectedCount: Int
        get() = groups.sumOf { group -> group.list!!.count { it.isCheck!! } }

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_video)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        findViewById<ImageView>(R.id.activity_find_video_back).setOnClickListener { finish() }
        // groupBy keeps first-seen order, so the groups appear in the order their first video was
        // returned.
        AppUtils.queryVideos().groupBy { it.origin }.forEach { (origin, videos) ->
            val group = VideoGroupBean()
            group.data = origin
            group.list = videos
            groups.add(group)
        }
        // The empty view is decided once, here; nothing later in this class toggles it.
        findViewById<View>(R.id.activity_find_video_nofile).visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        val rv = findViewById<RecyclerView>(R.id.activity_find_video_rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = VideoTitleAdapter(this, groups)
        findViewById<TextView>(R.id.activity_find_video_ok).setOnClickListener { compress() }
        // The button label starts at 压缩(0); afterwards updateSelectedCount writes whatever count
        // its caller passes.
        updateSelectedCount(0)
        if (App.countO != 0) {
            reloadMemberInfo()
        }
    }

    fun updateSelectedCount(count: Int) {
        findViewById<TextView>(R.id.activity_find_video_ok).text = "压缩($count)"
    }

    fun reloadMemberInfo() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 1) {
                    // A code other than 1 leaves memberLimit untouched. When code is 1, a null
                    // anywhere along the vip chain gives 0 rather than -1, so -1 only ever means
                    // "not loaded".
                    memberLimit = it.data?.vip?.package_auth?.file_limit_num?.toInt() ?: 0
                }
            }, { FindVideoActivityErrorHandler(it) })
    }

    private fun compress() {
        // Flattens the ticked videos of all groups, in group order, into FileInForBean copies that
        // carry only name, path and size.
        val checked = mutableListOf<FileInForBean>()
        groups.forEach { group ->
            group.list!!.filter { it.isCheck!! }.forEach {
                val bean = FileInForBean()
                bean.name = it.fileName
                bean.path = it.path
                bean.size = it.size
                checked.add(bean)
            }
        }
        if (checked.isEmpty()) {
            ToastUtil.show("没有选择文件!")
            return
        }
        val intent: Intent
        // Exactly one video goes to the single-file screen with an empty password. Two or more
        // need a login and go to the batch screen. For example, with 3 ticked while logged out,
        // the login dialog shows and nothing starts.
        if (checked.size == 1) {
            intent = Intent(this, PdfCompressActivity::class.java)
            intent.putExtra("data", Gson().toJson(checked[0]))
            intent.putExtra("password", "")
        } else {
            if (!LoginUtils.isLoggedIn()) {
                showLoginDialog()
                return
            }
            intent = Intent(this, PiLiangActivity::class.java)
            intent.putExtra("data", Gson().toJson(checked))
        }
        // Both targets receive the same title and type extras.
        intent.putExtra("title", "视频压缩")
        intent.putExtra("type", "videocompress")
        startActivity(intent)
        // This screen closes once the job screen starts, so going back from the job screen skips
        // it.
        finish()
    }
}
