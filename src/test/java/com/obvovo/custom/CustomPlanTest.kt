/*
 * Tests the second tab's plan. A logged-in user opens CustomSelectActivity for a result, answers
 * the five radio groups, and after the result comes back sees a seven-day course list. An
 * incomplete form sends nothing. A user logged in later sees the overdue hint. shown and page
 * follow which child page CustomFragment displays, and form returns the select activity with its
 * groups.
 */
package com.obvovo.custom

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvovo.AppTest
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.activity.CustomSelectActivity
import com.obvovo.activity.LoginActivity
import com.obvovo.fragment.CustomCoursesFragment
import com.obvovo.fragment.CustomFragment
import com.obvovo.fragment.CustomHintFragment
import com.obvovo.view.CustomCourseView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CustomPlanTest : AppTest() {

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** The page that CustomFragment (the second tab) shows, once it has its view. */
    private fun shown(main: MainActivity): Fragment? =
        main.fragmentManager.fragments.filterIsInstance<CustomFragment>().firstOrNull()?.findFragment()?.takeIf { it.view != null }

    private inline fun <reified T : Fragment> page(main: MainActivity): T {
        // Waits until the shown page has the wanted type, then reads it again to hand it back.
        assertTrue(idleUntil { shown(main) is T })
        return shown(main) as T
    }

    private fun hint(main: MainActivity) = (shown(main) as? CustomHintFragment)?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()

    private fun form(intent: Intent? = null): Pair<Activity, List<RadioGroup>> {
        val select = Robolectric.buildActivity(CustomSelectActivity::class.java, intent).setup().get()
        // The groups come back in the order sex, etype, dtype, htype, wtype, the same order the
        // server check joins.
        return select to listOf(R.id.sex, R.id.etype, R.id.dtype, R.id.htype, R.id.wtype).map { select.findViewById<RadioGroup>(it) }
    }

    @Test
    fun customisingShowsTheSevenDays() {
        logIn("u1001")
        val main = startMain().get()
        page<CustomHintFragment>(main).view!!.findViewById<View>(R.id.start_custom).performClick()
        assertEquals(app.getString(R.string.immediately_customize_hint), hint(main))
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CustomSelectActivity::class.java.name, started.intent.component!!.className)
        // MainActivity opens the form with request code 273, and a successful form returns 274,
        // which receiveResult later delivers back.
        assertEquals(273, started.requestCode)

        val (select, groups) = form(started.intent)
        // Chooses the last option in each group.
        groups.forEach { it.check(it.getChildAt(it.childCount - 1).id) }
        select.findViewById<View>(R.id.submit).performClick()
        assertTrue(idleUntil { select.isFinishing })
        assertEquals(274, shadowOf(select).resultCode)
        val saved = server.customisation("u1001")!!
        // Joining the five saved answers gives 23333: 2 for sex and 3 for each of the other four,
        // all from choosing each group's last option.
        assertEquals("23333", listOf("sex", "etype", "dtype", "htype", "wtype").joinToString("") { saved.getString(it) })

        // today's course finished on the phone: the first day shows complete
        val plan = JSONObject(phoneGet(server.url("/course/plan?token=tk-u1001"))).getJSONObject("data").getJSONArray("array")
        // The vid posted is the first entry of the plan, read with the same token that the login
        // stored.
        OkHttpClient().newCall(Request.Builder().url(server.url("/course/finish"))
            .post(FormBody.Builder().add("token", "tk-u1001").add("vid", plan.getJSONObject(0).getString("vid")).build()).build()).execute().close()
        // Delivering result 274 makes the tab show the course list.
        shadowOf(main).receiveResult(started.intent, 274, null)
        val list = page<CustomCoursesFragment>(main).view!!.findViewById<RecyclerView>(R.id.course_list)
        assertTrue(idleUntil { list.childCount == 7 })
        val days = (0 until 7).map { list.getChildAt(it) as CustomCourseView }
        assertEquals(app.getString(R.string.today_course), days[0].mDateView.text.toString())
        assertEquals(app.getString(R.string.complete), days[0].mStatusText.text.toString())
        // Day index 2 must show the rest label.
        assertEquals(app.getString(R.string.rest), days[2].mStatusText.text.toString())
        assertEquals(plan.getJSONObject(1).getString("title"), days[1].mVideoTextView.text.toString())
        // A day that is neither complete nor rest hides its status layout.
        assertEquals(View.GONE, days[1].mStatusLayout.visibility)
    }

    @Test
    fun missingAnswerSendsNothing() {
        logIn("u1001")
        val (select, groups) = form()
        groups.forEach { it.check(it.getChildAt(0).id) }
        select.findViewById<View>(R.id.reset).performClick()
        // Reset cleared every answer; only the last four groups are answered again, so sex stays
        // empty.
        groups.drop(1).forEach { it.check(it.getChildAt(0).id) }
        val before = server.requestCount("/course/customized")
        select.findViewById<View>(R.id.submit).performClick()
        idleFor(500)
        // The real sleep between looper runs gives a request on a background thread time to reach
        // the server before the count is compared.
        Thread.sleep(300)
        idleFor(500)
        assertEquals(before, server.requestCount("/course/customized"))
        assertFalse(select.isFinishing)
    }

    @Test
    fun overdueHintAfterLogin() {
        val main = startMain()
        page<CustomHintFragment>(main.get()).view!!.findViewById<View>(R.id.start_custom).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(main.get())!!.component!!.className)
        assertEquals(app.getString(R.string.immediately_customize_hint), hint(main.get()))

        logIn("u1002")
        // Pausing and resuming after login makes the hint page load again for u1002, and the
        // server's data for that user gives the overdue hint.
        main.pause().resume()
        assertTrue(idleUntil { hint(main.get()) == app.getString(R.string.immediately_customize_overdue_hint) })
    }
}
