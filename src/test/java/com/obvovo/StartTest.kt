/*
 * Tests how the app starts: the splash screen's timed launch of MainActivity, the three tabs and
 * their pager, the header's route to login or the personal center, the back dialog's buttons as
 * driven by BackModel, and the no-network dialog. Each test builds activities with Robolectric,
 * waits with idleUntil or idleFor, and reads launched intents through nextStarted, which takes
 * each one off the queue.
 */
package com.obvovo

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.obvovo.activity.LoginActivity
import com.obvovo.activity.PayActivity
import com.obvovo.activity.PersonalCenterActivity
import com.obvovo.activity.SplashActivity
import com.obvovo.activity.VipActivity
import com.obvovo.fragment.BasicCourseFragment
import com.obvovo.fragment.dialog.BackAppDialog
import com.obvovo.fragment.dialog.NetErrorDialog
import com.obvovo.model.BackModel
import com.obvovo.user.UserManager
import com.obvovo.view.TabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class StartTest : AppTest() {

    /**
     * Passing null leaves no active network at all; the offline test relies on this to get
     * NetErrorDialog.
     */
    private fun setNetwork(on: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)

    private fun startMain(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Waits until the content layout shows and all three tabs exist, because the callers use
        // both.
        assertTrue(idleUntil { main.mContentLayout.visibility == View.VISIBLE && main.mTabView.childCount == 3 })
        return main
    }

    @Test
    fun splashOpensMainOnThirdTab() {
        val launch = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Nothing has started at 1900 ms but MainActivity has by 2000 ms, so the splash delay lies
        // between those two times.
        idleFor(1900)
        assertNull(nextStarted(splash))
        idleFor(100)
        // MainActivity is built from the intent the splash actually started, so any extras it
        // carries take effect.
        val main = startMain(nextStarted(splash))
        assertTrue(splash.isFinishing)
        assertEquals(listOf("会员套餐", "定制计划", "基础课程"), (0..2).map { (main.mTabView.getChildAt(it) as TabView).mTitleView.text.toString() })
        // Position 2 is the third tab, which matches the BasicCourseFragment check that follows.
        assertEquals(2, main.mTabView.selectedPosition)
        assertTrue(main.mTabsAdapter.currentFragment is BasicCourseFragment)
        assertEquals(2, main.mViewPager.currentItem)
        // VipFragment的背景图经总线到达首页
        assertTrue(idleUntil { main.mBgImage.drawable != null })
    }

    @Test
    fun pausedSplashStaysPutUntilResumed() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup().pause()
        // Two seconds pass while paused, longer than the delay, yet nothing starts; after resume a
        // further two seconds does start MainActivity.
        idleFor(2000)
        assertNull(nextStarted(controller.get()))
        controller.resume()
        idleFor(2000)
        assertEquals(MainActivity::class.java.name, nextStarted(controller.get())!!.component!!.className)
    }

    @Test
    fun tabAndPageFollowEachOther() {
        val main = startMain()
        // 焦点选中Tab翻到它的页，翻页标记它的Tab
        main.mTabView.getChildAt(0).requestFocus()
        assertTrue(idleUntil { main.mViewPager.currentItem == 0 })
        // false skips smooth scrolling; the 500 ms idle that follows lets the page change reach
        // the tab view.
        main.mViewPager.setCurrentItem(1, false)
        idleFor(500)
        assertEquals(1, main.mTabView.selectedPosition)
        // Only the selected tab is activated.
        assertEquals(listOf(false, true, false), (0..2).map { main.mTabView.getChildAt(it).isActivated })
    }

    @Test
    fun headerOpensLoginOrPersonalCenter() {
        val loggedOut = startMain()
        loggedOut.mHeaderFocusView.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(loggedOut)!!.component!!.className)
        logIn()
        val user = UserManager.getInstance().user
        // A different name is set first, so the later check shows the name came from the server
        // and not from what logIn stored.
        user.mName = "旧名"
        val main = startMain()
        // 预加载从/user/info刷新已保存的用户
        assertEquals("小明", user.mName)
        main.mHeaderFocusView.performClick()
        assertEquals(PersonalCenterActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    private fun backDialog(main: MainActivity): BackAppDialog {
        main.onBackPressed()
        // The 10 ms idle lets the dialog's fragment transaction run, so the dialog can be found by
        // its tag.
        idleFor(10)
        return main.fragmentManager.findFragmentByTag("back") as BackAppDialog
    }

    @Test
    fun backDialogActions() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertTrue(idleUntil { main.mContentLayout.visibility == View.VISIBLE })
        // BackModel is a singleton filled from /backsetting. The test edits its buttons in place,
        // and each later dialog reads the edited values.
        val model = BackModel.getInstance()
        // 左：/backsetting的路由，打开会员页并关闭弹窗
        var dialog = backDialog(main)
        assertEquals("限时特惠", dialog.mBackLeftBtn.text)
        dialog.mBackLeftBtn.performClick()
        idleFor(10)
        assertEquals(VipActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertFalse(dialog.isAdded)
        // ACTION_EXIT：只关闭弹窗
        model.rightBtn.type = BackModel.ACTION_EXIT
        dialog = backDialog(main)
        dialog.mBackRightBtn.performClick()
        idleFor(10)
        assertFalse(dialog.isAdded)
        assertFalse(main.isFinishing)
        // 支付路由先登录，登录回来后再打开并关闭弹窗
        model.rightBtn.type = BackModel.ACTION_BACK
        model.leftBtn.router = "ttjs://m.obvovo.com/activity/PayActivity?pid=1"
        dialog = backDialog(main)
        dialog.mBackLeftBtn.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(main)!!.component!!.className)
        logIn()
        // Pausing and resuming after login lets MainActivity carry out the route that waited for
        // it.
        controller.pause().resume()
        idleFor(10)
        assertEquals(PayActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertFalse(dialog.isAdded)
        // 右：/backsetting的退出
        dialog = backDialog(main)
        assertEquals("残忍退出", dialog.mBackRightBtn.text)
        dialog.mBackRightBtn.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun noNetworkDialogReloadsAndExits() {
        setNetwork(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(10)
        fun dialog() = main.fragmentManager.findFragmentByTag("NetErrorDialog") as NetErrorDialog
        // While offline the left button must not request /backsetting, so the count has to stay
        // the same.
        val count = server.requestCount("/backsetting")
        dialog().mLeftBtn.performClick()
        idleFor(10)
        assertEquals(count, server.requestCount("/backsetting"))
        setNetwork(true)
        dialog().mLeftBtn.performClick()
        assertTrue(idleUntil { main.mContentLayout.visibility == View.VISIBLE })
        setNetwork(false)
        // A second offline activity checks the right button, which finishes it.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(10)
        (second.fragmentManager.findFragmentByTag("NetErrorDialog") as NetErrorDialog).mRightBtn.performClick()
        assertTrue(second.isFinishing)
    }
}
