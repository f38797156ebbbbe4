/*
 * Shows the files passed in as JSON in a three-column grid, lets the user remove entries, name the
 * archive and pick plain or password packing, then writes a zip into App.downDir. The convert
 * button runs onConvertClick, which checks the list, the name, the login token and name clashes
 * before calling startZipTask. startZipTask creates fileKey, sends a server record through
 * submitConvertRequest and packs on a worker thread. That thread stores the outcome in success and
 * posts message 1 to messageHandler, which opens ConvertSuccessActivity or reports the failure
 * through updateStatus.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import unnamed.ApiClient
import unnamed.BasePresenter
import unnamed.FileTypeHelper
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.PdfUtil
import unnamed.StatusBarUtil
import unnamed.ToastUtil
import unnamed.ZipHelper
import java.io.File
import java.util.Locale

class ZipFileActivity : BaseActivity<BasePresenter>() {
    /**
     * removeItem deletes entries from this list, and startZipTask packs whatever remains in it.
     */
    var fileList: MutableList<FileInForBean> = ArrayList()
    var dataJson: String = ""
    var fileType: String = ""
    var zipFileName: String = ""
    /**
     * Written by the packing thread before it posts message 1, and read by messageHandler only
     * after that message arrives.
     */
    var success: Boolean = false
    /**
     * Page count of the first listed file only, sent as text in addFileRecord.
     */
    var pageCount: Int = 0
    /**
     * Lowercase MD5 hex made fresh on each packing run; it ties together the addFileRecord call, a
     * later updateRecord call and the extras of the success screen.
     */
    var fileKey: String = ""

    override fun createPresenter(): BasePresenter = BasePresenter()

    @SuppressLint("HandlerLeak")
    val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                hideLoading()
                if (success) {
                    var to = Intent(this@ZipFileActivity, ConvertSuccessActivity::class.java)
                    // The same path the worker thread wrote to, built from the name fixed in
                    // onConvertClick.
                    to.putExtra("path", App.downDir + zipFileName)
                    to.putExtra("title", title)
                    to.putExtra("down", "")
                    to.putExtra("filekey", fileKey)
                    to.putExtra("type", fileType)
                    startActivity(to)
                    finish()
                } else {
                    // Marks the server record, created under the same fileKey in startZipTask, as
                    // failed.
                    updateStatus("2")
                    ToastUtil.show("保存失败!")
                }
            }
        }
    }

    /**
     * Fire-and-forget call: errors are turned into an empty BaseSocketBean, so the stream never
     * signals onError, and the response is ignored.
     */
    fun updateStatus(status: String) {
        ApiClient.getApi().updateRecord(fileKey, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext { }
            .doOnError { }
            .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zip_file)
        StatusBarUtil.setTransparent(this)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)

        // A missing extra becomes the text "null" rather than null, because of Kotlin's toString
        // on a nullable value.
        dataJson = intent.getStringExtra("data").toString()
        fileType = intent.getStringExtra("type").toString()
        title = intent.getStringExtra("title").toString()

        AppUtils.refreshVipInfo()

        findViewById<TextView>(R.id.activity_zip_file_title).text = title
        // The TypeToken keeps the generic List<FileInForBean> type, which Gson needs to build
        // typed elements from a JSON array.
        val type = object : TypeToken<List<FileInForBean>>() {}.type
        // The batch list sends a JSON array; the pickers send one bean, which becomes a list of one.
        fileList = if (dataJson.startsWith("[")) Gson().fromJson(dataJson, type) else mutableListOf(Gson().fromJson(dataJson, FileInForBean::class.java))

        findViewById<ImageView>(R.id.activity_zip_file_back).setOnClickListener { onBackClick(it) }
        val manager = GridLayoutManager(this, 3)
        val rv = findViewById<RecyclerView>(R.id.activity_zip_file_rv)
        rv.layoutManager = manager
        rv.addItemDecoration(RecycleGridDivider(SizeUtils.dp2px(10f)))
        rv.adapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_zip_yasuo, fileList) {
            // A full refresh is needed because every cell shows its own position number, and all
            // cells after the removed one must be renumbered.
            private fun removeItem(holder: BaseViewHolder?, view: View) {
                fileList.removeAt(holder?.layoutPosition!!)
                notifyDataSetChanged()
            }

            override fun convert(holder: BaseViewHolder?, bean: FileInForBean?) {
                val imageView = holder?.getView<ImageView>(R.id.item_pdf_merge_image)
                val imageDel = holder?.getView<ImageView>(R.id.item_pdf_merge_del)
                holder?.setText(R.id.item_pdf_merge_name, bean?.getName())
                // The !! throws if the adapter ever binds a null bean.
                holder?.setText(R.id.item_pdf_merge_size, AppUtils.formatFileSize(bean?.getSize()!!))
                if (holder != null) {
                    // one-based position, zero-padded to two digits
                    val pos = holder.layoutPosition + 1
                    val sb = StringBuilder()
                    // Example: layout position 0 gives pos 1 and "01"; position 9 gives pos 10 and
                    // "10" with no padding.
                    if (pos <= 9) {
                        sb.append("0")
                    }
                    sb.append(pos)
                    holder.setText(R.id.item_pdf_merge_pos, sb.toString())
                }
                // The listener is replaced on each bind, so it always uses the holder's current
                // position.
                imageDel?.setOnClickListener {
                    removeItem(holder, it)
                }
                // Example: "photo.jpg" gives "JPG", which is then looked up in the image type
                // text.
                val extension = AppUtils.getFileExtension(bean?.getName()).uppercase(Locale.getDefault())
                // The extension is matched as a case-insensitive substring of the FileTypeHelper.image
                // text. A match loads the file as a thumbnail; anything else gets a type icon.
                if (FileTypeHelper.image.uppercase(Locale.getDefault()).indexOf(extension) > -1) {
                    ImageLoader.load(bean?.getPath(), imageView, R.drawable.image_list_pic)
                } else {
                    imageView?.setImageDrawable(FileTypeHelper.getInstance().getFileIcon(this@ZipFileActivity, AppUtils.getFileExtension(bean?.getName()), 2))
                }
            }
        }

        // Default name already ends in .zip, so onConvertClick keeps it unchanged.
        findViewById<EditText>(R.id.activity_zip_file_name).setText("ZIP压缩_${AppUtils.getCurrentTimeString()}.zip")
        findViewById<TextView>(R.id.activity_zip_file_start_zhuanhuan).setOnClickListener { onConvertClick(it) }
        findViewById<RadioGroup>(R.id.activity_zip_file_jiami_layout).setOnCheckedChangeListener { radioGroup, checkedId -> onEncryptionChanged(radioGroup, checkedId) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Checks run in order: empty list, empty name, missing login token, existing file. Any failure
     * stops before zipFileName is used for packing.
     */
    private fun onConvertClick(view: View) {
        if (fileList.size == 0) {
            ToastUtil.show("没有可打包的文件!")
            return
        }
        val name = findViewById<EditText>(R.id.activity_zip_file_name)
        if (name.text.toString().isNotEmpty()) {
            // Example: "report" becomes "report.zip", while "report.zip" and "a.zip.txt" are kept
            // as typed, because the test looks for ".zip" anywhere in the text.
            zipFileName = if (name.text.toString().contains(".zip")) {
                name.text.toString()
            } else {
                "${name.text}.zip"
            }
            if (app.token.isEmpty()) {
                showLoginDialog()
                return
            }
            // An existing archive is never overwritten; the user must choose another name.
            if (File(App.downDir + zipFileName).exists()) {
                ToastUtil.show("存在重名文件请修改文件名!")
                return
            }
            showLoadingDialog()
            startZipTask()
        } else {
            ToastUtil.show("请输入文件名!")
        }
    }

    /**
     * The password field's visibility is the only switch startZipTask reads to choose encryption.
     * The bottom panel grows to 261dp to fit it and shrinks back to 223dp when it is hidden.
     */
    private fun onEncryptionChanged(radioGroup: RadioGroup, checkId: Int) {
        when (checkId) {
            R.id.activity_zip_file_jiami -> {
                val pwd = findViewById<EditText>(R.id.activity_zip_file_pawword)
                // Only acts while the field is hidden, so checking the same option again does not
                // rebuild the layout.
                if (pwd.visibility == View.GONE) {

                    var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    lp.height = SizeUtils.dp2px(261f)

                    findViewById<LinearLayout>(R.id.activity_zip_file_bottom_layout).layoutParams = lp

                    pwd.visibility = View.VISIBLE
                }
            }
            R.id.activity_zip_file_putong -> {
                var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.height = SizeUtils.dp2px(223f)

                findViewById<LinearLayout>(R.id.activity_zip_file_bottom_layout).layoutParams = lp

                val pwd = findViewById<EditText>(R.id.activity_zip_file_pawword)
                pwd.visibility = View.GONE
            }
        }
    }

    fun startZipTask() {
        val files = ArrayList<File?>()
        val paths = ArrayList<String>()
        // Keeps the same entries in two forms: paths for ZipHelper and File objects for the zip4j
        // call.
        fileList.forEachIndexed { index, it ->

            if (index == 0) {
                pageCount = PdfUtil.countPages(it.getPath())
            }

            paths.add(it.getPath())
            files.add(File(it.getPath()))
        }
        // The hash input mixes extraId, the archive name, the current time and ten random
        // characters, so each run gets a new key.
        fileKey = EncryptUtils.encryptMD5ToString(app.extraId + zipFileName + System.currentTimeMillis() + AppUtils.randomString(10)).lowercase(Locale.getDefault())

        // The record is sent before packing starts, so it goes out whatever the outcome; a failure
        // is reported later through updateStatus.
        submitConvertRequest()

        // The worker reads the radio group, password visibility and password text straight from
        // the views, then hands the result back through messageHandler.
        Thread {
            try {
                val path: String = App.downDir + zipFileName
                if (findViewById<RadioGroup>(R.id.activity_zip_file_jiami_layout).visibility == View.VISIBLE) {
                    // a visible password field means an AES-encrypted archive
                    if (findViewById<EditText>(R.id.activity_zip_file_pawword).visibility == View.VISIBLE) {
                        val params = ZipParameters()
                        params.setEncryptFiles(true)
                        params.setEncryptionMethod(EncryptionMethod.AES)
                        // zip4j creates the archive at path with the typed password and
                        // AES-encrypts every added file; success is set only if addFiles returns
                        // without throwing.
                        ZipFile(path, findViewById<EditText>(R.id.activity_zip_file_pawword).text.toString().toCharArray()).addFiles(files, params)
                        success = true
                    } else {
                        // With the radio group visible but the password field hidden, the archive
                        // is packed without encryption.
                        success = ZipHelper.zipFiles(paths, path)
                    }
                } else {
                    success = ZipHelper.zipFiles(paths, path)
                }
            } catch (e: java.lang.Exception) {
                val path: String = App.downDir + zipFileName
                val toZip = File(path)
                if (toZip.exists()) {
                    toZip.delete()
                }
                success = false
            }
            // Message 1 is the only signal messageHandler reacts to; it is posted after both the
            // success and the failure paths.
            val msg = Message()
            msg.what = 1
            messageHandler.sendMessage(msg)
        }.start()
    }

    /**
     * Fire-and-forget like updateStatus: errors become an empty BaseSocketBean and the reply is
     * unused. It relies on fileKey, zipFileName and pageCount being set first, which startZipTask
     * does before calling it.
     */
    fun submitConvertRequest() {
        Logger.log("ZipFileActivityfilekey:${fileKey}")
        val appPackageName = AppUtils.getAppPackageName()
        ApiClient.getApi().addFileRecord(fileKey, zipFileName, "local", "pdf2zip", pageCount.toString(), app.getChannel(), app.extraId, AppUtils.getDeviceModel(), appPackageName, com.blankj.utilcode.util.AppUtils.getAppVersionName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext { }
            .doOnError { }
            .subscribe()
    }
}
