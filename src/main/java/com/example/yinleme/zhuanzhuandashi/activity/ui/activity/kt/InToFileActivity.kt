/*
 * Import screen. A button opens the system document picker, and the returned URI is resolved to a
 * file path. The file is then copied into App.downDir under the same file name. Success shows a
 * toast and closes the screen; any failure shows a toast and keeps the screen open for another
 * try.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.qntpys.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import java.io.File
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.ToastUtil

/*
* 导入文件：从系统的文件选择器选一个文件，复制到本App的文件夹（App.downDir），文件列表会把它列在“本App”下
* */
class InToFileActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_to_file)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppUtils.getStatusBarHeightOf(this)
        findViewById<ImageView>(R.id.activity_in_to_file_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_in_to_file_choose).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // 10024 is the request code that onActivityResult matches; a cancelled pick or any
            // other request code is ignored there.
            startActivityForResult(intent, 10024)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10024 && resultCode == RESULT_OK && data?.data != null) {
            // A content URI is first copied into the cache under its display name.
            val path = AppUtils.getFilePathFromUri(this, data.data)
            // An empty path means the URI could not be resolved, and a false return from copy also
            // counts as failure. App.downDir is joined to the name directly, so it has to end with
            // a separator.
            if (path.isEmpty() || !com.blankj.utilcode.util.FileUtils.copy(path, App.downDir + File(path).name)) {
                ToastUtil.show("导入失败!")
                return
            }
            ToastUtil.show("导入成功")
            finish()
        }
    }
}
