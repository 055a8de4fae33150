/*
 * Tests the six-cell activation code screen. enter() types each digit as a number-key press,
 * ACTION_DOWN then ACTION_UP, and then clicks confirm. The outcome depends on how the test server
 * answers /activate/code, and a user is logged in before every test.
 */
package com.obvovo.vip

import android.view.KeyEvent
import android.widget.TextView
import com.obvovo.AppTest
import com.obvovo.R
import com.obvovo.activity.ActivationCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class ActivationCodeTest : AppTest() {

    private val cells = listOf(R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5)

    @Before
    fun logInUser() = logIn()

    /** Opens the screen, types [code] on the remote's number keys and presses the confirm button. */
    private fun enter(code: String): ActivationCodeActivity {
        val activity = Robolectric.buildActivity(ActivationCodeActivity::class.java).setup().get()
        for (digit in code) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so '7' gives KEYCODE_0 + 7, which is
            // KEYCODE_7.
            val key = KeyEvent.KEYCODE_0 + (digit - '0')
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        activity.findViewById<TextView>(R.id.confirm).performClick()
        return activity
    }

    @Test
    fun acceptedCodeShowsMessageAndCloses() {
        val activity = enter("123456")
        // The digits fill num0 to num5 one per cell, in the order they were typed.
        assertEquals("123456", cells.joinToString("") { activity.findViewById<TextView>(it).text })
        assertTrue(idleUntil { activity.isFinishing })
        assertEquals("激活成功，会员已延长30天", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun usedCodeShowsMessageAndStays() {
        val activity = enter("888888")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "激活码已被使用" })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun fewerThanSixDigitsSendNothing() {
        val sent = server.requestCount("/activate/code")
        val activity = enter("12345")
        // Idling, real sleep and idling again let any late or background request show up. Five
        // digits must send nothing and leave the screen open.
        idleFor(1000)
        Thread.sleep(300)
        idleFor(0)
        assertEquals(sent, server.requestCount("/activate/code"))
        assertFalse(activity.isFinishing)
    }
}
