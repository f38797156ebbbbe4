package com.example.yinleme.zhuanzhuandashi.base;

public class PasswordUnzipTask implements Runnable {
    final PasswordUnzipListener listener;

    public PasswordUnzipTask(PasswordUnzipListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PasswordUnzipListener l = listener;
        // Reports "1" on success and "2" on failure. The password dialog closes either way.
        if (l.activity.unzipWithPassword(
                l.file, l.targetDir, l.text.getText().toString())) {
            l.callback.onResult("1");
        } else {
            l.callback.onResult("2");
        }
        l.activity.passwordDialog.dismiss();
    }
}
