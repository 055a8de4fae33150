/*
 * Connects the update-package download to UpdateActivity's progress views, its installer and its
 * retry buttons.
 */
package com.obvovo.activity

import android.view.View
import com.obvovo.R
import com.obvovo.http.FileCallback
import java.io.File

/**
 * 升级包下载回调：进度显示在进度条和文字上，下载完成（MD5 一致）后安装，失败时重新显示按钮
 */
class DownloadCallback(private val activity: UpdateActivity, file: File, md5: String?) : FileCallback(file, md5) {

    override fun onProgress(progress: Float) {
        // progress is a fraction; for example, 0.456 becomes 45 after truncation.
        val percent = (progress * 100).toInt()
        activity.mProgressBar.progress = percent
        activity.mDownLoadIngText.text = activity.getString(R.string.update_download_progress, percent)
    }

    override fun onSuccess(data: File) {
        UpdateActivity.installApk(activity, data.path)
    }

    /**
     * Swaps the progress views back for the buttons and focuses the start button so the remote can
     * retry.
     */
    override fun onError() {
        activity.mBtnLayout.visibility = View.VISIBLE
        activity.mProgressLayout.visibility = View.GONE
        activity.mStartBtn.requestFocus()
    }
}
