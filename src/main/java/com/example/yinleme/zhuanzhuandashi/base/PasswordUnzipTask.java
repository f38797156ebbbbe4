/*
 * Unzips with the typed password, reports "1" on success or "2" on failure to the callback, then
 * dismisses the activity's password dialog.
 */
package com.example.yinleme.zhuanzhuandashi.base;

public class PasswordUnzipTask implements Runnable {
    final PasswordUnzipListener listener;

    public PasswordUnzipTask(PasswordUnzipListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.unzipWithPassword(
                listener.file, listener.targetDir, listener.text.getText().toString())) {
            listener.callback.onResult("1");
        } else {
            listener.callback.onResult("2");
        }
        listener.activity.passwordDialog.dismiss();
    }
}
