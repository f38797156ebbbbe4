/*
 * Lists the children of the directory passed in the "path" extra and lets the user open, preview,
 * share, save or delete them. onCreate reads the intent extras, fills fileList from that directory
 * and builds two BaseQuickAdapter instances over fileList and pathList. Opening a subfolder
 * refills both lists and hands them back with setNewData. The editMode flag, toggled by
 * onEditClick, makes each row show either its checkbox or its share button; onDeleteClick and
 * shareFiles act only on rows whose isIscheck flag is set. Sharing, saving and the per-row share
 * button run only when App.memberFlagA equals "1"; otherwise they open OpenVipActivity with
 * handleType.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileSelectBean
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean
import com.example.yinleme.zhuanzhuandashi.bean.PathBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.google.gson.Gson
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.FileTypeHelper
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.StorageUtils
import unnamed.ToastUtil

/**
 * Screen state lives in the mutable fields below. The two adapters read fileList and pathList
 * directly, so code that replaces or edits those lists must notify the matching adapter.
 */
class UnZipListActivity : BaseActivity<BasePresenter>() {



    override fun createPresenter(): BasePresenter {
        return (BasePresenter())
    }

    /**
     * Adapter for the horizontal breadcrumb row. It is null until onCreate builds it over
     * pathList, which is why every later use goes through a safe call.
     */
    var pathAdapter : BaseQuickAdapter<PathBean,BaseViewHolder> ? = null

    //文件列表适配器
    var fileAdapter : BaseQuickAdapter<FileSelectBean,BaseViewHolder> ? = null

    //全部的文件
    var rootFile:File?=null

    //是否是编辑模式，默认false
    var editMode:Boolean=false
    /**
     * Taken from the "isKey" extra. When true, onCreate also reads "fileKey" and sends one status
     * report for it.
     */
    var keyMode:Boolean=false

    /**
     * Taken from the "isFolder" extra. When true, onCreate hides the breadcrumb row and the edit
     * button and shows the save button.
     */
    var folderMode:Boolean = false

    //当前路径的记录
    var currentPath=""
    /**
     * Used only as the key for reportRecord in key mode; it stays empty otherwise.
     */
    var fileKey=""
    /**
     * Derived once in onCreate from the incoming path. saveToDcim uses it as the target name under
     * DCIM and in its toast.
     */
    var fileName=""
    //传给开通VIP页面的操作类型
    var handleType =""

    /**
     * The incoming "path" extra. Unlike currentPath it does not change when the user opens
     * subfolders, so saving always acts on the directory the screen was opened with.
     */
    var path=""

    var tempList:MutableList<FileSelectBean> = mutableListOf()

    //文件列表数据
    var fileList: MutableList<FileSelectBean> = mutableListOf()

    //路径list
    var pathList = mutableListOf<PathBean>()

    /**
     * Members only. The target is always <storage root>/DCIM/<fileName>. If it already exists
     * nothing is copied or overwritten, and the same toast is shown.
     */
    fun saveToDcim(path: String) {
        // The flag is compared as the string "1". Any other value skips the copy entirely and
        // sends the user to OpenVipActivity with the current handleType.
        if (App.memberFlagA == "1") {

            // The target name comes from fileName, not from the row the user is looking at. For
            // example, a screen opened on ".../out/foo" saves to "<root>/DCIM/foo".
            val newPath = StorageUtils.getRootPath()+"/DCIM/"+fileName
            //如果文件已存在
            val targetFile = File(newPath)
            // Only existence is tested. A target with the same name but different content is left
            // as it is.
            if (targetFile.exists()) {
                ToastUtil.showLong("文件已保存在: 内部存储/DCIM/" + fileName + " 目录下")
            } else {
                //复制文件
                Logger.log("newPaht===$newPath")
                // Copy before scanning: the scan must see the file at its new place. The source
                // stays at path, so the rows listed here keep opening.
                FileUtils.copy(path, newPath)
                //文件扫描
                AppUtils.scanFile(this, newPath)

                // The toast text matches the one in the existing-file branch, so the user cannot
                // tell a new copy from an earlier one.
                ToastUtil.showLong("文件已保存在: 内部存储/DCIM/" + fileName + " 目录下")
            }


        } else {
            val intent = Intent(this, OpenVipActivity::class.java)
            intent.putExtra("handleType", handleType)
            startActivity(intent)
        }
    }

