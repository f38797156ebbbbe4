/*
 * Collects a feedback report: a problem description with a 500-character counter, a contact value
 * whose kind is picked from a popup list, and up to four images chosen in PictureSelector after a
 * storage or media permission check that depends on the Android version. Picked images live in
 * selectedImages, which always ends with one placeholder bean whose url is empty. Every selection
 * path removes that placeholder, appends the new beans, adds it back and then refreshes the grid
 * adapter. Submitting validates the inputs and then uploads the real images one at a time. Each
 * success appends the returned URL and a comma to imageString and starts the next upload, and the
 * last success calls submitFeedback, which sends text, contact, URLs, contact kind, device model
 * and token; without images submitFeedback is called directly.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.adapter.FeedBackAdapter
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import com.example.yinleme.zhuanzhuandashi.bean.UpFileBean
import com.example.yinleme.zhuanzhuandashi.widget.MyPopupWindow
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.blankj.utilcode.util.SizeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.EmailValidator
import unnamed.ImageEngineFactory
import unnamed.MainEvent
import unnamed.PermissionHelper
import unnamed.StatusBarUtil
import unnamed.ToastUtil

class FeedBackActivity : BaseActivity<BasePresenter>(), FeedBackAdapter.ItemClickListener {
    private var adapter: FeedBackAdapter? = null
    var popupWindow: MyPopupWindow? = null

    /**
     * Records which of the four fixed image slots (1 to 4) was tapped last, before the permission
     * check runs.
     */
    private var feedBackType = 1
    /**
     * Entries are removed by the four clear buttons, using the tag of the matching slot ImageView.
     */
    private var imageTags: MutableList<Any> = ArrayList()
    /**
     * Comma-terminated list of uploaded image URLs built by uploadImage; cleared before each
     * upload run and stripped of its final comma in submitFeedback.
     */
    var imageString = StringBuffer()
    /**
     * typeNames and typeValues are parallel: the popup row at position i shows typeNames[i] and
     * stores typeValues[i] into selectedType, so both lists must keep the same order and length.
     */
    private var typeNames = listOf("手机号", "QQ", "微信", "邮箱")
    var typeValues = listOf("phone", "QQ", "weixin", "email")
    /**
     * Matches the first popup entry by default; on submit, phone and email values get a format
     * check, while QQ and weixin only need to be non-empty.
     */
    var selectedType = "phone"

    /**
     * Grid data shared with FeedBackAdapter; the last element is always the empty-url placeholder,
     * so the real image count is size - 1.
     */
    var selectedImages: MutableList<ImageToPdfBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.qntpys.R.layout.activity_feed_back)
        StatusBarUtil.setTransparent(this)

        // The status bar is made transparent, so this spacer takes its height to keep the content
        // below it.
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppUtils.getStatusBarHeightOf(this)

        findViewById<ImageView>(R.id.activity_feed_back_back).setOnClickListener {
            finish()
        }

        // Each fixed slot stores its number in feedBackType and then goes through the same
        // permission check before the picker opens.
        findViewById<RelativeLayout>(R.id.activity_feed_back_image1_layout).setOnClickListener {
            feedBackType = 1
            checkPermissionAndPick()
        }

        findViewById<RelativeLayout>(R.id.activity_feed_back_image2_layout).setOnClickListener {
            feedBackType = 2
            checkPermissionAndPick()
        }

        findViewById<RelativeLayout>(R.id.activity_feed_back_image3_layout).setOnClickListener {
            feedBackType = 3
            checkPermissionAndPick()
        }

        findViewById<RelativeLayout>(R.id.activity_feed_back_image4_layout).setOnClickListener {
            feedBackType = 4
            checkPermissionAndPick()
        }

        // Seeds the list with the placeholder; openPictureSelector and the submit branch both
        // count on it, so size 1 means no real images.
        val imageBean = ImageToPdfBean()
        imageBean.url = ""
        selectedImages.add(imageBean)

        // Four columns, with 5 dp spacing added by RecycleGridDivider below.
        val layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.factivity_feed_back_rv).layoutManager = layoutManager
        adapter = FeedBackAdapter(this, selectedImages)
        // Item clicks from the grid are forwarded to onItemClick.
        adapter!!.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.factivity_feed_back_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.factivity_feed_back_rv).addItemDecoration(
            RecycleGridDivider(SizeUtils.dp2px(5f))
        )

        // Clearing a fixed slot hides its X button, drops the slot image's tag from imageTags and
        // puts the add_image drawable back.
        findViewById<TextView>(R.id.factivity_feed_back_imagex1).setOnClickListener {
            findViewById<TextView>(R.id.factivity_feed_back_imagex1).visibility = View.GONE
            imageTags.remove(findViewById<ImageView>(R.id.activity_feed_back_image1).tag)
            findViewById<ImageView>(R.id.activity_feed_back_image1).setImageDrawable(
                ContextCompat.getDrawable(
                    this, com.example.yinleme.qntpys.R.drawable.add_image
                )
            )
        }

        findViewById<TextView>(R.id.factivity_feed_back_imagex2).setOnClickListener {
            findViewById<TextView>(R.id.factivity_feed_back_imagex2).visibility = View.GONE
            imageTags.remove(findViewById<ImageView>(R.id.activity_feed_back_image2).tag)
            findViewById<ImageView>(R.id.activity_feed_back_image2).setImageDrawable(
                ContextCompat.getDrawable(
                    this, com.example.yinleme.qntpys.R.drawable.add_image
                )
            )
        }

        findViewById<TextView>(R.id.factivity_feed_back_imagex3).setOnClickListener {
            findViewById<TextView>(R.id.factivity_feed_back_imagex3).visibility = View.GONE
            imageTags.remove(findViewById<ImageView>(R.id.activity_feed_back_image3).tag)
            findViewById<ImageView>(R.id.activity_feed_back_image3).setImageDrawable(
                ContextCompat.getDrawable(
                    this, com.example.yinleme.qntpys.R.drawable.add_image
                )
            )
        }

        findViewById<TextView>(R.id.factivity_feed_back_imagex4).setOnClickListener {
            findViewById<TextView>(R.id.factivity_feed_back_imagex4).visibility = View.GONE
            imageTags.remove(findViewById<ImageView>(R.id.activity_feed_back_image4).tag)
            findViewById<ImageView>(R.id.activity_feed_back_image4).setImageDrawable(
                ContextCompat.getDrawable(
                    this, com.example.yinleme.qntpys.R.drawable.add_image
                )
            )
        }

        findViewById<TextView>(R.id.factivity_feed_back_ok).setOnClickListener {
            // Checks run in order and stop at the first failure: description, then contact value,
            // then a format check chosen by selectedType.
            if (findViewById<EditText>(R.id.activity_feed_back_wenti).text.toString().isEmpty()) {
                ToastUtil.show("请输入要反馈的问题!")
            } else {
                if (findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString().isEmpty()) {
                    ToastUtil.show("请输入您的联系方式!")
                } else {
                    // Phone numbers must be exactly 11 digits starting with 1: a 1 followed by ten
                    // digits passes, while ten digits or a leading 2 fails.
                    if (selectedType == "phone" && !Regex("^(1)\\d{10}$").matches(findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString())) {
                        ToastUtil.show("请输入正确的手机号!")
                    } else if (selectedType == "email" && !EmailValidator.isValid(findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString())) {
                        ToastUtil.show("请输入正确的邮箱!")
                    } else {
                        // More than one element means at least one real image besides the
                        // placeholder, so uploading starts at index 0 and chains through
                        // uploadImage.
                        if (selectedImages.size > 1) {
                            showLoadingDialog()
                            // Reset so that URLs left from an earlier failed upload run are not
                            // sent again.
                            imageString.setLength(0)
                            uploadImage(0, selectedImages[0])
                        } else {
                            showLoadingDialog()
                            submitFeedback()
                        }
                    }
                }
            }
        }

        // Built once here so the type field click only has to show it.
        initTypePopup()

        findViewById<EditText>(R.id.activity_feed_back_wenti).addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Shows a count such as 120/500; the counter turns #FB464C only at exactly 500
                // characters and is #CCCCCC at any other length.
                findViewById<TextView>(R.id.activity_feed_back_wentinumber).text = editable.length.toString() + "/500"
                if (editable.length == 500) {
                    findViewById<TextView>(R.id.activity_feed_back_wentinumber).setTextColor(
                        Color.parseColor(
                            "#FB464C"
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.activity_feed_back_wentinumber).setTextColor(
                        Color.parseColor(
                            "#CCCCCC"
                        )
                    )
                }
            }
        })

        findViewById<TextView>(R.id.factivity_feed_back_type).setOnClickListener {
            val popup = popupWindow
            if (popup != null) {
                // The negative y offset lifts the popup above the anchor: for a 40 px tall field
                // it moves up 40 * 5 + 10 = 210 px.
                popup.showAsDropDown(
                    findViewById<TextView>(R.id.factivity_feed_back_type),
                    0,
                    -(findViewById<TextView>(R.id.factivity_feed_back_type).height * 5 + 10)
                )
            }
        }
    }

    /**
     * Builds the contact-type popup: a vertical list of typeNames whose row click writes the name
     * into the type field, stores the matching value in selectedType and dismisses the popup.
     */
    fun initTypePopup() {
        val contentView: View = LayoutInflater.from(this)
            .inflate(com.example.yinleme.qntpys.R.layout.view_paixu_pop, null)
        val layoutManager = LinearLayoutManager(this)
        val rv = contentView.findViewById<RecyclerView>(com.example.yinleme.qntpys.R.id.view_paixu_rv)
        val layout_view = contentView.findViewById<LinearLayout>(com.example.yinleme.qntpys.R.id.view_paixu_layout)
        rv.layoutManager = layoutManager
        rv.addItemDecoration(
            MyRecyclerViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                SizeUtils.dp2px(1f),
                ContextCompat.getColor(
                    this,
                    com.example.yinleme.qntpys.R.color.white
                )
            )
        )
        val listData = typeNames
        val adapter = object :
            BaseQuickAdapter<String?, BaseViewHolder?>(com.example.yinleme.qntpys.R.layout.item_files_type_list, listData) {
            override fun convert(baseViewHolder: BaseViewHolder?, s: String?) {
                baseViewHolder?.setText(com.example.yinleme.qntpys.R.id.item_files_type_list_text, s)

                baseViewHolder?.itemView?.setOnClickListener {
                    findViewById<TextView>(R.id.factivity_feed_back_type).text = s
                    // layoutPosition indexes typeValues directly, which is why it must stay
                    // aligned with typeNames.
                    selectedType = typeValues[baseViewHolder.layoutPosition]
                    popupWindow?.dismiss()
                }
            }
        }
        rv.adapter = adapter

        popupWindow = MyPopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The background drawable, together with focusable and outside-touchable, lets a tap
        // outside the popup close it.
        popupWindow?.setBackgroundDrawable(
            resources.getDrawable(com.example.yinleme.qntpys.R.drawable.btn_transparency_bg)
        )

        popupWindow?.setFocusable(true)
        popupWindow?.setOutsideTouchable(true)
        popupWindow?.setOnDismissListener {

        }
        // A click on the popup's root layout also closes it.
        layout_view.setOnClickListener {
            popupWindow?.dismiss()
        }
    }

    /**
     * 检查权限并选择图片
     */
    fun checkPermissionAndPick() {
        // Android 13 and later check READ_MEDIA_IMAGES and request with code 60003; older versions
        // check READ_EXTERNAL_STORAGE and request with code 10024. Both codes are handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED) {
                // 已有权限，直接打开选择器
                openPictureSelector()
            } else {
                // 请求权限
                AppUtils.requestPermissions(this, mediaPermissions, 60003)
            }
        } else {
            // Android 12 及以下
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                openPictureSelector()
            } else {
                AppUtils.requestPermissions(this, storagePermissions, 10024)
            }
        }
    }

    /**
     * 处理权限请求结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The outcome is read back from PackageManager rather than from grantResults.
        when (requestCode) {
            // For code 10024 the picker opens only when WRITE_EXTERNAL_STORAGE is granted;
            // otherwise a toast asks for read/write permission.
            10024 -> {
                val result = this.packageManager.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    this.packageName
                )
                if (PackageManager.PERMISSION_GRANTED == result) {
                    openPictureSelector()
                } else {
                    ToastUtil.show("请开启读写权限!")
                }
            }
            // For code 60003 the App.downDir directory is created if missing whatever the outcome,
            // and the picker opens only when READ_MEDIA_IMAGES is granted; a denial shows no
            // message.
            60003 -> {
                val storagePermission = this.packageManager.checkPermission(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    this.packageName
                )
                val dir = File(App.downDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                if (PackageManager.PERMISSION_GRANTED == storagePermission) {
                    openPictureSelector()
                }
            }
        }
        // Runs after every request code, including codes not handled above.
        PermissionHelper.getInstance().clear()
    }

    /**
     * 提交反馈
     */
    fun submitFeedback() {
        // Drops the trailing comma left by uploadImage, so "a,b," becomes "a,b"; an empty string
        // stays empty.
        var imageStr = imageString.toString()
        if (imageStr.endsWith(",")) {
            imageStr = imageStr.substring(0, imageStr.length - 1)
        }

        // Arguments in order: description, contact value, joined image URLs, contact kind, device
        // model, user token.
        ApiClient.getApi().addFeedBack(
            findViewById<EditText>(R.id.activity_feed_back_wenti).text.toString(),
            findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString(),
            imageStr,
            selectedType,
            AppUtils.getDeviceModel(),
            app.token
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean().apply { msg = "服务异常!" } }
            .doOnNext {
                // Hides the dialog shown by the submit click on every outcome; only code 1 closes
                // the activity, and any other code shows the returned msg. The onErrorReturn above
                // turns an upstream failure into a bean carrying the service-error text, so it
                // arrives here.
                hideLoading()
                if (it != null) {
                    if (it.code == 1) {
                        ToastUtil.show("提交成功!")
                        finish()
                    } else {
                        ToastUtil.show(it.msg)
                    }
                } else {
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
     * 上传图片
     */
    fun uploadImage(position: Int, image: ImageToPdfBean) {
        // Each call sends one file as the multipart form field named file, using the file's own
        // name.
        val imageFile: File? = File(image.url)
        val fileRequestBody: RequestBody? = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", imageFile?.name, fileRequestBody)

        ApiClient.getApi().upFile(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { UpFileBean().apply { msg = "服务异常!" } }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        // URLs are appended in list order because each upload starts only after
                        // the previous one succeeds.
                        imageString.append(it.data.url)
                        imageString.append(",")
                        // The last real image sits at index size - 2 because the placeholder is
                        // last. With three images size is 4: positions 0 and 1 start the next
                        // upload, and position 2 calls submitFeedback.
                        if (position < selectedImages.size - 2) {
                            uploadImage(position + 1, selectedImages.get(position + 1))
                        } else {
                            submitFeedback()
                        }
                    } else {
                        // A failed image ends the run: loading is hidden and submitFeedback is not
                        // called, and imageString keeps the partial URLs until the next submit
                        // clears it.
                        hideLoading()
                        ToastUtil.show(it.msg)
                    }
                } else {
                    hideLoading()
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
     * 打开图片选择器
     */
    fun openPictureSelector() {
        // Caps the total at four real images: with only the placeholder (size 1) up to 4 may be
        // picked, and with two images already chosen (size 3) up to 2.
        val maxSelectNum = 5 - selectedImages.size
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(maxSelectNum)
            .isDisplayCamera(false)
            .isPreviewImage(false)
            .setImageEngine(ImageEngineFactory.create())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // 199 is the code that onPicturesSelected checks for.
                    onPicturesSelected(199, result)
                }

                override fun onCancel() {
                    // 取消选择
                }
            })
    }

    /**
     * 处理图片选择结果
     */
    fun onPicturesSelected(requestCode: Int, result: ArrayList<LocalMedia>?) {
        if (requestCode == 199) {
            // Removes the placeholder first so the new images land before it, then re-adds it at
            // the end.
            selectedImages.removeAt(selectedImages.size - 1)
            result?.forEach { local ->
                val imageBean = ImageToPdfBean()
                imageBean.url = local.realPath
                selectedImages.add(imageBean)
            }
            val imageBean = ImageToPdfBean()
            imageBean.url = ""
            selectedImages.add(imageBean)
            // A full refresh, since the placeholder's position changed.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(bean: ImageToPdfBean?) {

    }

    /**
     * Any MainEvent posted on the event bus reopens the picker on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: MainEvent) {
        openPictureSelector()
    }

    override fun createPresenter(): BasePresenter {
        return BasePresenter()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies the same placeholder-preserving merge as onPicturesSelected to selections
        // delivered through onActivityResult with code 199 and RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 199) {
            val localMediaList: MutableList<LocalMedia> = PictureSelector.obtainSelectorList(data)
            selectedImages.removeAt(selectedImages.size - 1)
            localMediaList.forEach { local ->
                val imageBean = ImageToPdfBean()
                imageBean.url = local.realPath
                selectedImages.add(imageBean)
            }
            val imageBean = ImageToPdfBean()
            imageBean.url = ""
            selectedImages.add(imageBean)
            adapter?.notifyDataSetChanged()
        }
    }
}
