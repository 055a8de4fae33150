/*
 * Drives the personal centre under Robolectric: opening it from MainActivity's header, the user
 * name, finish count and watch history, the VIP button, clearing history, and the three outcomes
 * of the logout dialog. openCentre clicks the header, asserts that the next started intent targets
 * PersonalCenterActivity, and builds the centre from that same intent, so the centre gets whatever
 * extras MainActivity put in. logoutDialog clicks logout, waits for the fragment tagged
 * NetErrorDialog to have a view, then clicks one of its buttons. Every test logs a user in first,
 * because openCentre fails if the header leads anywhere but the centre.
 */
package com.obvovo.personal

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import com.obvovo.AppTest
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.activity.LoginActivity
import com.obvovo.activity.PersonalCenterActivity
import com.obvovo.activity.VipActivity
import com.obvovo.fragment.dialog.NetErrorDialog
import com.obvovo.image.PrefsHelper
import com.obvovo.user.UserManager
import com.obvovo.http.HttpClient
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PersonalCenterTest : AppTest() {

    /**
     * The tests click the icon's parent rather than the icon, so they depend on the header's click
     * listener sitting on that parent view.
     */
    private fun header(main: MainActivity) = main.findViewById<View>(R.id.header_icon).parent as View

    /** Opens the centre as MainActivity's header does for a valid user. */
    private fun openCentre(main: MainActivity): PersonalCenterActivity {
        header(main).performClick()
        val intent = nextStarted(main)!!
        assertEquals(PersonalCenterActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PersonalCenterActivity::class.java, intent).setup().get()
    }

    private fun history(centre: PersonalCenterActivity) = centre.findViewById<VerticalGridView>(R.id.history_list)

    /** Clicks a button of the logout dialog. */
    private fun logoutDialog(centre: PersonalCenterActivity, button: Int) {
        centre.findViewById<View>(R.id.logout_btn).performClick()
        var dialog: NetErrorDialog? = null
        // Right after the click the dialog may not be found yet or may have no view, so the lookup
        // is repeated on every idle round until the view exists, which the button lookup below
        // needs.
        assertTrue(idleUntil { dialog = centre.fragmentManager.findFragmentByTag("NetErrorDialog") as NetErrorDialog?; dialog?.view != null })
        dialog!!.view!!.findViewById<View>(button).performClick()
    }

    /**
     * A grid row holds several item views, so a card is found by its row index and then by the
     * item id within that row.
     */
    private fun card(list: VerticalGridView, row: Int, id: Int) = list.getChildAt(row).findViewById<View>(id)

    @Test
    fun showsUserAndHistoryThenCleans() {
        // The three finishes are posted straight to the test server's /course/finish with the
        // token tk-u1001 before the centre opens, so its first load already sees all five records.
        logIn("u1001")
        // three more finished on the phone: history 105, 104, 102, 101, 103 (newest first)
        for (vid in listOf(102, 104, 105)) OkHttpClient().newCall(Request.Builder().url(server.url("/course/finish"))
            .post(FormBody.Builder().add("token", "tk-u1001").add("vid", "$vid").build()).build()).execute().close()
        val centre = openCentre(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val list = history(centre)
        // The history loads after setup, so the row count is waited for. Five records in two rows,
        // with history_item_3 in row 0 and only item 0 shown in row 1, means four per row: 105,
        // 104, 102 and 101, then 103.
        assertTrue(idleUntil { list.childCount == 2 })
        assertEquals("小明", centre.mNameView.text.toString())
        // The count of 5 is the three finishes posted above plus the two records the user already
        // had.
        assertEquals(centre.getString(R.string.personal_finish_count, "5"), centre.mFinishCountView.text.toString())
        assertEquals("零基础燃脂操", card(list, 0, R.id.history_item_3).findViewById<TextView>(R.id.history_name).text.toString())
        assertEquals("晨间瑜伽拉伸", card(list, 1, R.id.history_item_0).findViewById<TextView>(R.id.history_name).text.toString())
        // Unused slots in the last row are INVISIBLE, not GONE, so they still take up their space
        // in the row.
        assertEquals(View.INVISIBLE, card(list, 1, R.id.history_item_1).visibility)

        centre.mVipBtn.performClick()
        val vip = nextStarted(centre)!!
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        // The from extra tells VipActivity that the user centre opened it.
        assertEquals(VipActivity.FROM_USER, vip.getStringExtra("from"))

        centre.findViewById<View>(R.id.clean_btn).performClick()
        // The adapter's item count is checked, so cleaning must empty the data itself and not just
        // the visible rows.
        assertTrue(idleUntil { list.adapter!!.itemCount == 0 })
    }

    @Test
    fun logoutClearsTheUserAndCloses() {
        logIn("u1002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val centre = openCentre(main)
        logoutDialog(centre, R.id.left_btn)
        // left_btn confirms the logout: the centre finishes, the user becomes invalid and the
        // token stored under PrefsHelper.tokenKey() becomes empty.
        assertTrue(idleUntil { centre.isFinishing })
        assertFalse(UserManager.getInstance().user.isValid())
        assertEquals("", PrefsHelper.getString(app, PrefsHelper.tokenKey(), ""))
        // With the user gone, the same header now starts LoginActivity instead of the centre.
        header(main).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    @Test
    fun logoutOnNetworkFailureClearsTheUserToo() {
        logIn("u1002")
        val centre = openCentre(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val http = HttpClient.getInstance()
        val client = http.okHttpClient
        // Every request through the shared client now fails with IOException. The finally block
        // puts the original client back, so later tests get a working network even if an assertion
        // fails.
        http.okHttpClient = client.newBuilder().addInterceptor { throw IOException("offline") }.build()
        try {
            logoutDialog(centre, R.id.left_btn)
            assertTrue(idleUntil { centre.isFinishing })
        } finally {
            http.okHttpClient = client
        }
        // The logout still clears the local user when the server call fails.
        assertFalse(UserManager.getInstance().user.isValid())
    }

    @Test
    fun refusedOrCancelledLogoutKeepsTheUser() {
        logIn("u1002")
        val centre = openCentre(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // The count is taken before the test acts, so only /loginout calls made here are compared.
        val before = server.requestCount("/loginout")
        // right_btn cancels, so no /loginout request may be sent even after idling.
        logoutDialog(centre, R.id.right_btn)
        idleFor(300)
        assertEquals(before, server.requestCount("/loginout"))

        // The server refuses an unknown token. Unlike the network failure above, the refusal must
        // keep the user valid and the centre open.
        UserManager.getInstance().user.setToken("tk-unknown")
        logoutDialog(centre, R.id.left_btn)
        assertTrue(idleUntil { server.requestCount("/loginout") == before + 1 })
        // Real time passes so the server's answer can arrive, and the looper runs again so any
        // callback it posted has run before the checks.
        Thread.sleep(300)
        idleFor(300)
        assertTrue(UserManager.getInstance().user.isValid())
        assertFalse(centre.isFinishing)
    }
}
