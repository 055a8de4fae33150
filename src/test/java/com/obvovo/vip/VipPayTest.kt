/*
 * Tests VIP plans and QR payment. The plans appear as three PriceImageView rows in price_list,
 * either on MainActivity's first tab or in VipActivity. A logged-out click goes through login
 * before paying. PayActivity, started for result with request code 272, polls /order/status until
 * the test server marks the order paid, then answers 273, and that result closes VipActivity.
 * rows() waits for the three rows and unwraps each one from its FrameLayout.
 */
package com.obvovo.vip

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvovo.AppTest
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.activity.LoginActivity
import com.obvovo.activity.PayActivity
import com.obvovo.activity.VipActivity
import com.obvovo.login.qrText
import com.obvovo.user.UserManager
import com.obvovo.view.PriceImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class VipPayTest : AppTest() {

    private fun rows(list: LinearLayout): List<PriceImageView> {
        assertTrue(idleUntil { list.childCount == 3 })
        return (0 until 3).map { (list.getChildAt(it) as FrameLayout).getChildAt(0) as PriceImageView }
    }

    @Test
    fun plansOnFirstTabAndClickLoggedOutLogsInThenPays() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // 焦点移到第一个Tab，翻到会员套餐页
        assertTrue(idleUntil { main.mTabView.childCount == 3 })
        main.mTabView.getChildAt(0).requestFocus()
        assertTrue(idleUntil { main.mViewPager.currentItem == 0 && main.findViewById<View>(R.id.price_list) != null })
        val rows = rows(main.findViewById(R.id.price_list))
        // All three images must be loaded and vip_bg.png must have been fetched from the server.
        assertTrue(idleUntil { rows.all { it.drawable != null } && server.requestCount("/images/vip_bg.png") > 0 })
        val normal = rows[1].drawable
        rows[1].requestFocus()
        // Focus swaps row 1's drawable for another one, so the check compares the objects, not
        // their content.
        assertTrue(idleUntil { rows[1].drawable !== normal })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.input_code).visibility)

        // Logged out, the click starts LoginActivity. After logging in and resuming, MainActivity
        // itself starts PayActivity for the chosen plan.
        rows[1].performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(main)!!.component!!.className)
        logIn()
        controller.pause().resume()
        val pay = shadowOf(main).nextStartedActivityForResult
        assertEquals(272, pay.requestCode)
        assertEquals(PayActivity::class.java.name, pay.intent.component!!.className)
        // Row 1, the second plan, has the pid "2".
        assertEquals("2", pay.intent.getStringExtra("pid"))
    }

    @Test
    fun paymentPollsUnpaidUntilMarkedPaidThenVipAnd273() {
        logIn()
        val vip = Robolectric.buildActivity(VipActivity::class.java, Intent().putExtra("from", VipActivity.FROM_MAIN)).setup().get()
        rows(vip.findViewById(R.id.price_list))[0].performClick()
        val started = shadowOf(vip).nextStartedActivityForResult
        val payController = Robolectric.buildActivity(PayActivity::class.java, started.intent).setup()
        val pay = payController.get()
        assertTrue(idleUntil { pay.findViewById<ImageView?>(R.id.pay_qrcode)?.drawable != null })
        assertEquals("请使用手机微信扫码支付", pay.findViewById<TextView>(R.id.pay_method).text.toString())
        // The order id is the QR text after orderid=, and it is the same id that is later marked
        // paid on the server.
        val orderId = qrText(pay.findViewById(R.id.pay_qrcode)).substringAfter("orderid=")

        val polls = server.requestCount("/order/status")
        // Each round idles 500 ms. Two more polls than before show that polling repeats while the
        // order is unpaid.
        assertTrue(idleUntil { idleFor(500); server.requestCount("/order/status") >= polls + 2 })
        assertFalse(pay.isFinishing)
        assertFalse(UserManager.getInstance().user.isVip)
        // While PayActivity is paused, no poll is sent even over six seconds of idle time.
        payController.pause()
        val paused = server.requestCount("/order/status")
        idleFor(6000)
        Thread.sleep(200)
        idleFor(0)
        assertEquals(paused, server.requestCount("/order/status"))
        payController.resume()

        server.markPaid(orderId)
        assertTrue(idleUntil { idleFor(500); pay.isFinishing })
        assertTrue(UserManager.getInstance().user.isVip)
        assertEquals(273, shadowOf(pay).resultCode)
        // The statistics line ends with VipActivity's from value, so that value must reach
        // PayActivity.
        assertTrue(ShadowLog.getLogsForTag("Statistics").any { it.msg.endsWith("from ${VipActivity.FROM_MAIN}") })
        // The 273 result is delivered to VipActivity by hand, and VipActivity must finish on it.
        shadowOf(vip).receiveResult(started.intent, 273, null)
        assertTrue(vip.isFinishing)
    }
}
