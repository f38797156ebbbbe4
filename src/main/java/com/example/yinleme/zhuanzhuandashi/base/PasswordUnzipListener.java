/*
 * Click handler for the password dialog's confirm button: it shows the loading dialog, rejects an
 * empty password, and otherwise schedules a PasswordUnzipTask one second later, which reads this
 * object's fields.
 */
package com.example.yinleme.zhuanzhuandashi.base;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import unnamed.UnzipCallback;
import unnamed.ToastUtil;

public class PasswordUnzipListener implements View.OnClickListener {
    final BaseActivity activity;
    final EditText text;
    final File file;
    final String targetDir;
    final UnzipCallback callback;

    public PasswordUnzipListener(BaseActivity activity, EditText text, File file, String targetDir, UnzipCallback callback) {
        this.activity = activity;
        this.text = text;
        this.file = file;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDialog();
        activity.updateLoadingText("正在解压中...");
        // The loading dialog is shown before this check, so an empty password shows and hides it
        // at once.
        if (text.getText().toString().isEmpty()) {
            activity.hideLoading();
            ToastUtil.show("请输入密码");
            return;
        }

        // 延迟1秒后在主线程执行解压
        new Handler().postDelayed(new PasswordUnzipTask(this), 1000);
    }
}
