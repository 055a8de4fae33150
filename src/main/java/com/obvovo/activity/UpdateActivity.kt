/*
 * Shows an app upgrade offered by Bugly, with its title, new features, version, size in megabytes
 * and publish time, and lets the user download the new APK or close the screen. A tap on the left
 * button hands the APK URL, a target file in the app's files directory and the expected MD5 to
 * HttpClient with a DownloadCallback, then swaps the button row for the progress area. The
 * companion's checkUpdate opens this screen at most once per calendar day when a newer version
 * code is known, and installApk passes a finished APK to the system installer.
 */
package com.obvovo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.FileProvider
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.obvovo.R
import com.obvovo.http.HttpClient
import com.obvovo.image.AppUtils
import com.obvovo.image.PrefsHelper
import com.obvovo.image.TimeUtils
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class UpdateActivity: BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == null) return
        when(v.id) {
            R.id.left_button -> {
                // The download goes to filesDir/<versionName>.apk, so a second download of the
                // same version reuses that file name; the MD5 goes with it to DownloadCallback.
                HttpClient.getInstance().download(mUpgradeInfoObj.apkUrl,
                        DownloadCallback(this, getUpdatePath(), mUpgradeInfoObj.apkMd5))
                mBtnLayout.visibility = View.GONE
                mProgressLayout.visibility = View.VISIBLE
                mProgressLayout.requestFocus()
            }
            R.id.right_button -> finish()
        }
    }


    lateinit var mTitle: TextView
    lateinit var mUpgradeFeature: TextView
    lateinit var mCancel: Button
    lateinit var mStartBtn: Button
    /**
     * Assigned in onCreate only when Bugly returns upgrade info; otherwise the screen finishes
     * before this is set.
     */
    lateinit var mUpgradeInfoObj: UpgradeInfo
    lateinit var mBtnLayout : View
    lateinit var mProgressLayout: View
    lateinit var mDownLoadIngText: TextView
    lateinit var mProgressBar: ProgressBar

    private fun startDownload() {
        HttpClient.getInstance().download(mUpgradeInfoObj.apkUrl,
                DownloadCallback(this, getUpdatePath(), mUpgradeInfoObj.apkMd5))
    }

    /**
     * For example, versionName "2.1.0" gives the file 2.1.0.apk inside the app's private files
     * directory.
     */
    private fun getUpdatePath(): File {
        return File(filesDir, mUpgradeInfoObj.versionName + ".apk")
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        mTitle = findViewById(R.id.title)
        mUpgradeFeature = findViewById(R.id.upgrade_feature)
        mCancel = findViewById(R.id.right_button)
        mStartBtn = findViewById(R.id.left_button)
        mBtnLayout = findViewById(R.id.btn_layout)
        mProgressLayout = findViewById(R.id.progress_layout)
        mDownLoadIngText = findViewById(R.id.download_ing)
        mProgressBar = findViewById(R.id.download_progress)
        // A maximum of 100 makes progress a percentage, and onResume treats progress equal to this
        // maximum as a finished download.
        mProgressBar.max = 100

        mCancel.setOnClickListener(this)
        mStartBtn.setOnClickListener(this)
        mBtnLayout.setOnClickListener(this)
        val version: TextView = findViewById(R.id.upgrade_version)
        val size: TextView = findViewById(R.id.upgrade_size)
        val time: TextView = findViewById(R.id.upgrade_time)

        // With no pending upgrade there is nothing to show, so the screen closes before any labels
        // are filled.
        var upgradeInfo = Beta.getUpgradeInfo()
        if (upgradeInfo == null) {
            finish()
            return
        }
        mUpgradeInfoObj = upgradeInfo
        mTitle.text = mUpgradeInfoObj.title
        mUpgradeFeature.text = mUpgradeInfoObj.newFeature
        version.text = getString(R.string.update_version, "${mUpgradeInfoObj.versionName}")

        // fileSize is treated as bytes and shown in megabytes.
        var s = sizeToString(mUpgradeInfoObj.fileSize)
        size.text = getString(R.string.update_size, "$s" + "MB")
        time.text = getString(R.string.update_time, "${stampToDate(mUpgradeInfoObj.publishTime)}")
    }

    override fun onResume() {
        super.onResume()
        // A resume shows the buttons again and hides the progress, unless a download is still
        // running.
        if (mProgressLayout.visibility == View.VISIBLE && mProgressBar.progress < mProgressBar.max) return
        // A finished download (progress at 100) also lands here, so the user can start again or
        // cancel.
        mBtnLayout.visibility = View.VISIBLE
        mProgressLayout.visibility = View.GONE
        mStartBtn.requestFocus()
    }

    // Back is ignored while the update screen is shown.
    override fun onBackPressed() {

    }

    /**
     * Divides bytes by 1024 twice and formats with two decimals; 5,767,168 bytes gives 5.5 and
     * prints "5.50". Zero or negative sizes print "0".
     */
    private fun sizeToString(l: Long): String {
        var s = "0"
        if (l > 0) {
            val df = DecimalFormat("#.00")
            var size = l / 1024.0
            size /= 1024.0
            s = df.format(size)
        }
        return s
    }

    @SuppressLint("SimpleDateFormat")
    private fun stampToDate(time: Long): String {
        val d = Date(time)
        var ft = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return ft.format(d)
    }

    companion object {

        /**
         * The stored date is written only when the screen is actually opened, so on days without a
         * newer version every call reaches Beta.checkUpgrade again.
         */
        fun checkUpdate(ctx: Context) {
            var now = TimeUtils.getCurrentCalendar().getTime()
            var sdf = SimpleDateFormat("yyyy-MM-dd")
            var today = sdf.format(now)
            // Only check once per day
            var lastCheckDate = PrefsHelper.getString(ctx, PrefsHelper.getCheckDateKey(), "")
            if (lastCheckDate != today) {
                var upgradeInfo = Beta.getUpgradeInfo()
                if (upgradeInfo != null) {
                    // Opens the screen only when the value from AppUtils.getVersion is below the
                    // offered versionCode; an equal or older offer falls through to a fresh check.
                    if (AppUtils.getVersion(ctx) < upgradeInfo.versionCode) {
                        ctx.startActivity(Intent(ctx, UpdateActivity::class.java))
                        PrefsHelper.putString(ctx, PrefsHelper.getCheckDateKey(), today)
                        return
                    }
                }
                Beta.checkUpgrade(false, true)
            }
        }

        fun installApk(act: Activity, path: String) {
            val file = File(path)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // From Android N on, the APK is shared through a FileProvider content URI with the
            // authority packageName + ".fileProvider"; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val contentUri = FileProvider.getUriForFile(
                        act.getApplicationContext(), act.packageName + ".fileProvider", file)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }

            // If no activity can handle the install intent, the exception is only printed and the
            // caller gets no signal.
            try {
                act.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