    /**
     * Wraps the single path in a one-element FolderFileBean list, serialises it with Gson under
     * "data" and opens ImageYuLan2Activity at "pos" 0. The preview therefore shows only this
     * image, not the other images in the folder.
     */
    @SuppressLint("CheckResult")
    fun openImagePreview(path: String) {
        val imagesBean = FolderFileBean()
        imagesBean.path = path
        val list: MutableList<FolderFileBean?> = mutableListOf()
        list.add(imagesBean)

        val intent = Intent(this, ImageYuLan2Activity::class.java)
        intent.putExtra("data", Gson().toJson(list))
        intent.putExtra("pos", 0)
        intent.putExtra("handleType", handleType)
        startActivity(intent)
    }

    /**
     * Sends a status update for a record. Note that the server call takes key first and status
     * second. The work runs on the io scheduler and the result is delivered on the main thread.
     * onErrorReturn turns any failure into an empty BaseSocketBean, so the stream ends normally
     * and the bare subscribe() gets no error. doOnNext logs the result, whether it is real or
     * empty.
     */
    fun reportRecord(
        status: String,
        key: String
    ) {
        Logger.log("upRecord:key$key")
        ApiClient.getApi()
            .updateRecord(
                key,
                status
            )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .onErrorReturn { throwable ->
                BaseSocketBean()
            }
            .doOnNext {
                Logger.log("upRecord","更新结果的key1："+Gson().toJson(it))
            }.doOnError{
                Logger.log("upRecord","更新结果的key2：")
            }
            .subscribe()
    }

    /**
     * One checked entry sends ACTION_SEND with a MIME type from its name. Any other count
     * sends ACTION_SEND_MULTIPLE, with one title per file and the MIME type of the first file for
     * all of them.
     */
    @SuppressLint("SetTextI18n")
    fun shareFiles() {
        // Same membership gate as saveToDcim; non-members go to OpenVipActivity instead of a
        // chooser.
        if (App.memberFlagA == "1") {
            val packManager = packageManager
            // The package name is used to build the FileProvider authority
            // "<package>.fileprovider". It must match a provider declared for this app, or
            // getUriForFile throws IllegalArgumentException.
            val packInfo = packManager.getPackageInfo(packageName, 0)
            val appPath = packInfo.packageName
            val intent = Intent(Intent.ACTION_SEND)
            // Only the checked entries are shared.
            val fileList = fileList.filter { it.isIscheck }
            // Returning here means no chooser opens when nothing is checked, including when the
            // folder is empty.
            if (fileList.isEmpty()) {
                ToastUtil.show("没有选择文件!")
                return
            }

            val selectPaths = ArrayList<String>()
            // With one checked entry, a single content URI is sent under EXTRA_STREAM.
            if (fileList.size == 1) {
                val files = FileProvider.getUriForFile(
                    this,
                    "$appPath.fileprovider", fileList[0].file
                )
                selectPaths.add(fileList[0].file.absolutePath)
                intent.putExtra(Intent.EXTRA_STREAM, files)
                // In this branch the MIME type is derived from the bare file name; the multi-file
                // branch passes the absolute path instead.
                intent.type = FileTypeHelper.getInstance().getMimeType(fileList[0].file.name)
                startActivity(Intent.createChooser(intent, "分享" + fileList[0].file.name + "到"))
            } else {
                // This branch builds its own ACTION_SEND_MULTIPLE intent and authority, which
                // shadow the outer ones; the outer ACTION_SEND intent is not used here.
                val packManager = packageManager
                val packInfo = packManager.getPackageInfo(packageName, 0)
                val appPath = packInfo.packageName
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                val subjects = ArrayList<CharSequence>()
                val uris = ArrayList<Uri>()
                for (i in fileList.indices) {
                    // The same string resource is added once per file, so subjects and uris keep
                    // the same length and order. For example, three checked files give three
                    // identical titles and three URIs.
                    subjects.add(getString(R.string.title_name))
                    val file = File(fileList[i].file.absolutePath)
                    val contentUri = FileProvider.getUriForFile(
                        this,
                        "$appPath.fileprovider", file
                    )
                    uris.add(contentUri)
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                intent.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, subjects)
                Logger.log("list path===" + fileList[0] + " list size==" + fileList.size)
                // The MIME type is taken from fileList[0], which after filtering is the first
                // checked entry in list order.
                intent.type = FileTypeHelper.getInstance().getMimeType(fileList[0].file.absolutePath)
                startActivity(Intent.createChooser(intent, "分享到..."))
            }
        } else {
            val intent = Intent(this, OpenVipActivity::class.java)
            intent.putExtra("handleType", handleType)
            startActivity(intent)
        }
    }
    /**
     * Finishes directly instead of stepping back to the parent folder. Back therefore leaves the
     * screen even after the user has opened subfolders.
     */
    override fun onBackPressed() {
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_un_zip_list)

