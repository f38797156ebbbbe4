/*
 * Completion handler for one file's result download in PiLiangActivity's batch. It writes straight
 * into that activity's shared state: progressValue, processing, adapter and checkDisposable. Both
 * paths first dispose checkDisposable. On failure it reports to the server and lets the activity
 * mark the row as failed. On success it fills the FileInForBean with the downloaded path, key, URL
 * and size, redraws the row and moves the queue on through processNextFile.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import unnamed.FileDownloader
import unnamed.FileUtils
import unnamed.Logger

class ZipDownloadCallback(
    private val activity: PiLiangActivity,
    private val fileInfo: FileInForBean,
    private val downFileInForBean: DownFileInForBean,
    private val view: View
) : FileDownloader.Callback {
    /**
     * Failure path: reports the serialized download info and the error text, and marks record and
     * task status "2" for activity.fileKey. It then stops checkDisposable and marks this file as
     * failed.
     */
    override fun onError(e: Throwable) {
        // 错误
        val json = Gson().toJson(downFileInForBean)
        activity.reportErrorToServer(json, "下载文件错误==$e")
        activity.updateRecordStatus("2", activity.fileKey)
        activity.reportTaskStatus("2", activity.fileKey)
        Logger.log("tag", "11")
        activity.disposeQuietly(activity.checkDisposable)
        activity.onFileFailed(view, fileInfo)
    }

    override fun onSuccess(s: String?) {
        // 下载完成
        activity.disposeQuietly(activity.checkDisposable)

        // progressValue is set to 360 and copied into the bean together with status 2.
        activity.progressValue = 360
        fileInfo.apply {
            progress = activity.progressValue
            status = 2
            newFilePath = s
            filekey = downFileInForBean.data.file_key
            downUrl = downFileInForBean.data.downloadurl
            // The size is measured from the downloaded file itself, not taken from the server's
            // data.
            newSize = FileUtils.getFileSize(s)
        }
        // Redraws only this file's row, using the index stored in the bean.
        activity.adapter?.notifyItemChanged(fileInfo.mindex)

        // processing is cleared before the queue is advanced.
        activity.processing = false

        // Unlike FileDownloadCallback, this sets record status "3" for every tool, including 图片压缩.
        activity.updateRecordStatus("3", activity.fileKey)
        activity.processNextFile()
        // Runs after processNextFile and uses downFileInForBean's file_key, not activity.fileKey.
        activity.reportTaskStatus("1", downFileInForBean.data.file_key)
    }
}
