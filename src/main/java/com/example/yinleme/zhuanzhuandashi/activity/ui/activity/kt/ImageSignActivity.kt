/*
 * Lets the user lay a draggable text sticker and any number of image stickers over a photo, style
 * the text, and save the combined picture to the gallery. onCreate decodes the photo named in the
 * "data" extra, builds the font list from three parallel lists, and wires the tabs, radio groups,
 * seek bar and check boxes. Those listeners write shared fields (bold, italic, underline,
 * strikethrough, selectZtFilePath), and applyTypeface reads all of them together to restyle
 * textSticker. A font that is not yet on disk goes through showDownloadDialog, then downloadFont
 * and FileDownloader; when the download completes, that font is selected and the style is applied
 * again. onWindowFocusChanged sizes the canvas to the photo once the layout is measured, and
 * saveImage captures that canvas, stores it and reports records to the server.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ZiTiBean
import com.example.yinleme.zhuanzhuandashi.manager.SubtitlesImageView
import com.example.yinleme.zhuanzhuandashi.manager.SubtitlesTextView
import com.example.yinleme.zhuanzhuandashi.utils.colors.ColorPickerView
import com.example.yinleme.zhuanzhuandashi.widget.MyTuoDongImageView
import com.example.yinleme.zhuanzhuandashi.widget.MyTuoDongView
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.example.yinleme.zhuanzhuandashi.widget.TabLayout
import com.google.gson.Gson
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.DrawableIds
import unnamed.FileUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.ToastUtil

class ImageSignActivity : BaseActivity<BasePresenter>() {

    /**
     * Sub-panel now showing under the text tab: the edit box, the colour layout or the font
     * layout. Each radio switch hides this view before showing the new one. onCreate starts it as
     * the edit box.
     */
    var oldZTView: View? = null
    /**
     * Panel of the tab now showing, either the sticker layout or the text layout. onCreate starts
     * it as the sticker layout to match the first tab.
     */
    var oldtabView: View? = null
    //下载字体弹窗
    private var downloadDialog: AlertDialog? = null
    //字体下载弹窗
    var fontProgressDialog: AlertDialog? = null
    //取消下载弹窗
    private var cancelDialog: AlertDialog? = null
    /**
     * The one text sticker on the canvas. It is null until the user first types non-empty text,
     * and it is set back to null when the sticker is deleted or resetEditor runs. Styling calls
     * reach it through ?., so while it is null they do nothing and store nothing on the sticker.
     */
    var textSticker: MyTuoDongView? = null
    /**
     * Holds the most recently added image sticker. Earlier ones stay as children of the canvas,
     * and saveImage reaches all of them by walking the canvas children, not through this field.
     */
    var imageSticker: MyTuoDongImageView? = null
    //样式
    private var bold = false
    /**
     * The four style flags mirror the four style check boxes. applyTypeface reads them together,
     * and resetEditor clears them.
     */
    private var italic = false
    private var underline = false
    private var strikethrough = false

    /**
     * Adapter over fontList. Its click handler and downloadFont both mutate the beans and then
     * call notifyDataSetChanged to redraw the whole grid.
     */
    var fontAdapter: BaseQuickAdapter<ZiTiBean, BaseViewHolder>? = null
    var tabIndex = 0

    /**
     * Built once on first use and reused. showColorDialog reloads its content and listener on
     * every call.
     */
    private var colorDialog: AlertDialog? = null

    /**
     * Pixel size of the decoded source photo. onWindowFocusChanged compares it with the space
     * available to size the canvas.
     */
    private var oldWidth = 0
    private var oldHeight = 0
    private var sourceBitmap: Bitmap? = null
    /**
     * Empty means the default font; otherwise it holds the full path App.ttfDir + name + suffix.
     * applyTypeface reloads the typeface from this path every time it runs.
     */
    var selectZtFilePath = ""


    /**
     * Parsed from the JSON "data" extra in onCreate. Only its path is read in this class.
     */
    var fileInfo: FileInForBean?=null
    private var title = ""
    private var password = ""
    private var defaultOpacity = "70"
    /**
     * Passed on to OpenVipActivity and showConvertDoneDialog.
     */
    private var handleType = ""

    /**
     * The tab listener compares tab text with these literal strings, so a renamed title must also
     * be changed in onTabSelected and onTabReselected.
     */
    private val tabTitles = listOf<String>("贴纸", "文字")
    /**
     * fontNames, fontIconIds and fontSuffixes are parallel by index. All three hold 28 entries,
     * and onCreate reads the other two by the position in this list, so an added or removed font
     * must be changed in all three at the same index. Index 0 is the default font and is never
     * downloaded.
     */
    private val fontNames = listOf<String>(
        "默认", "阿里巴巴普惠体", "庞门正道标题体", "站酷高端黑", "站酷文艺体", "胡晓波男神体", "锐字真言体", "沐瑶软笔手写体",
        "WD-XL滑油字", "仓耳周珀正大榜书", "站酷快乐体", "汉仪新蒂黑板报体底字", "站酷小薇LOGO体",
        "站酷庆科黄油体", "千图小兔体", "千图笔锋手写体", "千图厚黑体", "千图纤墨体", "千图马克手写体",
        "创客贴金刚体", "小可奶酪体", "阿朱泡泡体", "演示夏行楷", "素材集市酷方体", "字体传奇特战体",
        "刘欢卡通手书", "包图小白体", "斗鱼追光体"
    )
    private val fontIconIds = listOf(
        R.drawable.zt_moren, R.drawable.zt_alibaba, R.drawable.zt_biaotiti,
        R.drawable.zt_gaoduanhei, R.drawable.zt_wenyiti, R.drawable.zt_nanshen, R.drawable.zt_ruizizhenyan,
        R.drawable.zt_muyaoshouxie, R.drawable.zt_runhua,
        R.drawable.zt_zhengdabang, R.drawable.zt_kuaileti, R.drawable.zt_heibanbao, R.drawable.zt_xiaoweiti,
        R.drawable.zt_huangyouti, R.drawable.zt_qiantuxiaotu, R.drawable.zt_qiantushouxie,
        R.drawable.zt_qiantuhouhei, R.drawable.zt_qiantuqianmo, R.drawable.zt_qiantumake,
        R.drawable.zt_jingangti, R.drawable.zt_nailaoti, R.drawable.zt_paopaoti, R.drawable.zt_xiahangkai,
        R.drawable.zt_kufangti, R.drawable.zt_tezhanti, R.drawable.zt_katongshoushu,
        R.drawable.zt_xiaobaiti, R.drawable.zt_zuiguangti
    )
    /**
     * The suffix at each index is appended to the matching name to form both the local file name
     * and the download file name. Index 0 never becomes part of a path, because choosing row 0
     * clears selectZtFilePath instead.
     */
    private val fontSuffixes = listOf(
        "默认", ".ttf", ".ttf", ".ttf", ".ttf", ".otf", ".ttf", ".ttf", ".otf",
        ".ttf", ".ttf", ".ttf", ".otf", ".ttf", ".ttf", ".ttf", ".ttf", ".ttf", ".ttf", ".otf", ".ttf", ".ttf",
        ".ttf", ".ttf", ".ttf", ".ttf", ".ttf", ".otf"
    )
    /**
     * Backing list of fontAdapter. At most one bean is selected at a time, because every selection
     * loop clears all the others.
     */
    var fontList = mutableListOf<ZiTiBean>()

    override fun createPresenter(): BasePresenter {
        return BasePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_sign)
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)

        // The "data" extra must hold FileInForBean JSON; its path is decoded a few steps below.
        fileInfo = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // A missing extra becomes the text "null" here, because Kotlin's toString on a null
        // String? returns "null".
        title = intent.getStringExtra("title").toString()
        password = intent.getStringExtra("password").toString()
        handleType = intent.getStringExtra("type").toString()


        AppUtils.refreshVipInfo()

        // Requests the free-use count; on a success code, loadFileCount stores it in
        // App.freeCountL.
        loadFileCount("1")
        MobclickAgent.onEvent(this,"get_into_picture_watermark")

        // The photo at fileInfo.path must decode, because its size is read with !! just below.
        // oldWidth and oldHeight later drive the canvas sizing.
        sourceBitmap = AppUtils.decodeRotatedBitmap(fileInfo?.path, true)
        oldWidth = sourceBitmap!!.width
        oldHeight = sourceBitmap!!.height
        Logger.log("oldWidth==" + oldWidth + "/oldHeight===" + oldHeight)
        findViewById<ImageView>(R.id.activity_image_sign_back).setOnClickListener { finish() }

        // The font picker is a three-column grid with 6dp gaps.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.activity_image_sign_wz_zt_rv).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.activity_image_sign_wz_zt_rv).addItemDecoration(
            RecycleGridDivider(SizeUtils.dp2px(6f))
        )

        //初始化字体
        for ((position, name) in fontNames.withIndex()) {
            // Each bean takes the name, icon and suffix found at the same index of the three
            // parallel lists.
            val bean = ZiTiBean()
            bean.name = name
            bean.imageId = fontIconIds[position]
            bean.endName = fontSuffixes[position]

            //根据文件是否存在设置状态
            bean.isDown = hasFontFile(name + fontSuffixes[position])
            // Row 0 is forced to selected and downloaded whatever hasFontFile returned, so the
            // default font is always usable and starts as the selection.
            if (position == 0) {
                bean.isSelect = true
                bean.isDown = true
            }
            fontList.add(bean)
        }

        // Tabs are added in tabTitles order, so the sticker tab is first and starts selected,
        // matching the initial oldtabView.
        for (title in tabTitles) {
            findViewById<TabLayout>(R.id.activity_image_sign_tab_layout).addTab(
                findViewById<TabLayout>(
                    R.id.activity_image_sign_tab_layout
                ).newTab().setText(title)
            )
        }

        //RecyclerView
        fontAdapter = object :
            BaseQuickAdapter<ZiTiBean, BaseViewHolder>(R.layout.item_zi_list, fontList) {
            // Binds a single grid cell. It runs again for every row on each notifyDataSetChanged,
            // which is how selection and download changes reach the screen.
            override fun convert(helper: BaseViewHolder?, item: ZiTiBean?) {
                val bg = helper?.getView<RelativeLayout>(R.id.item_zt_list_image_bg)
                val iv_down = helper?.getView<ImageView>(R.id.item_zt_list_down_image)
                val fontImage = helper?.getView<ImageView>(R.id.item_zt_list_image)
                val item_text = helper?.getView<TextView>(R.id.item_zt_list_text)
                fontImage!!.setImageDrawable(ContextCompat.getDrawable(this@ImageSignActivity, item!!.imageId))
                item_text!!.text = item.name
                // The selected bean gets the btn_ff305c_bk_5 background and every other bean gets
                // btn_f5f5f5_bg_5.
                if (item.isSelect) {
                    bg!!.background =
                        ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_ff305c_bk_5)
                } else {
                    bg!!.background =
                        ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_f5f5f5_bg_5)
                }

                // The download icon is hidden for row 0 and for any downloaded font, so it shows
                // only on fonts that a tap would offer to download.
                if ((helper != null && helper.getLayoutPosition() == 0) || item.isDown) { //当前是默认字体或者已下载
                    iv_down!!.visibility = View.GONE
                } else {
                    iv_down!!.visibility = View.VISIBLE
                }

                // The click handler is set again on every bind and reads the holder's current
                // layout position, so it always acts on the row as it is now laid out.
                helper?.itemView?.setOnClickListener {
                    // For a downloaded font, the loop marks only this row as selected, which keeps
                    // at most one row selected.
                    if (item.isDown) {
                        for ((position, fontBean) in fontList.withIndex()) {
                            fontList[position].isSelect = (position == helper.getLayoutPosition())
                        }
                        // Row 0 clears the path and falls back to the default typeface. Other rows
                        // build the path the same way downloadFont builds ttfPath, so the two ways
                        // of building it must stay the same.
                        if (helper.getLayoutPosition() == 0) {
                            selectZtFilePath = ""
                            textSticker?.getTextView()?.setTypeface(Typeface.DEFAULT)
                        } else {
                            selectZtFilePath = App.ttfDir + item.name + item.endName
                            setTypefaceFromFile(selectZtFilePath)
                        }
                        // applyTypeface reloads the font from selectZtFilePath with the current
                        // bold and italic flags, so it replaces the plain typeface just set above.
                        applyTypeface()

                        // RecyclerView throws if notifyDataSetChanged is called while it is
                        // computing layout, so in that case the refresh is posted to run after the
                        // layout pass.
                        val isComputingLayout = findViewById<RecyclerView>(R.id.activity_image_sign_wz_zt_rv)?.isComputingLayout
                        if (isComputingLayout!!) {
                            findViewById<RecyclerView>(R.id.activity_image_sign_wz_zt_rv)?.post(Runnable { notifyDataSetChanged() })
                        } else {
                            notifyDataSetChanged()
                        }
                    } else {
                        // A font that is not downloaded asks for confirmation first; selecting it
                        // happens only after its download completes.
                        showDownloadDialog(helper.getLayoutPosition(), item)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.activity_image_sign_wz_zt_rv).adapter =
            fontAdapter

        // These two fields record the panel and sub-panel that are visible at start, so the first
        // switch hides the right view.
        oldtabView = findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout)
        oldZTView = findViewById<EditText>(R.id.activity_image_sign_wz_edit)

        findViewById<TabLayout>(R.id.activity_image_sign_tab_layout).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Matches the tab by its text. The text tab hides the previous panel, shows the
                // text panel and opens the keyboard on the edit box. The sticker tab does the same
                // with the sticker panel, without the keyboard.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    var title = tab!!.text.toString()
                    if (title == "文字") {
                        if (oldtabView != findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout)) {
                            oldtabView!!.visibility = View.GONE
                            oldtabView =
                                findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout)
                        }
                        findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout).visibility =
                            View.VISIBLE
                        AppUtils.showKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
                    } else if (title == "贴纸") {
                        tabIndex = 0
                        if (oldtabView !== findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout)) {
                            oldtabView!!.visibility = View.GONE
                            oldtabView =
                                findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout)
                        }
                        findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout).visibility =
                            View.VISIBLE
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Reselecting the text tab while its panel is open runs showTextInput, which
                // closes the panel, and reopens the panel otherwise. Reselecting the sticker tab
                // just toggles its panel.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    var title = tab!!.text.toString()
                    if (title == "文字") {
                        if (findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout).visibility == View.VISIBLE) {
                            showTextInput()
                        } else {
                            findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout).visibility =
                                View.VISIBLE
                            AppUtils.showKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
                        }
                    } else if (title == "贴纸") {
                        if (findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout).visibility == View.VISIBLE) {
                            findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout).visibility =
                                View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout).visibility =
                                View.VISIBLE
                        }

                    }
                }
            })

        //类型监听
        findViewById<RadioGroup>(R.id.activity_image_sign_wz_radiogroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The keyboard opens only when the user actually pressed this radio button. A
                // programmatic check, as in showTextInput, switches the panel without popping the
                // keyboard.
                R.id.activity_image_sign_wz_jp -> {
                    if (oldZTView != findViewById<EditText>(R.id.activity_image_sign_wz_edit)) {
                        oldZTView!!.visibility = View.GONE
                        oldZTView = findViewById<EditText>(R.id.activity_image_sign_wz_edit)
                    }
                    findViewById<EditText>(R.id.activity_image_sign_wz_edit).visibility = View.VISIBLE
                    if (findViewById<RadioButton>(R.id.activity_image_sign_wz_jp).isPressed) {
                        AppUtils.showKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
                    }
                }

                // The colour and font sub-panels hide the keyboard so that they are not covered by
                // it.
                R.id.activity_image_sign_wz_ys -> {
                    if (oldZTView != findViewById<LinearLayout>(R.id.activity_image_sign_wz_ys_layout)) {
                        oldZTView!!.visibility = View.GONE
                        oldZTView =
                            findViewById<LinearLayout>(R.id.activity_image_sign_wz_ys_layout)
                    }
                    findViewById<LinearLayout>(R.id.activity_image_sign_wz_ys_layout).visibility =
                        View.VISIBLE
                    AppUtils.hideKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
                }

                R.id.activity_image_sign_wz_zt -> {
                    if (oldZTView != findViewById<LinearLayout>(R.id.activity_image_sign_wz_zt_layout)) {
                        oldZTView!!.visibility = View.GONE
                        oldZTView =
                            findViewById<LinearLayout>(R.id.activity_image_sign_wz_zt_layout)
                    }
                    findViewById<LinearLayout>(R.id.activity_image_sign_wz_zt_layout).visibility =
                        View.VISIBLE
                    AppUtils.hideKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
                }
            }
        }

        //颜色
        findViewById<RadioGroup>(R.id.activity_image_sign_wz_ys_color_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Preset colours only recolour an existing sticker and are not stored. A sticker
                // created later starts white, as set in addTextSticker, whatever radio is checked.
                R.id.activity_image_sign_wz_bai -> {
                    textSticker?.setTextColor(Color.parseColor("#FFFFFF"))
                }

                R.id.activity_image_sign_wz_huang -> {
                    textSticker?.setTextColor(Color.parseColor("#FF8A4C"))
                }

                R.id.activity_image_sign_wz_hong -> {
                    textSticker?.setTextColor(Color.parseColor("#FF6464"))
                }

                R.id.activity_image_sign_wz_lan -> {
                    textSticker?.setTextColor(Color.parseColor("#3578FF"))
                }

                R.id.activity_image_sign_wz_hei -> {
                    textSticker?.setTextColor(Color.parseColor("#000000"))
                }
            }
        }

        //自定义字体颜色
        findViewById<RadioButton>(R.id.activity_image_sign_wz_zidingyi).setOnClickListener {
            // Passes the sticker as it is at click time. If there is no sticker, colours picked in
            // the dialog have nothing to change.
            showColorDialog(textSticker)
        }

        // 透明度
        findViewById<SeekBar>(R.id.activity_image_sign_wz_toumingdu).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Opacity is applied only when the drag ends, as progress / 100; for example, 70 gives
            // an alpha of 0.7. Progress set from code, as in resetEditor, does not fire this
            // callback.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                textSticker?.getTextView()?.setAlpha(seekBar.progress.toFloat() / 100)
            }
        })

        // Opens the image picker for a single image. The result arrives in onActivityResult under
        // request code 10022.
        findViewById<ImageView>(R.id.activity_image_sign_tiezhi_add).setOnClickListener {
            val intent = Intent(this@ImageSignActivity, ImageSelectActivity::class.java)
            intent.putExtra("isBackData", true)
            intent.putExtra("isMultiSelect", false)
            intent.putExtra("tag", "")
            startActivityForResult(intent, 10022)
        }

        //取消输入文字
        findViewById<ImageView>(R.id.activity_image_sign_wz_cancel).setOnClickListener { showTextInput() }

        //完成输入文字
        findViewById<ImageView>(R.id.activity_image_sign_wz_ok).setOnClickListener { showTextInput() }

        // The first non-empty text creates the sticker, and later edits only change its text.
        // Clearing the box keeps an empty sticker, which showTextInput later removes through
        // resetEditor.
        findViewById<EditText>(R.id.activity_image_sign_wz_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    if (textSticker == null) {
                        addTextSticker(s.toString())
                    } else {
                        textSticker?.setTextViewText(s.toString())
                    }
                } else {
                    textSticker?.setTextViewText("")
                }
            }

        })

        // 字体 加粗 斜体 下划线 删除线 监听
        findViewById<CheckBox>(R.id.activity_image_sign_wz_jiazu).setOnCheckedChangeListener { buttonView,isChecked ->
            bold = isChecked
            // The background swaps between btn_eee_bg_5 when checked and btn_fff_bg_4 when
            // unchecked. The same pattern repeats for italic, underline and strikethrough.
            if (isChecked) {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_jiazu_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_eee_bg_5)
            } else {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_jiazu_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_fff_bg_4)
            }
            // Restyling happens only on a real press. When resetEditor unchecks the box from code,
            // the flag and background still update, but applyTypeface is not called.
            if (buttonView.isPressed) {
                applyTypeface()
            }
        }

        findViewById<CheckBox>(R.id.activity_image_sign_wz_xieti).setOnCheckedChangeListener { buttonView,isChecked ->
            italic = isChecked
            if (isChecked) {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_xieti_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_eee_bg_5)
            } else {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_xieti_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_fff_bg_4)
            }
            if (buttonView.isPressed) {
                applyTypeface()
            }
        }

        findViewById<CheckBox>(R.id.activity_image_sign_wz_xiahua).setOnCheckedChangeListener { buttonView,isChecked ->
            underline = isChecked
            if (isChecked) {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_xiahua_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_eee_bg_5)
            } else {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_xiahua_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_fff_bg_4)
            }
            if (buttonView.isPressed) {
                applyTypeface()
            }
        }

        findViewById<CheckBox>(R.id.activity_image_sign_wz_shanchu).setOnCheckedChangeListener { buttonView,isChecked ->
            strikethrough = isChecked
            if (isChecked) {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_shanchu_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_eee_bg_5)
            } else {
                findViewById<LinearLayout>(R.id.activity_image_sign_wz_shanchu_bg).background =
                    ContextCompat.getDrawable(this@ImageSignActivity, R.drawable.btn_fff_bg_4)
            }
            if (buttonView.isPressed) {
                applyTypeface()
            }
        }

        // Saving requires App.memberFlagA to be "1"; otherwise the user is sent to OpenVipActivity
        // with the handleType.
        findViewById<RelativeLayout>(R.id.activity_image_sign_save).setOnClickListener {
            if (App.memberFlagA == "1") {
                showLoadingDialog()
                saveImage()
            } else {
                val intent = Intent(this@ImageSignActivity, OpenVipActivity::class.java)
                intent.putExtra("handleType", handleType)
                startActivity(intent)
            }
        }
        // Tapping the photo closes both tool panels and the keyboard.
        findViewById<ImageView>(R.id.activity_image_sign_gif_image).setOnClickListener {
            findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout).visibility = View.GONE
            AppUtils.hideKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
        }

        // Empty click listeners make these views clickable, so taps on them are consumed instead
        // of falling through to the photo behind, which would close the panels.
        findViewById<TabLayout>(R.id.activity_image_sign_tab_layout).setOnClickListener { }
        findViewById<LinearLayout>(R.id.activity_image_sign_tiezhi_layout).setOnClickListener { }
        findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout).setOnClickListener { }

    }
    /**
     * 取消下载弹窗
     */
    fun showCancelDialog(dlg: AlertDialog) {
        // The dialog object is created once. Its layout, texts and listeners are set again on
        // every show, and the layout is set after show() so that it replaces the dialog's own
        // content.
        if (cancelDialog == null) {
            cancelDialog = AlertDialog.Builder(this).create()
        }
        cancelDialog?.show()
        cancelDialog?.setCanceledOnTouchOutside(true)
        cancelDialog?.setCancelable(true)
        val window = cancelDialog?.window
        window?.setContentView(R.layout.dialog_exit_hint)
        window?.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these window flags lets views inside the custom layout take focus and the soft
        // keyboard, which AlertDialog otherwise blocks.
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val ok = cancelDialog?.findViewById<TextView>(R.id.dialog_exit_hint_ok)
        val cancel = cancelDialog?.findViewById<TextView>(R.id.dialog_exit_hint_cancel)
        val title = cancelDialog?.findViewById<TextView>(R.id.dialog_exit_hint_title)
        val text = cancelDialog?.findViewById<TextView>(R.id.dialog_exit_hint_text)
        title!!.text = "取消下载"
        text!!.text = "确定取消下载该字体？"

        cancel!!.setOnClickListener { cancelDialog?.dismiss() }
        // Confirming pauses every FileDownloader task, not only this font's download, and then
        // closes both the progress dialog that was passed in and this dialog. The paused callback
        // does nothing, so the font keeps isDown false.
        ok!!.setOnClickListener {
            FileDownloader.getImpl().pauseAll()
            dlg.dismiss()
            cancelDialog?.dismiss()
        }
    }
    /**
     * 字体下载弹窗
     */
    fun downloadFont(position: Int, item: ZiTiBean) {
        // Keeps the activity for the anonymous download listener below, where this refers to the
        // listener.
        val activity = this
        if (fontProgressDialog == null) {
            fontProgressDialog = AlertDialog.Builder(this).create()
        }

        fontProgressDialog!!.show()
        fontProgressDialog!!.setCanceledOnTouchOutside(true)
        fontProgressDialog!!.setCancelable(true)
        val window = fontProgressDialog!!.window
        window!!.setContentView(R.layout.dialog_up_file_progressbar)
        window!!.setBackgroundDrawableResource(R.color.transparency)
        window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val text =
            fontProgressDialog!!.findViewById<TextView>(R.id.dialog_up_file_progressbar_text)
        val jindu = fontProgressDialog!!.findViewById<TextView>(R.id.dialog_up_file_jindu)
        val progressbar =
            fontProgressDialog!!.findViewById<ProgressBar>(R.id.dialog_up_file_progressbar_progressbar)

        val exit_button =
            fontProgressDialog!!.findViewById<ImageView>(R.id.dialog_up_file_progressbar_exit)

        // Shows the logo drawable in the dialog's gif slot, with image_default as the placeholder.
        val gif = fontProgressDialog!!.findViewById<ImageView>(R.id.dialog_up_file_progressbar_gif)
        ImageLoader.load(DrawableIds.logoIcon, gif,
            R.drawable.image_default);

        text.text = "字体下载中..."
        //取消下载
        exit_button.setOnClickListener {
            // The close button does not stop the download directly; it first asks for confirmation
            // through showCancelDialog.
            showCancelDialog(fontProgressDialog!!)
        }

        // Built from the same ttfDir + name + suffix as the click handler's selectZtFilePath, and
        // hasFontFile looks for the same file name, so all three must agree.
        val ttfPath: String = App.ttfDir + item.name + item.endName

        // The URL is the font_base_url string followed by the encoded file name, so non-ASCII
        // names are percent-encoded. setForceReDownload(true) downloads again even when a file
        // already exists at ttfPath.
        FileDownloader.getImpl()
            .create(getString(R.string.font_base_url) + Uri.encode(item.name + item.endName))
            .setPath(ttfPath)
            .setForceReDownload(true)
            .setListener(object : FileDownloadListener() {
                override fun blockComplete(fileDownloadTask: BaseDownloadTask?) {

                }

                // On success the bar is filled, this row becomes the only selected one and is
                // marked downloaded, the grid redraws, and the new path is styled through
                // applyTypeface before the dialog closes.
                override fun completed(fileDownloadTask: BaseDownloadTask) {
                    progressbar.max = 100
                    progressbar.progress = 100
                    for ((index, fontBean) in fontList.withIndex()) {
                        if (index == position) {
                            fontList[index].isSelect = true
                            fontList[index].isDown = true
                        } else {
                            fontList[index].isSelect = false
                        }
                    }
                    activity.fontAdapter!!.notifyDataSetChanged()
                    activity.selectZtFilePath = ttfPath
                    activity.applyTypeface()
                    text.text = "下载完成!"
                    fontProgressDialog?.dismiss()
                }

                // The bar's maximum is the byte total, so progress below sets raw byte counts
                // rather than a percentage.
                override fun connected(fileDownloadTask: BaseDownloadTask, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                    progressbar.max = totalBytes
                }

                // On failure the dialog closes and isDown stays false, so the next tap offers the
                // download again.
                override fun error(fileDownloadTask: BaseDownloadTask, throwable: Throwable) {
                    ToastUtil.show("下载出错!")
                    Logger.log("下载字体错误",throwable.toString())
                    fontProgressDialog?.dismiss()
                }

                override fun paused(fileDownloadTask: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                }

                override fun pending(fileDownloadTask: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                // Example: 512000 of 2048000 bytes sets the bar to 512000 and the label to "25%".
                override fun progress(fileDownloadTask: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    progressbar.progress = soFarBytes
                    showProgressPercent(jindu, soFarBytes, totalBytes)
                }

                override fun retry(fileDownloadTask: BaseDownloadTask, throwable: Throwable, retryingTimes: Int, soFarBytes: Int) {
                }

                override fun warn(fileDownloadTask: BaseDownloadTask?) {
                }
            }).start()
    }

    /**
     * 下载字体弹窗
     */
    fun showDownloadDialog(position: Int, item: ZiTiBean) {
        // Reuses the dialog_exit_hint layout that showCancelDialog also uses, with new texts and
        // the confirm button relabelled.
        if (downloadDialog == null) {
            downloadDialog = AlertDialog.Builder(this).create()
        }
        downloadDialog!!.show()
        downloadDialog!!.setCanceledOnTouchOutside(true)
        downloadDialog!!.setCancelable(true)
        val window = downloadDialog!!.window
        window!!.setContentView(R.layout.dialog_exit_hint)
        window!!.setBackgroundDrawableResource(R.color.transparency)
        window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val ok = downloadDialog!!.findViewById<TextView>(R.id.dialog_exit_hint_ok)
        val cancel = downloadDialog!!.findViewById<TextView>(R.id.dialog_exit_hint_cancel)
        val title = downloadDialog!!.findViewById<TextView>(R.id.dialog_exit_hint_title)
        val text = downloadDialog!!.findViewById<TextView>(R.id.dialog_exit_hint_text)
        title.text = "温馨提示"
        text.text = "是否下载该字体？"
        ok.text = "下载"
        cancel?.setOnClickListener { downloadDialog!!.dismiss() }
        // The download starts before this confirmation closes; its progress dialog is a separate
        // dialog, fontProgressDialog.
        ok.setOnClickListener {
            downloadFont(position, item)
            downloadDialog!!.dismiss()
        }
    }

    //显示进度百分比
    private fun showProgressPercent(textView: TextView, writedBytes: Int, totalBytes: Int) {
        // When both counts are zero, as before the size is known, the label is left unchanged.
        if (writedBytes == 0 && totalBytes == 0) {

        } else {
            // The division is done in floating point and the result is truncated, so 300 of 1200
            // gives 25, and 999 of 1000 gives 99 rather than 100.
            val progressPercent = (writedBytes / totalBytes.toFloat() * 100).toInt()
            textView.text = progressPercent.toString() + "%"
        }
    }

    //上传记录
    fun uploadRecord(code: String, tag: String) {
        // The API takes tag first and then code. Errors are mapped to an empty BaseSocketBean so
        // the bare subscribe() never receives an error, and the outcome is only logged.
        ApiClient.getApi().updateRecord(tag, code)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }
            .doOnNext {
                Logger.log("upRecord", "更新结果的key1：")
            }.doOnError {
                Logger.log("upRecord", "更新结果的key2：")
            }.subscribe()
    }

    //清除之前编辑的状态
    fun resetEditor() {
        // Removes the sticker from the canvas before anything else. Because textSticker is already
        // null when the controls below are reset, their listeners act on no sticker.
        findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).removeView(textSticker)
        textSticker = null
        // Checking white fires the colour listener only if another colour was checked, and even
        // then it changes nothing, because textSticker is null.
        findViewById<RadioGroup>(R.id.activity_image_sign_wz_ys_color_radiogroup).check(R.id.activity_image_sign_wz_bai)
        findViewById<SeekBar>(R.id.activity_image_sign_wz_toumingdu).progress = 100
        bold = false
        italic = false
        underline = false
        strikethrough = false
        // Unchecking from code runs the check-box listeners, which reset the backgrounds.
        // isPressed is false, so applyTypeface is not called.
        findViewById<CheckBox>(R.id.activity_image_sign_wz_jiazu).isChecked = false
        findViewById<CheckBox>(R.id.activity_image_sign_wz_xieti).isChecked = false
        findViewById<CheckBox>(R.id.activity_image_sign_wz_xiahua).isChecked = false
        findViewById<CheckBox>(R.id.activity_image_sign_wz_shanchu).isChecked = false

        // Clearing the box fires afterTextChanged with empty text. textSticker is null at this
        // point, so no new sticker is created.
        findViewById<EditText>(R.id.activity_image_sign_wz_edit).setText("")
        // Only the grid highlight returns to row 0 here; selectZtFilePath is not changed by this
        // method.
        for ((position, fontBean) in fontList.withIndex()) {
            fontList[position].isSelect = position == 0
        }
        fontAdapter!!.notifyDataSetChanged()
    }


    //显示文字输入框
    fun showTextInput() {
        // Closes the whole text panel first.
        findViewById<LinearLayout>(R.id.activity_image_sign_wenzi_layout).visibility = View.GONE

        // When there is no sticker, the text here is null, and "${text}" is the four-letter
        // "null", so resetEditor runs only when a sticker exists and its text is empty.
        val text = textSticker?.getTextView()?.getText()
        if ("${text}".length == 0) {
            resetEditor()
        }
        // If a colour or font sub-panel was showing, the edit box becomes current again and the
        // keyboard radio is checked from code, which does not open the keyboard. Otherwise the
        // keyboard is hidden.
        if (oldZTView != findViewById<EditText>(R.id.activity_image_sign_wz_edit)) {
            oldZTView!!.visibility = View.GONE
            oldZTView = findViewById<EditText>(R.id.activity_image_sign_wz_edit)
            findViewById<RadioButton>(R.id.activity_image_sign_wz_jp).isChecked = true
        } else {
            AppUtils.hideKeyboard(findViewById<EditText>(R.id.activity_image_sign_wz_edit))
        }
        findViewById<EditText>(R.id.activity_image_sign_wz_edit).visibility = View.VISIBLE
    }

    /**
     * 判断是否有下载的字体文件
     * @param filename 字体文件名
     * @return 是否已下载
     */
    fun hasFontFile(filename: String): Boolean {
        // Returns false when App.ttfDir does not exist yet, which is the case before any font has
        // been downloaded.
        val fontFileDir = File(App.ttfDir)
        //遍历该目录下的文件，如果有文件名和filename相同（忽略大小写），说明已经下载了
        if (fontFileDir.exists()) {
            val files = fontFileDir.listFiles()
            for (file in files!!) {
                // The comparison ignores case, so a file named "X.TTF" counts as downloaded for
                // "x.ttf".
                val name: String = file.getName().lowercase()
                if (name == filename.lowercase()) {
                    return true
                }
            }
            return false
        } else {
            return false
        }
    }

    //上传保存记录
    fun saveRecord(key: String, name: String, path: String) {
        // Sends the save to the server with the fixed labels "local" and "imagesign", the file
        // size read from path, the channel, extraId, device model, package name and app version.
        // Errors become an empty bean and are ignored.
        val appPackageName = AppUtils.getAppPackageName()

        ApiClient.getApi().addFileRecord(
            key,
            name,
            "local",
            "imagesign",
            FileUtils.getFileSize(path).toString(),
            app.getChannel(),
            app.extraId,
            AppUtils.getDeviceModel(),
            appPackageName,
            com.blankj.utilcode.util.AppUtils.getAppVersionName()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseSocketBean() }.doOnNext {
            }.doOnError {
            }.subscribe()
    }

    //添加文字贴纸
    fun addTextSticker(text: String) {
        // The text sticker is a full-size overlay on the canvas and is created white.
        textSticker = MyTuoDongView(this)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg)?.addView(
            textSticker,
            layoutParams
        )
        // The delete callback removes the sticker, clears the field and resets the editor, so the
        // next text typed creates a fresh sticker with default styling.
        textSticker?.show(
            text,
            Color.parseColor("#FFFFFF"),
            object : SubtitlesTextView.SubtitlesTextListener {
                // resetEditor removes textSticker again after it is already null; removing a null
                // view changes nothing here.
                override fun onDelete(view: SubtitlesTextView, iv_delete: TextView) {
                    findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).removeView(
                        textSticker
                    )
                    textSticker = null
                    resetEditor()
                }

            },
            TextStickerListener(),
            findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg)
        )
    }

    //添加图片贴纸
    fun addImageSticker(bmp: Bitmap) {
        // Each call adds another full-size overlay, and earlier image stickers stay on the canvas.
        // The field is overwritten with the newest sticker.
        imageSticker = MyTuoDongImageView(this)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg)?.addView(
            imageSticker,
            layoutParams
        )


        // The sticker's delete callback removes whatever view imageSticker refers to when it
        // fires.
        imageSticker?.let {
            it.show(
                bmp,
                object : SubtitlesImageView.SubtitlesImageListener {
                    override fun onDelete(view: SubtitlesImageView, iv_delete: ImageView) {
                        findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).removeView(
                            imageSticker
                        )
                    }
                },
                ImageStickerListener(),
                findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg)
            )
        }

    }

    fun loadFileCount(mType: String) {
        // Asks for the file count with fixed arguments; mType does not reach the request. Errors
        // become an empty FileCountBean, and the loading indicator is hidden in every case.
        ApiClient.getApi().getFileCount(app.extraId, "0", "1", "", "0")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                FileCountBean()
            }.doOnNext { countBean ->
                hideLoading()
                if (countBean != null) {
                    // Only response code 1 updates App.freeCountL; any other code leaves the
                    // previous value.
                    if (countBean.code == 1) {
                            App.freeCountL = countBean.data
                    }
                }
            }.doOnError {
                hideLoading()
            }.subscribe()

    }

    //点击保存按钮
    fun saveImage() {
        // Every image sticker among the canvas children, and the text sticker, runs resetViews
        // before the capture.
        for (i in 0 until findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).childCount) {
            val child = findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).getChildAt(i)
            if (child is MyTuoDongImageView) {
                child.resetViews()
            }
        }
        textSticker?.resetViews()
        // Captures the canvas view as it is drawn, so the result has the canvas size chosen in
        // onWindowFocusChanged, not the source photo's size.
        val bmp =ImageUtils.view2Bitmap(findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg))
        val fileName = AppUtils.saveBitmapToGallery(this@ImageSignActivity, bmp)
        // The record key is the lowercase MD5 hex of extraId, file name, current time and ten
        // random characters. The same key is sent through both saveRecord and uploadRecord.
        val recordKey = EncryptUtils.encryptMD5ToString(app.extraId + fileName + System.currentTimeMillis() + AppUtils.randomString(10)).lowercase()
        // The saved file is expected under the camera directory, and that full path is used for
        // the size lookup and the completion dialog.
        saveRecord(recordKey, fileName, AppUtils.getCameraDir() + fileName)
        val bitmapWidth = bmp!!.width
        val bitmapHeight = bmp.height
        // The local history entry stores the size as "WxHpx"; for example, a 600 by 600 capture
        // gives "600x600px".
        AppUtils.saveFileRecord(
            fileName,
            System.currentTimeMillis(),
            bitmapWidth.toString() + "x" + bitmapHeight + "px"
        )
        showConvertDoneDialog(handleType,title,this@ImageSignActivity, AppUtils.getCameraDir() + fileName);
        ToastUtil.show("保存成功!已保存至${AppUtils.getCameraDir() + fileName}")
        hideLoading()
        // Reports the save under code "3", keyed by the same record key.
        uploadRecord("3", recordKey)

    }

    //应用样式
    fun applyTypeface() {
        // The four branches map the pair (bold, italic) to NORMAL, BOLD, ITALIC or BOLD_ITALIC.
        // With no font file selected, each branch falls back to SANS_SERIF, which is not the
        // Typeface.DEFAULT used when row 0 is tapped.
        if (bold && !italic) {
            if (selectZtFilePath.length > 0) {
                // The font is created from the file on every call, so a change to any style
                // reloads the file.
                val typeface = Typeface.createFromFile(selectZtFilePath)
                textSticker?.getTextView()?.setTypeface(typeface, Typeface.BOLD)
            } else {
                textSticker?.getTextView()?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            }
        } else if (!bold && italic) {
            if (selectZtFilePath.length > 0) {
                val typeface = Typeface.createFromFile(selectZtFilePath)
                textSticker?.getTextView()?.setTypeface(typeface, Typeface.ITALIC)
            } else {
                textSticker?.getTextView()?.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC)
            }
        } else if (bold && italic) {
            if (selectZtFilePath.length > 0) {
                val typeface = Typeface.createFromFile(selectZtFilePath)
                textSticker?.getTextView()?.setTypeface(typeface, Typeface.BOLD_ITALIC)
            } else {
                textSticker?.getTextView()?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
            }
        } else {
            if (selectZtFilePath.length > 0) {
                val typeface = Typeface.createFromFile(selectZtFilePath)
                textSticker?.getTextView()?.setTypeface(typeface, Typeface.NORMAL)
            } else {
                textSticker?.getTextView()?.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
        }
        // The line flags are written as a whole value; the paint's other flags (anti-aliasing
        // among them) are kept and ORed back in.
        val otherFlags = (textSticker?.getTextView()?.paintFlags ?: 0) and (Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG).inv()
        // Example: with underline only and anti-aliasing among the other flags, the text ends up
        // with UNDERLINE_TEXT_FLAG or ANTI_ALIAS_FLAG.
        if (underline && !strikethrough) {
            textSticker?.getTextView()?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        } else if (!underline && strikethrough) {
            textSticker?.getTextView()?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        } else if (underline && strikethrough) {
            textSticker?.getTextView()
                ?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            textSticker?.getTextView()?.setPaintFlags(0)
        }
        textSticker?.getTextView()?.let { it.paintFlags = it.paintFlags or otherFlags }
    }

    fun setTypefaceFromFile(filepath: String) {
        // An empty path is ignored. The typeface is set with no style; applyTypeface, run right
        // after this in the click handler, adds the style.
        if (filepath.length == 0) return
        val typeface = Typeface.createFromFile(filepath)
        textSticker?.getTextView()?.setTypeface(typeface);
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10022 && resultCode == Activity.RESULT_OK) {
            // The picker returns a file path in its "data" extra. If the file does not decode, no
            // sticker is added.
            BitmapFactory.decodeFile(data!!.getStringExtra("data"))?.let { addImageSticker(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Runs on every resume, so coming back from OpenVipActivity updates the VIP badge on the
        // save button.
        if (App.memberFlagA == "1") {
            findViewById<ImageView>(R.id.activity_image_sign_save_vip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.activity_image_sign_save_vip).visibility = View.VISIBLE
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every gain of focus, including after a dialog closes, so the canvas size is
        // worked out again each time from the same inputs.
        if (hasFocus) {
            // The canvas's layout params are cast to LinearLayout.LayoutParams, so its parent in
            // activity_image_sign must stay a LinearLayout.
            val layoutParams =
                findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).layoutParams as LinearLayout.LayoutParams
            // The available height is the container height minus scaleDimen(32); the width is the
            // full container width.
            var bgHeight =
                findViewById<LinearLayout>(R.id.activity_image_sign_gif_bg_layout).height - scaleDimen(
                    32
                )
            var bgWidth = findViewById<LinearLayout>(R.id.activity_image_sign_gif_bg_layout).width
            // If the photo is 600 pixels or less on both sides, the canvas is a fixed 600 by 600
            // whatever the aspect ratio; for example, a 400 by 300 photo still gets a 600 by 600
            // canvas.
            if (oldWidth <= 600 && oldHeight <= 600) {
                layoutParams.height = 600
                layoutParams.width = 600
            } else {
                //宽小于高
                if (oldWidth < oldHeight) {
                    //图片高大于背景高 需要缩小
                    if (oldHeight > bgHeight && oldWidth > bgWidth && oldHeight.toFloat() / oldWidth <= bgHeight.toFloat() / bgWidth) {
                        // Both sides exceed the space and the photo is no taller in proportion
                        // than the space, so it is fitted to the width. Example: space 1000x1500,
                        // photo 2000x2400: 1.2 ≤ 1.5, giving a canvas of 1000x1200.
                        layoutParams.width = bgWidth
                        layoutParams.height =
                            (oldHeight.toFloat() * (bgWidth.toFloat() / oldWidth.toFloat())).toInt()
                    } else if (oldHeight > bgHeight) {
                        // Only the height has to shrink, or the photo is taller in proportion than
                        // the space, so it is fitted to the height. Example: space 1000x1500,
                        // photo 1200x3000 gives a canvas of 600x1500.
                        layoutParams.height = bgHeight
                        layoutParams.width =
                            (oldWidth.toFloat() * (bgHeight.toFloat() / oldHeight.toFloat())).toInt()
                    } else if (oldWidth > bgWidth) {
                        // Only the width exceeds the space, so the photo is fitted to the width.
                        // Example: space 1000x1500, photo 1500x1200 gives a canvas of 1000x800.
                        layoutParams.width = bgWidth
                        layoutParams.height =
                            (oldHeight.toFloat() * (bgWidth.toFloat() / oldWidth.toFloat())).toInt()
                    } else {
                        // The photo fits in the space, so the canvas takes its natural pixel size.
                        layoutParams.width = oldWidth
                        layoutParams.height = oldHeight
                    }
                } else {
                    //宽大于高
                    //图片宽大于背景宽 需要缩小
                    if (oldHeight > bgHeight && oldWidth > bgWidth && oldHeight.toFloat() / oldWidth <= bgHeight.toFloat() / bgWidth) {
                        // The landscape branch applies the same four rules in the same order as
                        // the portrait branch above.
                        layoutParams.width = bgWidth
                        layoutParams.height =
                            (oldHeight.toFloat() * (bgWidth.toFloat() / oldWidth.toFloat())).toInt()
                    } else if (oldHeight > bgHeight) {
                        layoutParams.height = bgHeight
                        layoutParams.width =
                            (oldWidth.toFloat() * (bgHeight.toFloat() / oldHeight.toFloat())).toInt()
                    } else if (oldWidth > bgWidth) {
                        layoutParams.width = bgWidth
                        layoutParams.height =
                            (oldHeight.toFloat() * (bgWidth.toFloat() / oldWidth.toFloat())).toInt()
                    } else {
                        layoutParams.width = oldWidth
                        layoutParams.height = oldHeight
                    }
                }
            }
            // Setting the params again makes the canvas re-layout, and the photo is placed only
            // after the size is set.
            findViewById<RelativeLayout>(R.id.activity_image_sign_gif_bg).layoutParams =
                layoutParams
            findViewById<ImageView>(R.id.activity_image_sign_gif_image)
                .setImageBitmap(sourceBitmap)
        }
    }

    /**
     * 自定义字体颜色弹窗
     * @param view 要改变颜色的控件
     */
    fun showColorDialog(view: View?) {
        // The dialog is created once; its layout and colour listener are set again on every call,
        // so the listener always targets the view passed in most recently.
        if (colorDialog == null) {
            colorDialog = AlertDialog.Builder(this).create()
        }
        colorDialog!!.show()
        colorDialog!!.setCanceledOnTouchOutside(true)
        val window = colorDialog!!.window
        window!!.setContentView(R.layout.dialog_zidingyi_color)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.horizontalMargin = 0f
        // The picker sits at the bottom, full width, with no dimming, so the sticker stays visible
        // while the colour changes.
        attributes.dimAmount = 0f
        window.attributes = attributes
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val colorPickerView =
            colorDialog!!.findViewById<ColorPickerView>(R.id.dialog_zidingyi_color_picker_view)
        // The alpha slider is shown, so a chosen colour can carry its own transparency on top of
        // the seek bar opacity.
        colorPickerView.setAlphaSliderVisible(true)
        colorPickerView.setOnColorChangedListener(object :
            ColorPickerView.OnColorChangedListener {
            override fun onColorChanged(newColor: Int) {
                // The view is cast to MyTuoDongView, so only the text sticker may be passed in;
                // each colour change is applied at once, while the slider moves.
                if (view != null) {
                    (view as MyTuoDongView).setTextColor(newColor)
                }
            }
        })
    }


}
