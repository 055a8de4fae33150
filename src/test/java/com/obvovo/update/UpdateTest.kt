/*
 * Tests the upgrade flow driven by Beta's upgrade info: MainActivity opening UpdateActivity when
 * an upgrade is known, and UpdateActivity showing the size, downloading the apk from the test
 * server, checking its MD5, and then either starting the installer or deleting the file and
 * showing its buttons again. upgrade() sets a fixed 2.0.0 upgrade whose apk URL is on the test
 * server, so each test chooses only the MD5. main() returns a MainActivity only after
 * content_layout becomes visible.
 */
package com.obvovo.update

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obvovo.AppTest
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.activity.UpdateActivity
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class UpdateTest : AppTest() {

    private fun upgrade(md5: String) = Beta.setUpgradeInfo(UpgradeInfo().apply {
        title = "新版本"; newFeature = "修复问题"; versionName = "2.0.0"; versionCode = 2
        // 5 * 1024 * 1024 bytes is the size the screen must show as 5.00MB.
        fileSize = 5L * 1024 * 1024; publishTime = 0; apkUrl = server.url("/files/update.apk"); apkMd5 = md5
    })

    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { main.findViewById<View>(R.id.content_layout).visibility == View.VISIBLE })
        return main
    }

    private fun startedUpdate(intent: Intent?) = intent?.component?.className == UpdateActivity::class.java.name

    @Test
    fun newerUpgradeOpensUpdateOnceADay() {
        upgrade(server.apkMd5())
        // The first MainActivity starts UpdateActivity, and a second one on the same day starts
        // nothing.
        assertTrue(startedUpdate(nextStarted(main())))
        assertFalse(startedUpdate(nextStarted(main())))
        val main = main()
        // A direct checkUpdate still opens the screen after the two startups above, but a second
        // direct call right after it opens nothing.
        UpdateActivity.checkUpdate(main)
        assertTrue(startedUpdate(nextStarted(main)))
        UpdateActivity.checkUpdate(main)
        assertNull(nextStarted(main))
    }

    @Test
    fun downloadWithRightMd5Installs() {
        upgrade(server.apkMd5())
        val controller = Robolectric.buildActivity(UpdateActivity::class.java).setup()
        val update = controller.get()
        assertEquals(update.getString(R.string.update_size, "5.00MB"), update.findViewById<TextView>(R.id.upgrade_size).text.toString())
        update.mStartBtn.performClick()
        // 下载中离开再回来，进度仍在，按钮不再出现
        controller.pause().resume()
        assertEquals(View.GONE, update.mBtnLayout.visibility)
        var install: Intent? = null
        // The download finishes after the click returns, so the install intent is waited for.
        assertTrue(idleUntil { install = nextStarted(update); install != null })
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The apk is shared through the app's file provider under apk/ and named after
        // versionName.
        assertEquals("content://com.obvovo.fileProvider/apk/2.0.0.apk", install!!.data.toString())
        // The saved file must be exactly as long as the apk the server serves.
        assertEquals(server.apkBytes().size.toLong(), File(update.filesDir, "2.0.0.apk").length())
        assertEquals(100, update.mProgressBar.progress)
    }

    @Test
    fun wrongMd5DeletesTheFileAndShowsTheButtons() {
        upgrade("0".repeat(32))
        val update = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        update.mStartBtn.performClick()
        assertEquals(View.GONE, update.mBtnLayout.visibility)
        // When the MD5 does not match, the buttons come back once the download ends, the file is
        // deleted and no installer is started.
        assertTrue(idleUntil { update.mBtnLayout.visibility == View.VISIBLE })
        assertFalse(File(update.filesDir, "2.0.0.apk").exists())
        assertNull(nextStarted(update))
        // Back is ignored on this screen, and only mCancel closes it.
        update.onBackPressed()
        assertFalse(update.isFinishing)
        update.mCancel.performClick()
        assertTrue(update.isFinishing)
    }

    @Test
    fun noUpgradeClosesAtOnce() {
        // With no upgrade known, the screen finishes during its own setup.
        Beta.setUpgradeInfo(null)
        assertTrue(Robolectric.buildActivity(UpdateActivity::class.java).setup().get().isFinishing)
    }
}
