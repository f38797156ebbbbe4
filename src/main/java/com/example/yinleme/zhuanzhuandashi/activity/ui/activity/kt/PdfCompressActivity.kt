/*
 * Compresses one file passed in as JSON in the "data" extra, with the mode chosen by the "title"
 * extra. Image and video modes work on the device: a worker thread re-encodes a Bitmap as JPEG or
 * runs an FFmpegKit command, records the job through the API, then posts message 1 to the shared
 * handler. That handler opens ConvertSuccessActivity when compressed is true and reports status
 * "2" when it is not. PDF, Word and PPT modes fetch a service address and hand a multipart upload
 * to ConvertManager. In video mode an FFprobe thread reads the source height and posts message 3
 * to fill the resolution grid, while an IJK preview player and Rx interval timers drive the
 * playback and loading displays.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import unnamed.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.bean.TitleSelectBean
import com.example.yinleme.zhuanzhuandashi.manager.VideoPlayerIJK
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

import tv.danmaku.ijk.media.player.IMediaPlayer

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFprobeKit
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.ApiClient
import unnamed.BasePresenter
import unnamed.CachePathUtil
import unnamed.ConvertManager
import unnamed.FileNameTextWatcher
import unnamed.FileTypeHelper
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.LoginUtils
import unnamed.PermissionHelper
import unnamed.HandleTypeManager
import unnamed.ToastUtil
import unnamed.VideoPlayerListener

/**
 * Keeps all screen state in fields. Worker threads write compressed, videoWidth, originalHeight
 * and scaleHeight, and they return control to the main thread only through handler messages.
 */
class PdfCompressActivity : BaseActivity<BasePresenter>() {
    /**
     * Decoded with rotation applied in onCreate, and only in image mode. startCompress and
     * showPngHintDialog dereference it with !!, so only the image branch may reach
     * compressImageAsync.
     */
    var bitmap: Bitmap? = null  //需要压缩的图片
    var dialog: AlertDialog? = null  //弹窗
    /**
     * Starts false. compressBitmapToFile sets it after a successful write, and startCompressThread
     * sets it when FFmpeg returns 0. Handler message 1 reads it to choose between the success
     * screen and the failure report.
     */
    var compressed: Boolean = false //是否压缩完毕
    /**
     * Filled by startProbeThread. onPrepared declares a local of the same name, so the player
     * callback never changes this field.
     */
    var videoWidth: Int = 0
    /**
     * Read from the probed video stream. If the probe throws it keeps its old value, and message 3
     * then builds its label from that value, for example "0P".
     */
    var originalHeight: Int = 0 //原视频分辨率
    /**
     * Passed to FFmpeg as the height in -vf scale=-2:scaleHeight. The probe sets it to the source
     * height, and a tap on a grid item replaces it with that item's number, for example "480P"
     * gives 480.
     */
    var scaleHeight: Int = 0//压缩目标分辨率
    /**
     * Built in onCreate only in video mode and null otherwise, so the ?. calls in the handler do
     * nothing in other modes.
     */
    var caoZuoAdapter: BaseQuickAdapter<*, *>? = null//分辨率选择适配器
    /**
     * Created in initVideoPlayer and handed to the player. onPrepared resizes it to fit the video.
     */
    var surfaceView: SurfaceView? = null

    /**
     * Hook required by BaseActivity; this screen uses a plain BasePresenter.
     */
    override fun createPresenter(): BasePresenter {
        return BasePresenter()
    }

