/*
 * Drives a conversion as a chain of RxJava calls, each stage starting the next from its
 * subscriber: startConvert leads to poll, poll leads to download, and download leads to the
 * success screen. Every stage adds its subscription to one CompositeDisposable, which is why
 * release can stop whichever stage is running. Failures end in failed, which shows a message and
 * reports status "2" when a file key is known.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.CheckFileResultBean;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;

/**
 * One file's conversion on the conversion server: upload, file record, polling of the state every 5 s (at most 120
 * times), download of the result into App.downDir, then ConvertSuccessActivity. The progress is shown in hint; after
 * a failed download, redown fetches the result again.
 */
public class ConvertManager {
    /**
     * A lazily created process-wide instance; all conversions started through it share its
     * disposables, so release stops all of them.
     */
    private static ConvertManager instance;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static synchronized ConvertManager getInstance() {
        if (instance == null) {
            instance = new ConvertManager();
        }
        return instance;
    }

    public void startConvert(Activity activity, FileInForBean fileInfo, ServiceAddressBean bean, TextView hint,
                             String title, MultipartBody body, String apiPath, String type, TextView redown) {
        String server = bean.getData().getServer();
        hint.setText("正在上传...");
        // A network error is turned into a fresh UpFilesBean, so it reaches the same subscriber as
        // a reply and is judged by isSuccess. Without this, subscribe has no error handler to
        // receive the error.
        disposables.add(ApiClient.getUploadApi().uploadFile(body, server + apiPath, bean.getData().getReferer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> new UpFilesBean())
                .subscribe(upFiles -> {
                    if (!upFiles.isSuccess()) {
                        failed(hint, "", "上传失败!");
                        return;
                    }
                    String fileKey = upFiles.getFile_key();
                    // This is fire-and-forget: the record is sent on an io thread, its errors are
                    // swallowed, and its subscription is not added to disposables. As a result,
                    // release does not stop it, and polling starts without waiting for it.
                    ApiClient.getApi().addFileRecord(fileKey, fileInfo.getName(), server, upFiles.getHandle_type(),
                                    String.valueOf(fileInfo.getSize()), App.getInstance().getChannel(),
                                    App.getInstance().getExtraId(), AppUtils.getDeviceModel(),
                                    AppUtils.getAppPackageName(),
                                    com.blankj.utilcode.util.AppUtils.getAppVersionName())
                            .subscribeOn(Schedulers.io())
                            .onErrorReturn(e -> new BaseSocketBean())
                            .subscribe();
                    hint.setText("正在转换...");
                    poll(activity, fileInfo, server, upFiles, hint, title, type, redown);
                }));
    }

    /**
     * Asks server + "/pollings" for the state: "3" = done (download), "2" = failed; anything else = still working.
     */
    private void poll(Activity activity, FileInForBean fileInfo, String server, UpFilesBean upFiles, TextView hint,
                      String title, String type, TextView redown) {
        // interval(0, 5) ticks at 0 s, 5 s, 10 s and so on, and take(120) caps it at 120 checks,
        // the last one at 595 s. concatMap waits for each reply before sending the next request,
        // so requests never overlap. Each reply is reduced to the first item's state as text, or
        // to "" when the reply failed or had no data. filter keeps only "2" and "3", and first("")
        // emits the first final state, or "" if all checks pass without one.
        disposables.add(Observable.interval(0, 5, TimeUnit.SECONDS)
                .take(120)
                .concatMap(t -> ApiClient.getApi()
                        .checkFileResult(server + "/pollings", upFiles.getFile_key(), upFiles.getHandle_type())
                        .onErrorReturn(e -> new CheckFileResultBean()))
                .map(result -> result.isSuccess() && result.getData() != null && !result.getData().isEmpty()
                        ? String.valueOf(result.getData().get(0).getState()) : "")
                .filter(state -> state.equals("2") || state.equals("3"))
                .first("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // State "3" leads to the download. A "2" is shown as a conversion failure and
                    // "" (no final state) as a timeout, and both report status "2" for the file
                    // key.
                    if (state.equals("3")) {
                        download(activity, fileInfo, upFiles.getFile_key(), hint, title, type, redown);
                    } else {
                        failed(hint, upFiles.getFile_key(), state.isEmpty() ? "转换超时!" : "转换失败!");
                    }
                }));
    }

    private void download(Activity activity, FileInForBean fileInfo, String fileKey, TextView hint, String title,
                          String type, TextView redown) {
        // Hides the retry button while a download is running.
        hint.setText("正在下载...");
        redown.setVisibility(View.GONE);
        // Because of subscribeOn, map runs on an io thread, so the blocking DownloadHelper.save
        // stays off the main thread. Any exception thrown there, including the IOException for a
        // code other than 1, goes to the error handler below.
        disposables.add(ApiClient.getApi().getDownloadInfo(fileKey)
                .subscribeOn(Schedulers.io())
                .map(info -> {
                    if (info.getCode() != 1) {
                        throw new IOException("getDownloadInfo code " + info.getCode());
                    }
                    // a single result file comes as fileurl, several as one zip (downloadurl)
                    String url = TextUtils.isEmpty(info.getData().getFileurl())
                            ? info.getData().getDownloadurl() : info.getData().getFileurl();
                    String path = App.downDir + AppUtils.getUniqueName(AppUtils.getFileNameFromPath(url), App.downDir);
                    DownloadHelper.save(url, path);
                    // Returns the local path and the zip downloadurl; the zip URL is passed to the
                    // success screen as "down" even when the single fileurl was the one fetched.
                    return new String[]{path, info.getData().getDownloadurl()};
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Status "3" is reported only after the file is on disk. Once the success
                    // screen is started, the converting activity closes.
                    updateRecord(fileKey, "3");
                    Intent intent = new Intent(activity, ConvertSuccessActivity.class);
                    intent.putExtra("path", result[0]);
                    intent.putExtra("title", title);
                    intent.putExtra("down", result[1]);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("type", type);
                    intent.putExtra("orginsize", AppUtils.formatFileSize(fileInfo.getSize()));
                    activity.startActivity(intent);
                    activity.finish();
                }, e -> {
                    hint.setText("下载失败，请重新下载");
                    redown.setVisibility(View.VISIBLE);
                    // A retry repeats only the download step with the same file key; the upload
                    // and polling are not redone.
                    redown.setOnClickListener(v -> download(activity, fileInfo, fileKey, hint, title, type, redown));
                }));
    }

    private void failed(TextView hint, String fileKey, String message) {
        hint.setText(message);
        ToastUtil.show(message);
        // An empty key means the upload itself failed, so there is no record to mark.
        if (!fileKey.isEmpty()) {
            updateRecord(fileKey, "2");
        }
    }

    /**
     * Reports the status on an io thread and swallows any error. The call is not tracked in
     * disposables, so it still completes after release.
     */
    private static void updateRecord(String fileKey, String status) {
        ApiClient.getApi().updateRecord(fileKey, status)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(e -> new BaseSocketBean())
                .subscribe();
    }

    /**
     * Stops the running upload, polling and download (the screen is closing).
     */
    public void release() {
        // clear disposes every tracked subscription but leaves the container usable, so a later
        // startConvert on this singleton still works. dispose, by contrast, would make later add
        // calls dispose immediately.
        disposables.clear();
    }
}
