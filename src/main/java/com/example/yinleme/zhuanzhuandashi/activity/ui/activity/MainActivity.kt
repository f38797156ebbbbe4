/*
 * Builds the home screen at run time. Every tool becomes one inflated row in the
 * activity_main_tools list, wired to the Intent it starts or the action it runs. When started with
 * isFlies or isSign, the screen hides the tool list and hosts FilesFragment instead. The account
 * row is kept in a field so that the showAccount subscriber can rewrite it when user info changes.
 * The withdraw subscriber reacts to the chehui message by dropping the login and the agreement
 * flag.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.blankj.utilcode.util.ActivityUtils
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
import unnamed.FileTypeHelper
import unnamed.MessageEvent
import unnamed.UserInfoUpdatedEvent

/**
 * 首页：每个工具一行，点击打开对应的页面
 */
class MainActivity : BaseActivity<BasePresenter>() {
    /**
     * The account row returned by addRow, kept so that showAccount can change its text. It stays
     * null until addAccount runs near the end of onCreate.
     */
    private var account: TextView? = null

    // 音频压缩: the audio file picked in the system picker, copied into the app, is the screen's "path"
    private val pickAudio = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) startActivity(Intent(this, AudioCompressActivity::class.java).putExtra("path", AppUtils.copyUriToFilesDir(this, uri)))
    }

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The status-bar spacer is sized to the real status-bar height so the content starts below
        // it; every screen here does the same.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        // started with isFlies (a job's results) or isSign (a signed image): the files tab
        if (intent.getBooleanExtra("isFlies", false) || intent.getBooleanExtra("isSign", false)) {
            (findViewById<View>(R.id.activity_main_tools).parent as View).visibility = View.GONE
            // The tools list's parent is hidden and the files container shown, so the fragment
            // takes over the whole page rather than sitting beside the tools.
            findViewById<View>(R.id.activity_main_files).visibility = View.VISIBLE
            // A new FilesFragment is committed on every onCreate that has these extras, including
            // a recreation, and it replaces any fragment restored into the container.
            supportFragmentManager.beginTransaction().replace(R.id.activity_main_files, FilesFragment()).commit()
        }
        // Rows appear in the order addTool and addRow are called, so this sequence is the
        // on-screen order. Each Intent is built inside its lambda, at tap time.
        addTool("图片转PDF") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片转PDF") }
        // The format-conversion and compression tools pass an empty JSON array as data, whereas
        // 图片转PDF passes no data extra at all.
        addTool("图片格式转换") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片格式转换").putExtra("data", "[]") }
        addTool("图片压缩") { Intent(this, ImageToPdfActivity::class.java).putExtra("title", "图片压缩").putExtra("data", "[]") }
        addTool("图片加水印") { Intent(this, ImageSelectActivity::class.java).putExtra("tag", "sign") }
        // 文件库 starts another MainActivity with isFlies, and that new instance takes the files-tab
        // branch above.
        addTool("文件库") { Intent(this, MainActivity::class.java).putExtra("isFlies", true) }
        addTool("查找视频") { Intent(this, FindVideoActivity::class.java) }
        // the picker's tools, with their job types from FileTypeHelper's table
        for (title in listOf(
            "文档阅读", "PDF转Word", "PDF转Excel", "PDF转PPT", "PDF转图片", "PDF转TXT", "PDF转Html", "PDF转CAD", "PDF压缩", "PDF解密",
            "PDF删减水印", "Word转PDF", "Word转图片", "Word压缩", "Excel转PDF", "Excel转图片", "PPT转PDF", "PPT转图片", "PPT压缩",
            "TXT转PDF", "XPS转PDF", "WPS转PDF", "CAD转PDF", "CAD转图片", "CAD转DWF", "CAD版本转换", "转成Word", "转成TXT", "转成PDF",
            "视频压缩", "ZIP压缩", "解压文件"
        )) {
            // title is captured per iteration, so each row looks up its own job type, and getType
            // runs on tap rather than during setup.
            addTool(title) {
                Intent(this, FileListActivity::class.java).putExtra("type", FileTypeHelper.getInstance().getType(title)).putExtra("title", title)
            }
        }
        // 音频压缩 uses addRow instead of addTool because it opens the system content picker first;
        // the chosen file arrives in pickAudio.
        addRow("音频压缩") { pickAudio.launch("audio/*") }
        // Because of where this call sits, the account row appears between the tool rows and the
        // settings rows.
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
        // app.token is read on every tap, so after a login the same row opens OpenVipActivity
        // without being rebuilt.
        account = addRow("登录") {
            if (app.token.isEmpty()) showLoginDialog() else startActivity(Intent(this, OpenVipActivity::class.java))
        }
        // Inflated rows have no id of their own; this one is given activity_main_account so it can
        // be told apart from the tool rows.
        account?.id = R.id.activity_main_account
        // the login an earlier start stored
        if (app.token.isEmpty() && prefs.getString("token").isNotEmpty()) {
            // Only when App holds no token in memory and prefs hold one are the token and user id
            // copied into App and user info fetched. An empty stored token skips all of this and
            // leaves the row reading 登录.
            app.setToken(prefs.getString("token"))
            app.setLoginUserId(prefs.getString("userid"))
            // The row text is not set here; it changes when a UserInfoUpdatedEvent reaches
            // showAccount.
            loadUserInfo(app.token)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAccount(event: UserInfoUpdatedEvent) {
        // The text is parsed as HTML, so the name and member-state strings may carry markup. The
        // null-safe call covers an event that arrives before addAccount has run.
        account?.text = Html.fromHtml(App.userNameText + " " + App.memberStateText())
    }

    /**
     * 撤回同意 (CheHuiActivity's "chehui"): the agreement and the login are dropped and the app's screens close, so the
     * next start asks for the agreement again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun withdraw(event: MessageEvent) {
        // Any other MessageEvent type is ignored here.
        if (event.type == "chehui") {
            prefs.putBoolean("isXieYi", false)
            // The token is cleared both in memory and in prefs; if the prefs copy were left,
            // addAccount would restore the login on the next start.
            app.setToken("")
            prefs.putString("token", "")
            // Closes every activity in the app's stack, this one included.
            ActivityUtils.finishAllActivities()
        }
    }

    /**
     * Adds one row to the tool list; a tap starts the screen that open builds.
     */
    private fun addTool(title: String, open: () -> Intent) = addRow(title) { startActivity(open()) }

    /**
     * Adds one row to the tool list; a tap runs onClick.
     */
    private fun addRow(title: String, onClick: View.OnClickListener): TextView {
        // Inflated against the tools LinearLayout with attachToRoot false, so the row gets that
        // parent's layout params; the item layout's root must be a TextView or the cast throws.
        val item = layoutInflater.inflate(R.layout.item_main_tool, findViewById<LinearLayout>(R.id.activity_main_tools), false) as TextView
        item.text = title
        item.setOnClickListener(onClick)
        // Each row is appended to the end of the list, which fixes the order noted in onCreate.
        findViewById<LinearLayout>(R.id.activity_main_tools).addView(item)
        // The row is returned so that callers such as addAccount can keep it and change it later.
        return item
    }
}