        // Sizes the status-bar spacer view to the device's status-bar height.
        val params = findViewById<View>(R.id.layout_status_height).layoutParams
        params.height = AppUtils.getStatusBarHeightOf(this)

        //拿到外面点击进来的值
        val value = intent.getStringExtra("path")
        path=value.toString()

        keyMode=intent.getBooleanExtra("isKey", false)

        folderMode =intent.getBooleanExtra("isFolder", false)

        // Forwarded unchanged to OpenVipActivity, so that screen knows which action led there.
        handleType=intent.getStringExtra("handleType").toString()

        findViewById<ImageView>(R.id.activity_un_zip_list_back).setOnClickListener { view -> onBackClick(view) }

        // Runs once per onCreate, so recreating the activity sends the status "3" report again for
        // the same key.
        if (keyMode==true){
            fileKey=intent.getStringExtra("fileKey").toString()

            reportRecord("3", fileKey)
        }

        // Folder mode keeps the list but removes navigation crumbs and edit or delete. The save
        // button is shown only in this mode.
        if (folderMode==true){
            findViewById<RecyclerView>(R.id.activity_un_zip_list_path).visibility=View.GONE
            findViewById<TextView>(R.id.activity_un_zip_list_edit).visibility=View.GONE
            findViewById<LinearLayout>(R.id.activity_un_zip_list_save).visibility=View.VISIBLE
        }

        // 取得文件名
        fileName=AppUtils.getFileNameFromPath(value.toString())
        Logger.log("fileNamefileName:$fileName")


        // Saving uses path, the original directory, not currentPath.
        findViewById<LinearLayout>(R.id.activity_un_zip_list_save).setOnClickListener {

            view -> onSaveClick(view)
        }
        findViewById<LinearLayout>(R.id.activity_un_zip_list_fenxiang).setOnClickListener {

                view -> onShareClick(view)
        }

        //把数据赋值进去
        currentPath=path
        // pathList must be built before pathAdapter is created below, because the adapter is
        // constructed over this list object.
        pathList= AppUtils.buildPathBeans(currentPath)
        rootFile = File(path)
        // A path that is missing, or that exists but is a regular file, shows the same not-found
        // toast and leaves fileList empty.
        if (rootFile!!.exists()) {
            //如果文件目录存在
            if (rootFile!!.isDirectory()) {
                //如果文件是个目录

                //循环获取该文件夹下所有的文件
                for (file in rootFile!!.listFiles().orEmpty().toList()) {
                    // Each child starts unchecked. listFiles() returns null for an unreadable
                    // directory, and orEmpty() turns that into no rows. The rows keep listFiles()
                    // order and are not sorted.
                    val selectBean = FileSelectBean()
                    selectBean.file = (file)
                    selectBean.isIscheck = false
                    fileList.add(selectBean)
                }

                // Called only on the directory branch; in the other branches the list and empty
                // views keep their layout defaults.
                updateListVisibility()
            } else {

                ToastUtil.show("文件不存在!")
            }
        } else {

            ToastUtil.show("文件不存在!")
        }

        //文件列表的初始化===============================================
        val layoutManager = LinearLayoutManager(this)