    /**
     * Set in onPrepared from the player's duration. It becomes the preview seek bar's max and the
     * upper bound that the progress timer compares currentPosition against.
     */
    var duration = 0// 视频总长度
    /**
     * Tracks whichever Rx interval is running, either the preview progress timer or the
     * compression loading timer. Both of them call disposeTimer in onSubscribe before storing
     * their own Disposable, so starting one stops the other.
     */
    var disposable: Disposable? = null//定时器
    /**
     * Set true on completion or error, so the play button then calls resume() instead of start().
     */
    var paused = false//是否暂停
    /**
     * Main-thread receiver for the worker threads, since the no-argument Handler binds to the
     * Looper of the thread that builds the activity. Code 1 ends a compression, code 2 only hides
     * loading, and code 3 applies the probe result to the grid.
     */
    val handler = object:Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1->{

                    // The loading timer shows a percentage only for its first 60 ticks, so the
                    // text is forced to 100% before the outcome appears.
                    updateLoadingProgress("100%")
                    // Stops the loading timer so a later tick cannot overwrite the 100% text.
                    disposable?.let {
                        if(it.isDisposed){

                        }else{
                            disposable?.dispose()
                        }
                    }
                    // compressed was set by the worker thread that posted this message. That
                    // thread sets it before sending, so the main thread sees the final value here.
                    if(compressed){
                        Logger.log("activity_pdf_compress_size:"+findViewById<TextView>(R.id.activity_pdf_compress_size).text)

                        // Success hands the output path, title, fileKey and type to the result
                        // screen. orginsize is the formatted size of the source file.
                        val intent  = Intent(this@PdfCompressActivity, ConvertSuccessActivity::class.java)
                        intent.putExtra("path",savePath)
                        intent.putExtra("title",title)
                        intent.putExtra("down","")
                        intent.putExtra("filekey",fileKey)
                        intent.putExtra("type",type)
                            intent.putExtra("orginsize",AppUtils.formatFileSize(fileInfo?.size!!).toString())
                        startActivity(intent)
                        // Finishes this screen so Back does not return to a finished compression.
                        finish()
                    }else{
                        //上报失败！
                        reportStatus("2")
                        // This branch also covers FFmpeg being skipped for a quoted path and any
                        // exception swallowed in compressBitmapTask.
                        ToastUtil.show("压缩失败!")
                    }
                    // Runs on both branches, so the loading dialog always closes once a
                    // compression ends.
                    hideLoading()
                }
                2->{
                    hideLoading()
                }
                3->{
                    // Builds a label from the probed height. For example, 720 gives "720P", which
                    // is already in resolutions, so that grid item is checked. 1080 gives "1080P",
                    // which is not, so a new checked item is added.
                    var realHe = "P"
                    realHe = "${originalHeight}$realHe"
                    if(resolutions.contains(realHe)){
                        titleList.forEachIndexed { _, it ->
                            if(realHe == it.title){
                                it.isCheck = true
                            }
                        }
                    }else{
                        val it = TitleSelectBean()
                        it.title = realHe
                        it.isCheck = true
                        // Inserting at index 0 puts the source resolution first in the grid.
                        titleList.add(0,it)
                    }
                    // Redraws the grid so the newly checked item shows its highlighted style.
                    caoZuoAdapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.activity_pdf_compress_video_size).text="原视频分辨率:$realHe"
                    // Closes the loading dialog that onCreate opened before starting the probe.
                    hideLoading()

                }
            }
        }
    }

    //为 true 时下一次准备完成回调会初始化预览
    var prepared = true

    /**
     * Sets up the preview: a full-size SurfaceView with surface callbacks, a player listener that
     * sizes the surface and starts the progress timer, then the video path, then the play and
     * pause buttons. onCreate calls it once, in video mode only, after fileInfo is set, because
     * setVideoPath reads fileInfo.path.
     */
    fun initVideoPlayer(){
        surfaceView = SurfaceView(this)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        surfaceView?.layoutParams = params
        val holder: SurfaceHolder = surfaceView!!.holder
        holder.addCallback(object :SurfaceHolder.Callback{
            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                Logger.log("VideoPlayerListener surfaceChanged")
                // Runs each time the surface size changes, including after onPrepared resizes it
                // through its layout params, and resumes playback each time.
                findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)?.resume()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }

        })
        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)?.setListener(object :VideoPlayerListener(){
            override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
                Logger.log("VideoPlayerListener onBufferingUpdate")
            }

            override fun onCompletion(mp: IMediaPlayer?) {
                Logger.log("VideoPlayerListener onCompletion")
                // Marks playback as paused, stops the timer and moves the bar to its max, so the
                // next tap on play calls resume().
                paused = true
                disposeTimer()
                findViewById<SeekBar>(R.id.activity_video_yu_lan_progressbar).progress = duration
                setPlayingUi(false)
            }

            override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                Logger.log("VideoPlayerListener onError")
                // Playback errors return the UI to the play state. The next tap on play then calls
                // resume(), because paused is now true.
                setPlayingUi(false)
                paused = true
                return false
            }

            override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                Logger.log("VideoPlayerListener onInfo")
                return false
            }

            override fun onPrepared(mp: IMediaPlayer?) {
                // The flag alternates. The first onPrepared runs the setup and clears it, the next
                // one only sets it back, so the setup runs on every second callback.
                if(prepared){
                    Logger.log("VideoPlayerListener onPrepared")
                    prepared = false
                    // Local copies that are rescaled below to fit the surface. They shadow the
                    // field of the same name.
                    var videoWidth = mp!!.videoWidth
                    var videoHeight = mp.videoHeight
                    Logger.log("videoWidth==$videoWidth /videoHeight==$videoHeight")
                    surfaceView!!?.let { surfaceView ->
                        var scale = 0f//缩放大小比例
                        // Fits the video by one dimension. With a 1000×600 surface, a 1920×1080
                        // video has height above 600, so scale is 600/1080 and the size becomes
                        // 1066×600. A 640×360 video takes the third branch and grows to 1066×600.
                        // A video exactly 600 tall and at most 1000 wide keeps its size.
                        if (videoHeight > surfaceView.height) {
                            scale = surfaceView.height / videoHeight.toFloat()
                            //判断比例，按照比例计算另一个高度
                            var startHeight: Int = surfaceView.height
                            var startWidth: Int = (videoWidth * scale).toInt()
                            videoHeight = startHeight
                            videoWidth = startWidth
                        } else if (videoWidth > surfaceView.width) {
                            scale = surfaceView.width / videoWidth.toFloat()
                            //判断比例，按照比例计算另一个高度
                            var startWidth: Int = surfaceView.width
                            var startHeight: Int = (videoHeight * scale).toInt()
                            videoWidth = startWidth
                            videoHeight = startHeight
                        }else if(videoHeight < surfaceView.height){
                            scale = surfaceView.height / videoHeight.toFloat()
                            //判断比例，按照比例计算另一个高度
                            var startHeight: Int = surfaceView.height
                            var startWidth: Int = (videoWidth * scale).toInt()
                            videoHeight = startHeight
                            videoWidth = startWidth
                        }
                        // Applies the fitted size, which triggers surfaceChanged and its resume()
                        // call.
                        val params = surfaceView.layoutParams as FrameLayout.LayoutParams
                        params.height = videoHeight
                        params.width = videoWidth
                        surfaceView.layoutParams = params
                        // Read only now, because the duration is available once the player is
                        // prepared.
                        duration = findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).duration.toInt()
                        Logger.log("maxJinDu==$duration")
                        findViewById<SeekBar>(R.id.activity_video_yu_lan_progressbar).max = duration
                        findViewById<TextView>(R.id.activity_video_yu_lan_alltime).text = AppUtils.formatDurationShort(duration.toLong())
                        setPlayingUi(true)
                        // Starts the 100 ms progress timer, which replaces any timer tracked in
                        // disposable.
                        startProgressTimer()
                        paused = false
                    }
                }else{
                    prepared = true
                }
            }

            override fun onSeekComplete(mp: IMediaPlayer?) {
                Logger.log("VideoPlayerListener onSeekComplete")
            }

            override fun onVideoSizeChanged(
                mp: IMediaPlayer?,
                width: Int,
                height: Int,
                sarNum: Int,
                sarDen: Int
            ) {
                Logger.log("VideoPlayerListener onVideoSizeChanged")
            }
        })
        // Gives the player both the file path and the surface it should render to.
        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)?.setVideoPath(fileInfo?.path,surfaceView)
        findViewById<ImageView>(R.id.activity_video_yu_lan_play).setOnClickListener {
            // status is read as true while playing. While playing, a tap pauses. Otherwise it
            // either resumes after pause or completion, or starts fresh.
            if(findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).status){
                findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).pause()
                disposeTimer()
                setPlayingUi(false)
            }else{
                if(paused){//从暂停回复
                    findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).resume()
                    startProgressTimer()
                }else{
                    findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).start()
                    startProgressTimer()
                }
                setPlayingUi(true)
            }
        }//开始播放
        // The pause button acts only while the player reports it is playing.
        findViewById<ImageView>(R.id.activity_video_yu_lan_btn_pause).setOnClickListener {
            if(findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).status){
                findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).pause()
                disposeTimer()
                setPlayingUi(false)
            }
        }//暂停播放
    }

    /**
     * Every 100 ms on the main thread, copies the player position into the preview seek bar and
     * the elapsed-time label. Because onSubscribe disposes the previous timer, calling this twice
     * does not leave two timers running.
     */
    fun startProgressTimer(){
        val timer = Observable.interval(100L, TimeUnit.MILLISECONDS)
        timer.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<Long> {
                override fun onComplete() {

                }
                override fun onNext(t: Long) {
                    Logger.log("video_yu_lan_view?.currentPosition:${findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)?.currentPosition}----${duration.toLong()}")
                    // Positions beyond duration are skipped, which keeps the bar at or below its
                    // max.
                    if(findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)?.currentPosition!! <= duration.toLong()){
                        findViewById<SeekBar>(R.id.activity_video_yu_lan_progressbar).progress = (findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)?.currentPosition!!).toInt()
                        findViewById<TextView>(R.id.activity_video_yu_lan_nowtime).text = AppUtils.formatDurationShort((findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view))?.currentPosition!!)
                    }
                }
                override fun onError(e: Throwable) {

                }
                override fun onSubscribe(d: Disposable) {
                    //保存订阅以便停止计时
                    disposeTimer()
                    disposable = d
                }
            })
    }

    /**
     * Disposes the tracked timer and clears the field. If the timer is already disposed, the
     * reference is left as it is.
     */
    fun disposeTimer(){
        disposable?.let {
            if(it.isDisposed){

            }else{
                disposable?.dispose()
                disposable = null
            }
        }
    }

    /**
     * Reads the extras, fills the header, branches on title into image or video setup, and wires
     * every listener. The OK button stays the only entry to compression, so all state it needs is
     * set here or in the listeners first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.qntpys.R.layout.activity_pdf_compress)
        // Sizes the spacer view to the status bar height so content starts below it.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        // Later lines call size!! and name!!, so the "data" extra must describe a file with both
        // fields set, or onCreate throws.
        fileInfo = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // The string templates turn a missing extra into the text "null" rather than a null value.
        title = "${intent.getStringExtra("title")}"
        password = "${intent.getStringExtra("password")}"
        type = "${intent.getStringExtra("type")}"
        AppUtils.refreshVipInfo()
        findViewById<TextView>(R.id.activity_pdf_compress_name).text = fileInfo?.name
        findViewById<TextView>(R.id.activity_pdf_compress_size).text = AppUtils.formatFileSize(fileInfo?.size!!)
        findViewById<TextView>(R.id.activity_pdf_compress_size3).text = "视频大小：${AppUtils.formatFileSize(fileInfo?.size!!)}"
        // Estimated output is size × quality%. For example, 10,000,000 bytes at the default 70
        // gives 7,000,000. The video command takes the same value, in bytes, as its -fs limit.
        findViewById<TextView>(R.id.activity_pdf_compress_size2).text = AppUtils.formatFileSize((fileInfo?.size!! * quality.toInt() * 0.01f).toLong())
        findViewById<TextView>(R.id.activity_pdf_compress_size).isSelected = true
        findViewById<TextView>(R.id.activity_pdf_compress_title).text = title

        if(title == "图片压缩"){
            // Takes the name up to its first dot, so "a.b.png" gives "a". The name must contain a
            // dot, because indexOf returns -1 otherwise and substring then throws.
            val name = "${fileInfo!!.name.substring(0,fileInfo!!.name.indexOf("."))}"
            findViewById<ImageView>(R.id.activity_pdf_compress_image).visibility = View.GONE
            findViewById<ImageView>(R.id.activity_pdf_compress_image2).visibility = View.VISIBLE
            ImageLoader.load(fileInfo?.path,findViewById<ImageView>(R.id.activity_pdf_compress_image2),com.example.yinleme.qntpys.R.drawable.image_default)
            // The rotated bitmap is what gets compressed later. The thumbnail above is loaded
            // separately from the path.
            bitmap = AppUtils.decodeRotatedBitmap(fileInfo!!.path, true)
            // Output is always JPEG, so every source except .jpeg gets a .jpg name, checked by
            // getUniqueName against App.downDir.
            saveName = if(fileInfo!!.name.lowercase().endsWith(".png")){//png的话会变成jpg，修改后缀名
                AppUtils.getUniqueName("${name}.jpg", App.downDir)
            }else if(fileInfo!!.name.lowercase().endsWith(".PNG")){
                AppUtils.getUniqueName("${name}.jpg", App.downDir)
            }else if(fileInfo!!.name.lowercase().endsWith(".jpeg")){
                AppUtils.getUniqueName("${name}.jpeg", App.downDir)
            }else if(fileInfo!!.name.lowercase().endsWith(".jpg")){
                AppUtils.getUniqueName("${name}.jpg", App.downDir)
            }else{
                AppUtils.getUniqueName("${name}.jpg", App.downDir)
            }
        }else{
            // Non-image modes show a type icon chosen from the file's extension instead of the
            // file itself.
            ImageLoader.load(FileTypeHelper.getInstance().getFileIcon(this, AppUtils.getFileExtension(fileInfo?.path),2),findViewById<ImageView>(R.id.activity_pdf_compress_image),com.example.yinleme.qntpys.R.drawable.image_default)
        }



        findViewById<ImageView>(R.id.activity_pdf_compress_back).setOnClickListener {
            finish()
        }
        if(title == "视频压缩"){
            // Attaches FileNameTextWatcher to the editable save-name field.
            findViewById<EditText>(R.id.activity_pdf_compress_video_saveName).addTextChangedListener(FileNameTextWatcher(findViewById<EditText>(R.id.activity_pdf_compress_video_saveName)))
            findViewById<LinearLayout>(R.id.activity_pdf_compress_pdfselect).visibility = View.GONE
            findViewById<ImageView>(R.id.activity_pdf_compress_image).visibility = View.GONE
            findViewById<TextView>(R.id.activity_pdf_compress_name).visibility = View.GONE
            findViewById<TextView>(R.id.activity_pdf_compress_size).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_video_yu_lan_video).visibility = View.VISIBLE
            val name = "${fileInfo!!.name.substring(0,fileInfo!!.name.indexOf("."))}"
            saveName = AppUtils.getUniqueName("$name.${AppUtils.getFileExtension(fileInfo!!.name)}", App.downDir)
            // The default name is a prefix plus the current time string. The OK button later reads
            // the edited field back into saveName, without an extension.
            saveName = "视频压缩_${AppUtils.getCurrentTimeString()}"
            findViewById<EditText>(R.id.activity_pdf_compress_video_saveName).setText(saveName)
            // The loading dialog stays up until the probe thread posts message 3.
            showLoadingDialog()
            startProbeThread()

            // Adds one unchecked grid item per preset. Message 3 later checks one or inserts the
            // source height.
            resolutions.forEachIndexed { index, it ->
                val bean = TitleSelectBean()
                bean.title = it
                titleList.add(bean)
            }

            // Five columns with vertical scrolling turned off, so seven or eight labels sit in two
            // fixed rows.
            val gridLayoutManager = object : GridLayoutManager(this@PdfCompressActivity,5) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            findViewById<RecyclerView>(R.id.activity_pdf_compress_video_rv).layoutManager = gridLayoutManager
            findViewById<RecyclerView>(R.id.activity_pdf_compress_video_rv).addItemDecoration(RecycleGridDivider(SizeUtils.dp2px(6f)))
            caoZuoAdapter = object : BaseQuickAdapter<TitleSelectBean, BaseViewHolder>(com.example.yinleme.qntpys.R.layout.item_video_type_list,titleList){
                override fun convert(
                    helper: BaseViewHolder?,
                    it: TitleSelectBean?
                ) {
                    // A checked item gets the yellow background with white text, and every other
                    // item gets the grey background.
                    helper?.getView<TextView>(com.example.yinleme.qntpys.R.id.item_video_type_list_text)?.text = it?.title
                    if(it?.isCheck == true){
                        helper?.getView<TextView>(com.example.yinleme.qntpys.R.id.item_video_type_list_text)?.background = ContextCompat.getDrawable(this@PdfCompressActivity, com.example.yinleme.qntpys.R.drawable.btn_ddd_yellow_bk_5)
                        helper?.getView<TextView>(com.example.yinleme.qntpys.R.id.item_video_type_list_text)?.setTextColor(Color.parseColor("#FFFFFF"))
                    }else{
                        helper?.getView<TextView>(com.example.yinleme.qntpys.R.id.item_video_type_list_text)?.background = ContextCompat.getDrawable(this@PdfCompressActivity, com.example.yinleme.qntpys.R.drawable.btn_eee_bg_3)
                        helper?.getView<TextView>(com.example.yinleme.qntpys.R.id.item_video_type_list_text)?.setTextColor(Color.parseColor("#999999"))
                    }
                    // Taps on the checked item are ignored. Otherwise only this position is
                    // checked, since layoutPosition indexes titleList, and the label's number
                    // becomes scaleHeight, for example "360P" gives 360.
                    helper?.itemView?.setOnClickListener{ _ ->
                        if(it?.isCheck == true)return@setOnClickListener
                        titleList.forEachIndexed { index, v ->
                            v.isCheck = index == helper?.layoutPosition
                        }
                        scaleHeight = (it!!.title!!).replace("P","").toInt()
                        // Notifying the adapter while RecyclerView is computing layout throws
                        // IllegalStateException, so in that case the refresh is posted to run
                        // afterwards.
                        if((findViewById<RecyclerView>(R.id.activity_pdf_compress_video_rv)?.isComputingLayout) == true){
                            findViewById<RecyclerView>(R.id.activity_pdf_compress_video_rv)?.post {
                                caoZuoAdapter?.notifyDataSetChanged()
                            }
                        }else{
                            caoZuoAdapter?.notifyDataSetChanged()
                        }
                    }
                }

            }
            findViewById<RecyclerView>(R.id.activity_pdf_compress_video_rv).adapter = caoZuoAdapter
            initVideoPlayer()//加载预览播放器
        }

        findViewById<ImageView>(R.id.activity_pdf_compress_video_delete).setOnClickListener {
            // Clears the save-name field. The OK button then refuses to continue until a name is
            // entered.
            if(findViewById<EditText>(R.id.activity_pdf_compress_video_saveName).text.toString().isNotEmpty()){
                findViewById<EditText>(R.id.activity_pdf_compress_video_saveName).setText("")
            }
        }

        findViewById<TextView>(R.id.activity_pdf_compress_video_size).setOnClickListener {

        }

        findViewById<SeekBar>(R.id.activity_pdf_compress_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Keeps quality at 5 or above. Progress 3 sets quality "5" and moves the bar to 5,
                // which calls this method again with 5.
                if(progress < 5){
                    quality = "5"
                    findViewById<SeekBar>(R.id.activity_pdf_compress_seekbar).progress = 5
                }else{
                    quality = "$progress"
                }
                // quality is stored as a string and parsed with toInt wherever it is used.
                findViewById<TextView>(R.id.activity_pdf_compress_number).text = "$quality%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The size estimate is refreshed only when the finger lifts, not on every step.
                findViewById<TextView>(R.id.activity_pdf_compress_size2).text = AppUtils.formatFileSize((fileInfo?.size!! * quality.toInt() * 0.01f).toLong())
            }

        })

        findViewById<SeekBar>(R.id.activity_video_yu_lan_progressbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to the released position. If playback was stopped, it also starts it along
                // with its timer.
                val nowjindu = seekBar?.progress
                findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).seekTo(nowjindu?.toLong()!!)
                if(!findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).status){
                    findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).start()
                    setPlayingUi(true)
                    startProgressTimer()
                }
            }
        })

        // Registers this activity with HandleTypeManager under the type extra.
        HandleTypeManager.getInstance().bind(this, type)
        // Checks in order: storage access, then login, then a non-empty video name, and each
        // failure returns early. Only then are image and video compressed on the device and other
        // modes sent to the server.
        findViewById<TextView>(R.id.activity_pdf_compress_ok).setOnClickListener {
            // On Android R and later the check is for all-files access. Without it, a dialog is
            // shown and the click stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    if (prefs.getBoolean("isRefusePermission",false)){
                        showStoragePermissionDialog()
                        return@setOnClickListener
                    }else{
                        showStoragePermissionDialog()
                        return@setOnClickListener
                    }
                }
            }else{
                // On older versions, READ_EXTERNAL_STORAGE is requested directly until
                // onRequestPermissionsResult records a denial by setting isCheckPermissions. After
                // that, the custom dialog is shown instead.
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (prefs.getBoolean("isCheckPermissions",false)) {
                        showPermissionDialog()
                        return@setOnClickListener //弹出自定义的权限申请弹窗
                    } else {
                        AppUtils.requestPermissions(this,storagePermissions)
                        return@setOnClickListener
                    }
                }
            }
            // An empty token means no user is signed in.
            if (app.token.isEmpty()) {
                showLoginDialog()
                return@setOnClickListener
            } else {
                if(title == "视频压缩"){
                    if(!findViewById<EditText>(R.id.activity_pdf_compress_video_saveName).text.toString().isNotEmpty()){
                        ToastUtil.show("请输入文件名!")
                        return@setOnClickListener
                    }else{
                        saveName = findViewById<EditText>(R.id.activity_pdf_compress_video_saveName).text.toString()
                    }
                }
                // Both branches show loading first. Local modes close it through handler message 1
                // or the PNG dialog, and server modes close it in requestServiceAddress.
                if(title == "视频压缩" || title == "图片压缩"){
                    showLoadingDialog()
                    startCompress()
                }else{
                    showLoadingDialog()
                    requestServiceAddress()
                }
            }
        }

        // A zero free count is treated as not yet loaded and is fetched only for a signed-in user.
        if(App.freeCountL == 0){//次数未知时从后台获取
            if(LoginUtils.isLoggedIn()){
                //已登录状态
                fetchFileCount("1")
            }
        }

        // Makes sure the download directory exists, because the output paths are built inside it.
        AppUtils.createDir(App.downDir)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player first, then stops any timer and the converter.
        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).release()
        disposeTimer()
        ConvertManager.getInstance().release()
        // File.delete removes a directory only when it is empty.
        File(CachePathUtil.getCachePath("")).delete()
    }

    /**
     * On a grant, creates the download directory. On the first denial, it only records
     * isCheckPermissions, so the next tap on OK shows the custom dialog. PermissionHelper is
     * cleared in every case.
     */
    override fun onRequestPermissionsResult(//申请权限的回调
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == App.channelCode){
            if (packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,this@PdfCompressActivity.packageName) == PackageManager.PERMISSION_GRANTED) {
                val dir = File(App.downDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            } else {
                if (prefs.getBoolean("isCheckPermissions",false)) {
                    showPermissionDialog()
                } else {
                    prefs.put("isCheckPermissions",true)
                }
            }
        }
        PermissionHelper.getInstance().clear()
    }

    /**
     * Runs when returning from the settings screens. For either request code, the download
     * directory is created once the matching storage access is granted.
     */
    override fun onActivityResult(//从设置页授权返回的回调
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("resultCode:" + resultCode + "----requestCode:" + requestCode)
        if (requestCode == 40001) {
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                val dir = File(App.downDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
        } else if (requestCode == 30003) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    val dir = File(App.downDir)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                }
            }
        }
    }

    /**
     * Stores the free count in App.freeCountL only when the response code is 1. onErrorReturn
     * turns a failed request into an empty FileCountBean, so the stream completes normally.
     */
    fun fetchFileCount(mType: String) {
        ApiClient.getApi()
            .getFileCount(app.extraId,"0","1","","0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                if(it != null){
                    if(it.code == 1){//成功
                        App.freeCountL = it.data
                    }
                }
            }
            .doOnError {
                hideLoading()
                if(mType == "2"){
                    ToastUtil.show("服务异常!")
                }
            }
            .subscribe()
    }

    /**
     * Records a local job under fileKey with the source file's length, channel, device model,
     * package and version name. It is fire-and-forget: errors become an empty BaseSocketBean and
     * the result is ignored.
     */
    fun uploadFile(handlerType: String, recordName: String) {
        val appPackageName = AppUtils.getAppPackageName()
        ApiClient.getApi()
            .addFileRecord(
                fileKey, recordName, "local", handlerType, FileUtils.getFileLength(fileInfo?.path!!).toString(),
                app.getChannel(), app.extraId, AppUtils.getDeviceModel(), appPackageName, com.blankj.utilcode.util.AppUtils.getAppVersionName()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext { }
            .doOnError { }
            .subscribe()
    }

    /**
     * Server path for PDF, Word and PPT. On code 1 with data present, it passes the address, the
     * multipart body and the API path to ConvertManager, which writes progress into the hint and
     * redownload views. Otherwise it shows the server message or a failure toast.
     */
    fun requestServiceAddress(){
        ApiClient.getApi()
            .getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ServiceAddressBean() }
            .doOnNext {
                hideLoading()
                if(it!=null){
                    if(it.code == 1){//成功
                        if(it.data != null){
                            ConvertManager.getInstance().startConvert(this,fileInfo,it,findViewById<TextView>(R.id.activity_pdf_compress_hint),title,buildMultipartBody(it),getApiPath(),type,findViewById<TextView>(R.id.activity_pdf_compress_redown))
                        }else{
                            ToastUtil.show("获取转换地址失败!")
                        }
                    }else{
                        ToastUtil.show(it.msg)
                    }
                }else{
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError {
                hideLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * Builds the upload form: user id, the AppSecret and serverid from the address response, a
     * file_key, an optional page limit, the mode's quality field, and the file itself.
     */
    fun buildMultipartBody(bean: ServiceAddressBean):MultipartBody{
        // Twenty random decimal digits, hashed with MD5, become file_key.
        var salt = ""
        // Each step adds one digit from 0 to 9, so salt ends up as a 20-character digit string
        // before hashing.
        for(i in 0 until 20){
            salt += ((Math.random() * 10).toInt())
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", app.loginUserId)
            .addFormDataPart("AppSecret", bean.data.appSecret)
            .addFormDataPart("serverid", bean.data.serverid)
            .addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(salt))
        // page_value is sent only when LoginUtils asks for a page limit and the user is not
        // flagged as a member.
        if(LoginUtils.needPageLimit(this) && App.memberFlagA == "0"){
            builder.addFormDataPart("page_value",App.flagW.toString())
        }
        // Field names differ by mode. PDF sends quality and password, Word and PPT send quality,
        // images send data_quality, and video sends no extra field.
        when(title){
            "PDF压缩" -> {
                builder.addFormDataPart("quality", quality)
                builder.addFormDataPart("password", password)
            }
            "Word压缩" -> {
                builder.addFormDataPart("quality", quality)
            }
            "PPT压缩" -> {
                builder.addFormDataPart("quality", quality)
            }
            "视频压缩" -> {

            }
            "图片压缩" -> {
                builder.addFormDataPart("data_quality", quality)
            }
        }

        val file = File(fileInfo!!.path)
        // The file part streams the source file as application/octet-stream under its own name.
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, body)
        return builder.build()
    }


    fun getApiPath():String{
        // Maps each mode title to its server path. Any other title gives an empty path.
        return when(title){
            "PDF压缩" -> {
                "/pdf/compress"
            }
            "Word压缩" -> {
                "/doc/wordcompress"
            }
            "PPT压缩" -> {
                "/doc/pptcompress"
            }
            "视频压缩" -> {
                "/doc/videocompress"
            }
            "图片压缩" -> {
                "/img/compress"
            }
            else -> {""}
        }
    }

    /**
     * Updates the record stored under fileKey with the given status. The handler sends "2" when a
     * local compression fails. Errors are swallowed.
     */
    fun reportStatus(status:String){
        ApiClient.getApi()
            .updateRecord(fileKey, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext {
            }
            .doOnError {
            }
            .subscribe()
    }

    fun startCompress(){
        if(title == "视频压缩"){
            // The video key is a lowercase MD5 of the extra id, the output name with its
            // extension, the current millis and ten random characters, so repeated runs get
            // different keys.
            fileKey = EncryptUtils.encryptMD5ToString("${app.extraId}${saveName}.${AppUtils.getFileExtension(fileInfo!!.name)}${System.currentTimeMillis()}${AppUtils.randomString(10)}").lowercase()
            uploadFile("videocompress","${saveName}.${AppUtils.getFileExtension(fileInfo!!.name)}")
            // Keeps the source extension. For example, saveName "clip" with source "a.mp4" gives
            // downDir + "clip.mp4", so downDir must end with a separator.
            savePath = "${App.downDir}${saveName}.${AppUtils.getFileExtension(fileInfo!!.name)}"
            Logger.log("savePath:"+savePath)
            updateLoadingText("正在压缩...")
            // The loading timer starts before the thread. It replaces the preview progress timer
            // tracked in disposable.
            startTimer()
            startCompressThread()

        }else if(title == "图片压缩"){
            // Quality 70 becomes a ratio of 0.7. PNG sources hide loading and ask first, because
            // the output will be JPEG.
            if(fileInfo!!.name.lowercase().endsWith(".png")){
                hideLoading()
                showPngHintDialog(bitmap!!,quality.toInt()*0.01f)
            }else{
                updateLoadingText("正在压缩...")
                compressImageAsync(bitmap!!, quality.toInt()*0.01f) //异步压缩
            }
        }
    }

    /**
     * One AlertDialog instance is reused across calls, and its content is set again each time it
     * is shown. Confirming compresses, and cancelling dismisses without starting anything.
     */
    fun showPngHintDialog(bitmap:Bitmap, sizeRatio: Float){
        if(dialog == null){
            dialog = AlertDialog.Builder(this).create()
        }
        dialog?.show()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        val window = dialog?.window
        window?.setContentView(com.example.yinleme.qntpys.R.layout.dialog_caozuo_hint)
        window?.setBackgroundDrawableResource(com.example.yinleme.qntpys.R.color.transparency)
        // Clearing these two flags makes the dialog window focusable and allows the input method.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val text = window?.findViewById<TextView>(com.example.yinleme.qntpys.R.id.dialog_caozuo_hint_text)
        val cancel = window?.findViewById<TextView>(com.example.yinleme.qntpys.R.id.dialog_caozuo_hint_cancel)
        val ok = window?.findViewById<TextView>(com.example.yinleme.qntpys.R.id.dialog_caozuo_hint_ok)
        text?.text = "png压缩后将会变成jpg格式，是否需要压缩？"

        ok?.setOnClickListener{
            showLoadingDialog()
            updateLoadingText("正在压缩...")
            compressImageAsync(bitmap, sizeRatio) //异步压缩
            dialog?.dismiss()
        } //确定
        cancel?.setOnClickListener {
            dialog?.dismiss()
        } //取消
    }

    fun compressImageAsync(bitmap: Bitmap,sizeRatio: Float) {
        // Both ways in (a JPEG at once, a PNG after its confirmation) record the job first.
        fileKey = EncryptUtils.encryptMD5ToString("${app.extraId}${saveName}${System.currentTimeMillis()}${AppUtils.randomString(10)}").lowercase()
        uploadFile("imagecompress",saveName)
        // The encoding loop and the file write run on a plain thread, away from the main thread.
        Thread {
            compressBitmapTask(bitmap, sizeRatio)
        }.start()
    }

    /**
     * Any exception from the compression is swallowed. Message 1 is sent in every case, so the
     * handler always closes loading and decides the outcome from compressed.
     */
    fun compressBitmapTask(bitmap: Bitmap, sizeRatio: Float) {
        try {
            compressBitmapToFile(bitmap, sizeRatio)
        } catch (e: Exception) { }

        val msg = Message().apply { what = 1 }
        handler.sendMessage(msg)
    }

    /**
     * Encodes at JPEG quality 100, then lowers the quality until the bytes fit the target, and
     * writes the last attempt to savePath.
     */
    fun compressBitmapToFile(bitmap: Bitmap,sizeRatio: Float) {
        val outputStream = ByteArrayOutputStream()
        val format = Bitmap.CompressFormat.JPEG
        // JPEG has no alpha, so transparent PNG pixels are turned white before encoding.
        val bmp = (if(fileInfo!!.name.lowercase().endsWith(".png")){
            AppUtils.replacePixelColor(bitmap, Color.TRANSPARENT, Color.WHITE)
        }else{
            bitmap
        })
        bmp.compress(format, 100, outputStream)

        // The target is the source file's length scaled by sizeRatio, for example 0.7 of it at quality 70.
        val targetSize = (FileUtils.getFileLength(fileInfo?.path!!)*sizeRatio).toLong()
        var currentQuality = 90
        val stepQuality = 5

        // After the encode at 100, tries 90, 85 and so on down to 5, then 0, and stops after 0. If
        // even quality 0 is above the target, that last result is still written.
        while (outputStream.toByteArray().size > targetSize) {
            outputStream.reset()
            bmp.compress(format, currentQuality, outputStream)
            if (currentQuality < 5) break
            currentQuality -= stepQuality
        }

        // saveName already carries its extension in image mode, so the path is downDir + saveName.
        savePath = "${App.downDir}$saveName"
        val file = File(savePath)
        try {
            // A failed write returns early and leaves compressed false.
            file.outputStream().apply {
                write(outputStream.toByteArray())
                flush()
                close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Reaching this line marks success. A failed write or an exception thrown above leaves the flag false.
        compressed = true
    }

    /**
     * Shows exactly one of the play and pause buttons.
     */
    fun setPlayingUi(playing:Boolean){
        if(playing){
            findViewById<ImageView>(R.id.activity_video_yu_lan_play).visibility = View.GONE
            findViewById<ImageView>(R.id.activity_video_yu_lan_btn_pause).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.activity_video_yu_lan_play).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_video_yu_lan_btn_pause).visibility = View.GONE
        }
    }//设置状态UI

    /**
     * Reads the first stream, or the second when the first uses the aac or mp3 codec, and stores
     * its width and height. A missing stream or a non-numeric value throws, leaving the fields as
     * they were. Message 3 is sent either way. For example, streams [aac, 1280×720] give 1280 and
     * 720.
     */
    fun startProbeThread(){
        Thread{
            try {
                val ffprobe = FFprobeKit.getMediaInformation(fileInfo?.path!!).mediaInformation
                if (ffprobe.allProperties.optJSONArray("streams").getJSONObject(0).optString("codec_name") == "aac" || ffprobe.allProperties.optJSONArray("streams").getJSONObject(0).optString("codec_name") == "mp3") {//第一路是音频流时取第二路
                    videoWidth = ffprobe.allProperties.optJSONArray("streams").getJSONObject(1).optString("width").toInt()
                    originalHeight = ffprobe.allProperties.optJSONArray("streams").getJSONObject(1).optString("height").toInt()
                } else {
                    videoWidth = ffprobe.allProperties.optJSONArray("streams").getJSONObject(0).optString("width").toInt()
                    originalHeight = ffprobe.allProperties.optJSONArray("streams").getJSONObject(0).optString("height").toInt()
                }
                // The default target is the source height, so compressing without picking a preset
                // keeps the resolution.
                scaleHeight = originalHeight     //压缩目标分辨率
            } catch (e: Exception) {
            }
            val msg = Message().apply {
                what = 3
            }
            handler.sendMessage(msg)
        }.start()
    }

    /**
     * Runs FFmpeg on a new thread and posts message 1 afterwards, whether or not the command ran.
     */
    fun startCompressThread(){
        Thread{
            val inputPath = fileInfo?.path!!
            val msg = Message().apply {
                what = 1
            }
            // Both paths are wrapped in single quotes in the command, so a path containing one
            // skips FFmpeg, and compressed stays false.
            if(canBeQuoted(inputPath) && canBeQuoted(savePath)){
                // -fs caps the output size in bytes, for example 10,000,000 at quality 70 gives
                // 7000000. scale=-2 keeps the aspect ratio with an even width, and -y overwrites
                // an existing file.
                val command = "-i '${inputPath}' -fs ${(fileInfo?.size!! * quality.toInt() * 0.01f).toLong()} -vf scale=-2:${scaleHeight} -y '${savePath}'"
                Logger.log("comm==$command")
                val returnCode = FFmpegKit.execute(command)
                    .returnCode
                // Only return code 0 counts as success.
                if(returnCode.value == 0){
                    compressed = true
                }
            }
            handler.sendMessage(msg)
        }.start()
    }

    //单引号内的参数不能再包含单引号
    private fun canBeQuoted(value: String): Boolean {
        return !value.contains('\'')
    }

    /**
     * Ticks once per second on the main thread and shows formatPercent(t, 60) for ticks 0 through
     * 60, for example 30 of 60 at t = 30. Later ticks dispose the tracked timer.
     */
    fun startTimer(){
        Observable.interval(1L, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread())
            .subscribe (object : Observer<Long> {
                override fun onComplete() {

                }
                override fun onNext(t: Long) {
                    if(t <= 60L){
                        val percent = AppUtils.formatPercent(t.toInt(), 60)
                        updateLoadingProgress(percent)
                    }else{
                        //超过60秒后停止计时
                        if(disposable == null){
                        }else{
                            if(disposable?.isDisposed == true){
                            }else{
                                disposable?.dispose()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {
                    //保存订阅以便停止计时
                    disposeTimer()
                    disposable = d
                }
            })
    }

    /**
     * Grid presets. Dropping the trailing "P" gives the target height.
     */
    var resolutions = listOf("240P","320P","360P","480P","640P","720P","960P")
    /**
     * The grid's backing list. Tap handling indexes it by layoutPosition, so its order must match
     * the adapter's order.
     */
    var titleList = mutableListOf<TitleSelectBean>()

    /**
     * Parsed from the "data" extra in onCreate and read by every later step.
     */
    var fileInfo: FileInForBean?= null

    /**
     * Selects the mode by exact string match in onCreate, startCompress, buildMultipartBody and
     * getApiPath.
     */
    private var title: String = ""

    var password: String = ""

    /**
     * Percentage kept as a string, held at 5 or above once the user moves the bar.
     */
    var quality: String = "70"

    var type: String = ""

    /**
     * In image mode it includes the extension. In video mode it has none, and startCompress
     * appends the source extension.
     */
    var saveName: String = ""

    /**
     * Set in startCompress for video or in compressBitmapToFile for images, and passed to the
     * success screen.
     */
    var savePath : String = ""

    /**
     * Generated per local compression. It links uploadFile, reportStatus and the success screen to
     * the same record.
     */
    var fileKey : String = ""

}
