package com.example.yinleme.zhuanzhuandashi.activity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FindVideoActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AudioCompressActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.BindPhoneActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FeedBackActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.UserInfoUpdatedEvent

/**
 * 首页：每个工具一行，点击打开对应的页面
 */
class MainActivity : BaseActivity<BasePresenter>() {
    private var account: TextView? = null

    // 音频压缩: the audio file picked in the system picker, copied into the app, is the screen's "path"
    private val pickAudio = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) startActivity(Intent(this, AudioCompressActivity::class.java).putExtra("path", AppUtils.copyUriToFilesDir(this, uri)))
    }

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        // started with isFlies (a job's results) or isSign (a signed image): the files tab
        if (intent.getBooleanExtra("isFlies", false) || intent.getBooleanExtra("isSign", false)) {
            (findViewById<View>(R.id.activity_main_tools).parent as View).visibility = View.GONE
            findViewById<View>(R.id.activity_main_files).visibility = View.VISIBLE
            supportFragmentManager.beginTransaction().replace(R.id.activity_main_files, FilesFragment()).commit()
        }
        addTool("图片转PDF") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片转PDF") }
        addTool("图片格式转换") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片格式转换").putExtra("data", "[]") }
        addTool("图片压缩") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片压缩").putExtra("data", "[]") }
        addTool("图片加水印") { Intent(this, ImageSelectActivity::class.java).putExtra("tag", "sign") }
        addTool("文件库") { Intent(this, MainActivity::class.java).putExtra("isFlies", true) }
        addTool("查找视频") { Intent(this, FindVideoActivity::class.java) }
        addTool("文档阅读") { Intent(this, FileListActivity::class.java).putExtra("type", "fileread").putExtra("title", "文档阅读") }
        addTool("PDF转Word") { Intent(this, FileListActivity::class.java).putExtra("type", "pdf2word").putExtra("title", "PDF转Word") }
        addTool("PDF转Excel") { Intent(this, FileListActivity::class.java).putExtra("type", "file2excel").putExtra("title", "PDF转Excel") }
        addTool("PDF转PPT") { Intent(this, FileListActivity::class.java).putExtra("type", "file2ppt").putExtra("title", "PDF转PPT") }
        addTool("PDF转图片") { Intent(this, FileListActivity::class.java).putExtra("type", "pdf2img").putExtra("title", "PDF转图片") }
        addTool("PDF转TXT") { Intent(this, FileListActivity::class.java).putExtra("type", "pdf2txt").putExtra("title", "PDF转TXT") }
        addTool("PDF转Html") { Intent(this, FileListActivity::class.java).putExtra("type", "pdf2html").putExtra("title", "PDF转Html") }
        addTool("PDF转CAD") { Intent(this, FileListActivity::class.java).putExtra("type", "pdf2cad").putExtra("title", "PDF转CAD") }
        addTool("PDF压缩") { Intent(this, FileListActivity::class.java).putExtra("type", "pdfcompress").putExtra("title", "PDF压缩") }
        addTool("PDF解密") { Intent(this, FileListActivity::class.java).putExtra("type", "pdfdecode").putExtra("title", "PDF解密") }
        addTool("PDF删减水印") { Intent(this, FileListActivity::class.java).putExtra("type", "deletewater").putExtra("title", "PDF删减水印") }
        addTool("Word转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "word2pdf").putExtra("title", "Word转PDF") }
        addTool("Word转图片") { Intent(this, FileListActivity::class.java).putExtra("type", "word2img").putExtra("title", "Word转图片") }
        addTool("Word压缩") { Intent(this, FileListActivity::class.java).putExtra("type", "wordcompress").putExtra("title", "Word压缩") }
        addTool("Excel转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "excel2pdf").putExtra("title", "Excel转PDF") }
        addTool("Excel转图片") { Intent(this, FileListActivity::class.java).putExtra("type", "excel2img").putExtra("title", "Excel转图片") }
        addTool("PPT转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "ppt2pdf").putExtra("title", "PPT转PDF") }
        addTool("PPT转图片") { Intent(this, FileListActivity::class.java).putExtra("type", "ppt2img").putExtra("title", "PPT转图片") }
        addTool("PPT压缩") { Intent(this, FileListActivity::class.java).putExtra("type", "pptcompress").putExtra("title", "PPT压缩") }
        addTool("TXT转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "txt2pdf").putExtra("title", "TXT转PDF") }
        addTool("XPS转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "xps2pdf").putExtra("title", "XPS转PDF") }
        addTool("WPS转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "wps2pdf").putExtra("title", "WPS转PDF") }
        addTool("CAD转PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "cad2pdf").putExtra("title", "CAD转PDF") }
        addTool("CAD转图片") { Intent(this, FileListActivity::class.java).putExtra("type", "cad2img").putExtra("title", "CAD转图片") }
        addTool("CAD转DWF") { Intent(this, FileListActivity::class.java).putExtra("type", "cad2dwf").putExtra("title", "CAD转DWF") }
        addTool("CAD版本转换") { Intent(this, FileListActivity::class.java).putExtra("type", "cad2ver").putExtra("title", "CAD版本转换") }
        addTool("转成Word") { Intent(this, FileListActivity::class.java).putExtra("type", "eb2word").putExtra("title", "转成Word") }
        addTool("转成TXT") { Intent(this, FileListActivity::class.java).putExtra("type", "eb2txt").putExtra("title", "转成TXT") }
        addTool("转成PDF") { Intent(this, FileListActivity::class.java).putExtra("type", "eb2pdf").putExtra("title", "转成PDF") }
        addTool("视频压缩") { Intent(this, FileListActivity::class.java).putExtra("type", "videocompress").putExtra("title", "视频压缩") }
        addTool("音频压缩") { Intent(this, AudioCompressActivity::class.java) }.setOnClickListener { pickAudio.launch("audio/*") }
        addTool("ZIP压缩") { Intent(this, FileListActivity::class.java).putExtra("type", "filepack").putExtra("title", "ZIP压缩") }
        addTool("解压文件") { Intent(this, FileListActivity::class.java).putExtra("type", "unzipfile").putExtra("title", "解压文件") }
        addAccount()
        addTool("意见反馈") { Intent(this, FeedBackActivity::class.java) }
        addTool("绑定手机号") { Intent(this, BindPhoneActivity::class.java) }
        addTool("联系客服") { Intent(this, CustomerServiceActivity::class.java) }
        addTool("关于我们") { Intent(this, AboutActivity::class.java) }
        addTool("撤回同意") { Intent(this, CheHuiActivity::class.java) }
    }

    /**
     * The account row: "登录" opens the login dialog; once logged in it shows the user and member state and opens
     * the membership screen.
     */
    private fun addAccount() {
        account = addTool("登录") { Intent(this, OpenVipActivity::class.java) }
        account?.id = R.id.activity_main_account
        account?.setOnClickListener {
            if (app.token.isEmpty()) showLoginDialog() else startActivity(Intent(this, OpenVipActivity::class.java))
        }
        // the login an earlier start stored
        if (app.token.isEmpty() && prefs.getString("token").isNotEmpty()) {
            app.setUserId(prefs.getString("token"))
            app.setAppVersion(prefs.getString("userid"))
            loadUserInfo(app.token)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAccount(event: UserInfoUpdatedEvent) {
        account?.text = Html.fromHtml(App.userNameText + " " + (if (App.memberFlagA == "1") App.tokenK0 + " " + App.nonMemberText else App.nonMemberText))
    }

    /**
     * Adds one row to the tool list; a tap starts the screen that open builds.
     */
    private fun addTool(title: String, open: () -> Intent): TextView {
        val item = layoutInflater.inflate(R.layout.item_main_tool, findViewById<LinearLayout>(R.id.activity_main_tools), false) as TextView
        item.text = title
        item.setOnClickListener { startActivity(open()) }
        findViewById<LinearLayout>(R.id.activity_main_tools).addView(item)
        return item
    }
}
