/*
 * Previews a list of local files as a horizontally paged, zoomable image viewer. It shows the
 * title, extension and size of the file on screen, and offers share and save actions. onCreate
 * parses the JSON "data" extra into fileList and reads the start index "pos", then calls initList,
 * which depends on both. selectPos tracks the page on screen and is the index both actions use.
 * Share and save run only when App.memberFlagA is "1"; otherwise OpenVipActivity is opened with
 * handleType. Saving copies the file on a worker thread, then posts message 3 to the main-thread
 * handler to finish up.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R.id
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean
import com.example.yinleme.zhuanzhuandashi.widget.CustomRecyclerView
import com.example.yinleme.zhuanzhuandashi.widget.ZoomPanImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.FileUtils
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.FileTypeHelper
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ToastUtil
import java.io.File

class ImageYuLan2Activity : BaseActivity<BasePresenter>() {
    /**
     * Index of the page currently on screen; the scroll listener and initList keep it in step with
     * the list, and share/save read it.
     */
    var selectPos = 0
    /**
     * Start index taken from the "pos" extra; it must be a valid index into fileList.
     */
    var initialPos = 0
    private var adapter: BaseQuickAdapter<FolderFileBean, BaseViewHolder>? = null
    var fileList = mutableListOf<FolderFileBean>()
    var placeholder = ""
    var fileType = "zip"
    var currentPath = ""//当前文件的path
    /**
     * Passed through unchanged to OpenVipActivity when a non-member taps share or save.
     */
    var handleType=""

    override fun createPresenter() = BasePresenter()
    fun initList() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<CustomRecyclerView>(id.activity_image_yulan2_rv).layoutManager =
            layoutManager
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById<CustomRecyclerView>(id.activity_image_yulan2_rv))
        adapter = object : BaseQuickAdapter<FolderFileBean, BaseViewHolder>(
            R.layout.item_image_details2, fileList
        ) {
            override fun convert(helper: BaseViewHolder?, item: FolderFileBean?) {
                val imageView = helper?.getView<ZoomPanImageView>(R.id.item_image_details_image2)
                val tvPos = helper?.getView<TextView>(R.id.item_image_details_pos2)
                // Each page draws its own counter from its adapter position, e.g. the first of
                // four files reads "1/4".
                tvPos!!.text = "${helper?.layoutPosition!! + 1}/${fileList.size}"
                Logger.log("进来了showImageDialog：$item")
                ImageLoader.load(item?.path, imageView, R.drawable.image_default)
                // A lone file needs no counter, so it is hidden.
                if (fileList.size == 1) {
                    tvPos.visibility = View.GONE
                }
                // Ties paging to zoom: zooming in passes false to the list's setScroll, and
                // zooming back out passes true. A pan gesture on an enlarged image therefore does
                // not also flip pages.
                imageView!!.setOnZoomListener(object : ZoomPanImageView.OnZoomListener {
                    override fun onZoomChanged(isZoomedIn: Boolean) {
                        findViewById<CustomRecyclerView>(id.activity_image_yulan2_rv).setScroll(
                            !isZoomedIn
                        )
                    }


                })
                // Item clicks are consumed without any action
                helper.itemView?.setOnClickListener {
                }
            }

        }
        findViewById<CustomRecyclerView>(id.activity_image_yulan2_rv).adapter =
            adapter
        findViewById<CustomRecyclerView>(id.activity_image_yulan2_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The details are rewritten only when the settled page differs from selectPos, so
                // repeated state changes on the same page do nothing.
                val position = layoutManager.findFirstVisibleItemPosition()
                if (selectPos != position) {
                    selectPos = position
                    currentPath = fileList[selectPos].path

                    //更新详情
                    findViewById<TextView>(id.activity_image_yulan2_title).text =
                        AppUtils.getFileNameFromPath(fileList[selectPos].path)
                    findViewById<TextView>(id.activity_image_yulan2_geshi).text =
                        AppUtils.getFileExtension(fileList[selectPos].path)
                    findViewById<TextView>(id.activity_image_yulan2_size).text =
                        AppUtils.formatFileSize(
                            AppUtils.getFileSize(
                                File(fileList[selectPos].path)
                            )
                        )
                }
            }

        })
        // scrollToPosition is only needed for a non-zero start, because selectPos already defaults
        // to 0 and the list naturally opens at index 0.
        if (initialPos != 0) {
            findViewById<CustomRecyclerView>(id.activity_image_yulan2_rv).scrollToPosition(
                initialPos
            )
            selectPos = initialPos
            currentPath = fileList[selectPos].path
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_yulan2)
        findViewById<View>(id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this@ImageYuLan2Activity)
        findViewById<ImageView>(id.activity_image_yulan2_back).setOnClickListener { finish() }
        // toString turns a missing extra into the text "null" rather than null.
        handleType = intent.getStringExtra("handleType").toString()
        var type = object : TypeToken<List<FolderFileBean>>() {}.type
        fileList = Gson().fromJson<Any>(
            intent.getStringExtra("data"), type
        ) as MutableList<FolderFileBean>
        initialPos = intent.getIntExtra("pos", 0)
        // Labels are filled here for the starting file, because the scroll listener only updates
        // them after a page change.
        currentPath = fileList[initialPos!!].path
        findViewById<TextView>(id.activity_image_yulan2_geshi).text =
            AppUtils.getFileExtension(currentPath)
        findViewById<TextView>(id.activity_image_yulan2_size).text = AppUtils.formatFileSize(
            AppUtils.getFileSize(
                File(currentPath!!)
            )
        )
        findViewById<TextView>(id.activity_image_yulan2_title).text =
            AppUtils.getFileNameFromPath(currentPath)

        // Shares the file at selectPos, which the scroll listener keeps current.
        findViewById<RelativeLayout>(id.activity_image_yulan2_share).setOnClickListener {
            Logger.log("newFileList[selectPos].path:" + fileList[selectPos].path)
            if (App.memberFlagA == "1") {
                shareFile(fileList[selectPos].path)
            } else {
                var intent=Intent(this,OpenVipActivity::class.java)
                intent.putExtra("handleType",handleType)
                startActivity(intent)
            }
        }
        findViewById<RelativeLayout>(id.activity_image_yulan2_save).setOnClickListener {
            if (App.memberFlagA == "1") {
                saveInBackground(fileList[selectPos].path)
            } else {
                var intent=Intent(this,OpenVipActivity::class.java)
                intent.putExtra("handleType",handleType)
                startActivity(intent)
            }
        }
        initList()
    }

    /**
     * Re-checked on every resume, so the VIP badges hide after the user returns from
     * OpenVipActivity as a member.
     */
    override fun onResume() {
        super.onResume()
        if (App.memberFlagA == "1") {
            findViewById<ImageView>(id.activity_image_yulan2_share_text_vip).visibility = View.GONE
            findViewById<ImageView>(id.activity_image_yulan2_save_vip).visibility = View.GONE
        } else {
            findViewById<ImageView>(id.activity_image_yulan2_share_text_vip).visibility = View.VISIBLE
            findViewById<ImageView>(id.activity_image_yulan2_save_vip).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing if the file no longer exists. The content URI uses the authority
     * "<packageName>.fileprovider", which must match a FileProvider declared by the app. The MIME
     * type is taken from the path so the chooser lists suitable apps.
     */
    fun shareFile(path: String) {
        if (File(path).exists()) {
            val intent = Intent(Intent.ACTION_SEND)
            val packageManager = packageManager
            val info = packageManager.getPackageInfo(packageName, 0)
            var pagename = info.packageName
            val uri = FileProvider.getUriForFile(
                this@ImageYuLan2Activity,
                "$pagename.fileprovider",
                File(path)
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = FileTypeHelper.getInstance().getMimeType(path)
            startActivity(Intent.createChooser(intent, "分享$path" + "到"))
        }
    }

    /**
     * The copy runs off the main thread. Message what=3 then goes to the handler, which hides the
     * loading state and toasts on the main thread.
     */
    fun saveInBackground(path: String) {
        Thread(Runnable {
            saveFile(path)
            val message = Message()
            message.what = 3
            handler.sendMessage(message)
        }).start()
    }

    /**
     * Builds a unique album name from the camera directory, the current milliseconds and the
     * original extension. For example, a.png at 12345 ms becomes "<cameraDir>12345_转转大师.png".
     */
    fun saveFile(path: String) {
        val newPath =
            AppUtils.getCameraDir() + System.currentTimeMillis() + "_转转大师." + AppUtils.getFileExtension(
                path
            )
        Logger.log("newPaht===" + newPath)
        FileUtils.copy(path, newPath)
        Logger.log("newPath:" + newPath)
        // Media scanning makes the new copy visible to gallery apps.
        AppUtils.scanFile(this@ImageYuLan2Activity, newPath)
        ToastUtil.show("文件已保存到相册")
    }

    /**
     * Handler() binds to the looper of the thread creating it; as a field initializer that is the
     * activity's main thread, so handleMessage can touch views.
     */
    val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 3) {
                hideLoading()
                ToastUtil.show("已保存到相册!")
            }
        }
    }
}