        // 初始化路径的 RecyclerView
        val horizontalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The breadcrumb row scrolls horizontally and uses an 8dp white divider between crumbs.
        findViewById<RecyclerView>(R.id.activity_un_zip_list_path).layoutManager = horizontalLayoutManager
        findViewById<RecyclerView>(R.id.activity_un_zip_list_path).addItemDecoration(
            MyRecyclerViewDivider(
                this,
                1,
                SizeUtils.dp2px(8f),
                ContextCompat.getColor(this, R.color.white)
            )
        )

        //路径显示
        pathAdapter= object : BaseQuickAdapter<PathBean, BaseViewHolder>(R.layout.item_path_list, pathList){
            // Compares holder.layoutPosition with the activity's pathList.size. This works because
            // navigation replaces both the field and the adapter data with the same list.
            override fun convert(holder: BaseViewHolder?, bean: PathBean?) {
                val imageView : ImageView? =holder?.getView(R.id.item_path_list_arrows)
                val textView : TextView ? = holder?.getView(R.id.item_path_list_title)
                val title = if (bean!=null){
                    bean.title
                }else{
                    null
                }
                textView?.text = title

                // 判断是否为最后一项
                val isLast: Boolean = holder != null && holder.layoutPosition == pathList.size - 1
                // The last crumb is the current folder, so it gets no arrow and dark text; earlier
                // crumbs show an arrow and blue text.
                if (isLast) {
                    imageView?.visibility = View.GONE
                    textView?.setTextColor(Color.parseColor("#202020"))
                } else {
                    imageView?.visibility = View.VISIBLE
                    textView?.setTextColor(Color.parseColor("#3D77F8"))
                }

                holder?.itemView?.setOnClickListener { view -> onClick(view) }
            }

            private fun onClick(view: View) {

            }
        }

        findViewById<RecyclerView>(R.id.activity_un_zip_list_path).adapter=pathAdapter


        //这个是文件列表的初始化
        findViewById<RecyclerView>(R.id.activity_un_zip_list_rv).setLayoutManager(layoutManager)

        findViewById<RecyclerView>(R.id.activity_un_zip_list_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this, 0,
                SizeUtils.dp2px(1f), ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.theme_bg
                )
            )
        )



        // Built over the same fileList object that folder navigation and deletion later edit in
        // place, so those changes show up after a notify.
        fileAdapter = object : BaseQuickAdapter<FileSelectBean, BaseViewHolder>(R.layout.item_files_list1, fileList) {
            override fun convert(helper: BaseViewHolder?, fileBean: FileSelectBean?) {
                helper?.setText(R.id.item_files_list1_name, fileBean?.file?.name)
                val textView = helper?.getView<TextView>(R.id.item_files_list1_time)
                // Minute precision. The pattern has no explicit locale or zone, so the device
                // defaults apply.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // A file that vanished after listing returns 0 from lastModified(), which shows
                // the epoch in the device's zone.
                val lastModified = fileBean?.file?.lastModified()!!
                val mTime = TimeUtils.millis2String(lastModified, sdf)
                val checkBox = helper?.getView<CheckBox>(R.id.item_files_list1_check)
                val layoutFenxiang = helper?.getView<RelativeLayout>(R.id.item_files_list1_fenxiang)
                val imageViewHead = helper?.getView<ImageView>(R.id.item_files_list1_image)
                val image_fenxiang_vip = helper?.getView<ImageView>(R.id.item_files_list1_fenxiang_vip)

                textView?.text = mTime

                //左滑菜单layout
                val swipeMenuLayout = helper?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
                //禁止滑动
                swipeMenuLayout!!.setSwipeEnable(false)


                val file  = fileBean!!.file!!

                //显示文件大小
                val fileSize: String = AppUtils.formatFileSize(file.length())
                // File.length() is unspecified for directories, so folder rows show whatever size
                // the platform reports for the directory entry.
                helper!!.setText(R.id.item_files_list1_size, fileSize)

                //显示文件夹的子文件
                val number = helper?.getView<TextView>(R.id.item_files_list1_number)
                if (checkBox != null) {
                    // Rows are recycled, so the checkbox is reset from the bean on every bind.
                    // This happens before the new listener is attached below, and the listener's
                    // isPressed test ignores this programmatic change.
                    checkBox.isChecked=fileBean!!.isIscheck
                }
                //判断当前数据是不是文件夹
                if (file.isDirectory()) {

                    // Folders never get the share button or its VIP badge. The number view shows
                    // how many direct children the folder has; nested files are not counted.
                    image_fenxiang_vip!!.visibility = View.GONE
                    layoutFenxiang!!.visibility = View.GONE
                    number?.visibility = View.VISIBLE
                    //设置文件夹子文件的数量
                    val listFiles = fileBean!!.file.listFiles()
                    number?.setText(listFiles?.size.toString() + "项")

                    val imageView = helper?.getView<ImageView>(R.id.item_files_list1_image)
                    imageView?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@UnZipListActivity,
                            R.drawable.wenjianjia
                        )
                    )

                } else {
                    // Case-insensitive test of whether the file's type occurs in
                    // FileTypeHelper.image. Images get a thumbnail; other files get a type icon.
                    if (FileTypeHelper.image.uppercase(Locale.getDefault())
                            .contains(AppUtils.getFileExtension(AppUtils.getFileNameFromPath(file.absolutePath)).uppercase(Locale.getDefault()))){
                        // The VIP badge on the share button depends on the flag at bind time.
                        // onResume rebinds rows when the flag reads "1" so the badges disappear.
                        if (App.memberFlagA=="1"){
                            image_fenxiang_vip!!.visibility = View.GONE
                        }else{
                            image_fenxiang_vip!!.visibility = View.VISIBLE
                        }

                        layoutFenxiang!!.visibility = View.VISIBLE
                        number?.visibility = View.GONE
                        // Image files show a thumbnail of the file itself. Other files get an icon
                        // chosen by extension in the branch below.
                        ImageLoader.load(file, imageViewHead, R.drawable.jpg)
                    }else{
                        if (App.memberFlagA=="1"){
                            image_fenxiang_vip!!.visibility = View.GONE
                        }else{
                            image_fenxiang_vip!!.visibility = View.VISIBLE
                        }
                        layoutFenxiang!!.visibility = View.VISIBLE
                        number?.visibility = View.GONE
                        val imageView = helper?.getView<ImageView>(R.id.item_files_list1_image)

                        if (imageView != null) {
                            val drawable = FileTypeHelper.getInstance()
                                .getFileIcon(this@UnZipListActivity, AppUtils.getFileExtension(file.getName()), 1)
                            imageView.setImageDrawable(drawable)
                        }




                    }

                }

                // This runs after the type branches on purpose: in edit mode it hides the share
                // button that those branches may have just shown.
                if (editMode){
                    checkBox?.visibility = View.VISIBLE

                    layoutFenxiang!!.visibility = View.GONE
                }else{
                    checkBox?.visibility = View.GONE
                }

                // Shares only this row's file, whatever its check state. The listener is
                // re-attached on every bind, so it captures the bean currently bound to this view.
                layoutFenxiang!!.setOnClickListener {
                    if (App.memberFlagA=="1"){

                        val packManager = packageManager
                        val packInfo = packManager.getPackageInfo(packageName, 0)
                        val appPath = packInfo.packageName
                        // 使用ACTION_SEND这个Action
                        val intent = Intent(Intent.ACTION_SEND)
                        val uriForFile: Uri
                        uriForFile = FileProvider.getUriForFile(
                            this@UnZipListActivity,
                            "$appPath.fileprovider", File(fileBean.file.absolutePath)
                        )


                        // 添加分享的内容和类型
                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                        intent.type = FileTypeHelper.getInstance().getMimeType(fileBean.file.name)
                        this@UnZipListActivity.startActivity(
                            Intent.createChooser(
                                intent,
                                "分享" + fileBean.file.name + "到"
                            )
                        )

                    }else{
                        val intent = Intent(this@UnZipListActivity, OpenVipActivity::class.java)
                        intent.putExtra("handleType", handleType)

                        this@UnZipListActivity.startActivity(intent)
                    }

                }

                // isPressed is true only for a touch by the user. Without this test, the isChecked
                // reset during rebinding would write into whichever bean the recycled view showed
                // before.
                checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView.isPressed) {
                        //如果是人为的操作按钮，就赋值
                        if (fileBean != null) {
                            fileBean.isIscheck = isChecked
                        }
                    }

                }

                val layout = helper?.getView<LinearLayout>(R.id.item_files_list1_layout)
                // Tapping a row opens it. Tapping does not toggle selection; selection happens
                // only through the checkbox.
                layout?.setOnClickListener {
                    //如果是编辑模式，就return出去
                    if (editMode) {
                        return@setOnClickListener
                    }

                    // Opening a folder changes rootFile and currentPath, clears fileList in place
                    // and refills it. Because the adapter already holds fileList, setNewData
                    // receives the same object. Check flags are not carried over, since every new
                    // bean starts unchecked.
                    if (fileBean!!.getFile().isDirectory()) {

                        //第一步，设置当前路径为该路径
                        rootFile = fileBean.getFile()
                        //设置当前路径文件夹记录path路径
                        currentPath = fileBean.getFile().getAbsolutePath()
                        //清除原先的数据
                        fileList!!.clear()

                        //第二步，根据当前的路径将文件数据导入进去
                        //循环获取该文件夹下所有的文件
                        for (file in rootFile!!.listFiles().orEmpty().toList()) {
                            // Same rule as the initial load: an unreadable folder gives no rows,
                            // and there is no sorting.
                            val selectBean = FileSelectBean()
                            selectBean.file=(file)
                            selectBean.isIscheck=false
                            fileList.add(selectBean)
                        }

                        //通知更新数据
                        fileAdapter?.setNewData(fileList)

                        //生成路径数据
                        pathList= AppUtils.buildPathBeans(fileBean.getFile().getAbsolutePath())

                        //路径显示
                        pathAdapter?.setNewData(pathList)

                        // Shows the empty view when the opened folder has no readable children.
                        updateListVisibility()

                    } else {

                        // Dispatches by extension, compared in upper case against FileTypeHelper's
                        // type strings. Images open the single-file preview, videos open
                        // VideoYuLanActivity, HTML files get a hint toast, and anything else goes
                        // to AppUtils.openFile.
                        if (FileTypeHelper.image.uppercase(Locale.getDefault())
                                .contains(AppUtils.getFileExtension(fileBean.getFile().name)
                                    .uppercase(Locale.getDefault()))){
                            openImagePreview(fileBean.getFile().absolutePath);
                        }else if (FileTypeHelper.video.uppercase(Locale.getDefault()).contains(
                                AppUtils.getFileExtension(fileBean.getFile().name).uppercase(Locale.getDefault()))){
                            val intent =  Intent(this@UnZipListActivity, VideoYuLanActivity::class.java)
                            intent.putExtra("path", fileBean.getFile().getAbsolutePath());
                            startActivity(intent);
                        }else{
                            // This is a substring test, so an extension such as "xhtml" also
                            // matches "HTML".
                            if (AppUtils.getFileExtension(fileBean.getFile().getAbsolutePath()).uppercase(Locale.getDefault()).contains("html".uppercase(Locale.getDefault()))){
                                ToastUtil.show("请长按复制到浏览器打开!");
                            }else{
                                AppUtils.openFile(this@UnZipListActivity, File(fileBean.getFile().getAbsolutePath()),)
                            }
                        }

                    }
                }

                layout?.setOnLongClickListener { v ->
                    if (!fileBean.getFile().isDirectory()) {
                        editMode
                    }

                    if (AppUtils.getFileExtension(fileBean.getFile().getAbsolutePath()).uppercase(Locale.getDefault()).contains("html".uppercase(Locale.getDefault()))) {
                        //copy到剪贴板
                        AppUtils.copyToClipboard("file://" + fileBean.getFile().getAbsolutePath())
                    }
                    // Returning true consumes the long press, so no click fires after it.
                    true
                }
            }
        }
        findViewById<RecyclerView>(R.id.activity_un_zip_list_rv).adapter=fileAdapter!!




        findViewById<TextView>(R.id.activity_un_zip_list_edit).setOnClickListener {
            view -> onEditClick(view)
        }

        findViewById<TextView>(R.id.activity_un_zip_list_delete).setOnClickListener {
                view -> onDeleteClick(view)
        }


    }

    /**
     * The mode is read from the button's current text rather than from editMode, so the label and
     * the flag must change together. Leaving edit mode clears every check flag, so a later share
     * starts with nothing selected.
     */
    private fun onEditClick(view: View) {
        //当前是否为编辑状态，默认不是的
        var result = findViewById<TextView>(R.id.activity_un_zip_list_edit).text.toString()
        if (result=="编辑"){
            findViewById<TextView>(R.id.activity_un_zip_list_edit).text="取消"
            findViewById<LinearLayout>(R.id.activity_un_zip_list_delete_layout).visibility=View.VISIBLE
            findViewById<View>(R.id.activity_un_zip_list_delete_line).visibility=View.VISIBLE
            findViewById<View>(R.id.activity_un_zip_list_rv_line).visibility=View.VISIBLE
            editMode=true
            // The rebind shows the checkboxes and hides each row's share button.
            fileAdapter?.notifyDataSetChanged()
        }else{
            findViewById<LinearLayout>(R.id.activity_un_zip_list_delete_layout).visibility=View.GONE
            findViewById<View>(R.id.activity_un_zip_list_delete_line).visibility=View.GONE
            findViewById<View>(R.id.activity_un_zip_list_rv_line).visibility=View.GONE
            findViewById<TextView>(R.id.activity_un_zip_list_edit).text="编辑"
            editMode=false

            for (value in fileList){
                value.isIscheck=false
            }

            fileAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Deletes every checked entry, folders recursively, and then refreshes the list. The screen
     * stays in edit mode afterwards.
     */
    private fun onDeleteClick(view: View) {
        if (fileList.isNotEmpty()){
            if (fileList.any { it.isIscheck}){
                // This is the same list object as fileList, not a copy, so iterator.remove() edits
                // the adapter's data directly.
                val tempList = fileList
                var iterator = tempList.listIterator()
                while (iterator.hasNext()){
                    var entry =iterator.next()
                    if (entry.isIscheck){
                        val file = entry.file
                        Logger.log("filefile:$file")
                        // deleteRecursively returns false if any part could not be removed, and
                        // part of a folder may already be gone by then. Such an entry stays in the
                        // list and stays checked.
                        if (!file.deleteRecursively()) continue
                        iterator.remove()
                    }
                }

                fileAdapter?.notifyDataSetChanged()
                // Shows the empty view once the last entry is deleted.
                updateListVisibility()
            }else{
                ToastUtil.show("没有选择文件!")
            }
        }else{
            ToastUtil.show("没有选择文件!")
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Passes the screen's original path, so saving is not affected by which subfolder is open.
     */
    private fun onSaveClick(view: View) {
        saveToDcim(path)
    }

    private fun onShareClick(view: View) {
        shareFiles()
    }


    override fun onResume() {
        super.onResume()
        //会员隐藏VIP标识，否则显示
        if (App.memberFlagA=="1"){
            // Only the member branch rebinds rows, which hides the per-row badges after the user
            // has become a member.
            fileAdapter?.notifyDataSetChanged()
            findViewById<ImageView>(R.id.activity_un_zip_list_save_vip).visibility=View.GONE
            findViewById<ImageView>(R.id.activity_un_zip_list_fenxiang_vip).visibility=View.GONE
        }else{
            findViewById<ImageView>(R.id.activity_un_zip_list_save_vip).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.activity_un_zip_list_fenxiang_vip).visibility=View.VISIBLE
        }

    }

    //该方法用于更新页面逻辑，如果 fileList 的大小大于0，会将一个 RecyclerView 设置为可见状态，并将一个 LinearLayout 设置为不可见状态；否则，将 RecyclerView 设置为不可见状态，并将 LinearLayout 设置为可见状态。
    fun updateListVisibility() {
        // Called after the initial directory load, after opening a subfolder and after deleting
        // entries.
        if (fileList!!.size > 0) {
            findViewById<RecyclerView>(R.id.activity_un_zip_list_rv).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.activity_un_zip_list_nofile).visibility=View.GONE
        } else {
            findViewById<RecyclerView>(R.id.activity_un_zip_list_rv).visibility=View.GONE
            findViewById<LinearLayout>(R.id.activity_un_zip_list_nofile).visibility=View.VISIBLE
        }
    }



}
