/*
 * Tests QR login. LoginActivity shows a QR code and polls /login/auth; qrText decodes that code
 * with ZXing, and requesting its text acts as the phone's scan. After the scan the activity
 * finishes, stores the user and stops polling. Other tests cover the error layout and retry for
 * server faults on the QR code, and restoring or wiping the stored user.
 */
package com.obvovo.login

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lovesport.lc.DimenUtil
import com.obvovo.AppTest
import com.obvovo.R
import com.obvovo.activity.LoginActivity
import com.obvovo.image.PrefsHelper
import com.obvovo.user.UserManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The text of the QR code that [image] shows, as a phone's camera would read it. */
fun qrText(image: ImageView): String {
    val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    // PURE_BARCODE tells the reader the image holds only the code, unrotated; decode throws if it
    // finds no code.
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
}

class LoginTest : AppTest() {

    @Test
    fun scanningTheQrCodeLogsInAndStopsPolling() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val qrCode = login.findViewById<ImageView>(R.id.qr_code)
        assertTrue(idleUntil { qrCode.drawable != null })
        assertEquals(View.GONE, login.findViewById<View>(R.id.loading).visibility)
        // The QR bitmap is 340 scaled by DimenUtil for the configured screen.
        assertEquals(DimenUtil.scale(340), (qrCode.drawable as BitmapDrawable).bitmap.width)
        val polls = server.requestCount("/login/auth")
        // Advancing 500 ms per round must bring at least two more auth polls, so polling runs
        // while nothing has been scanned.
        assertTrue(idleUntil { idleFor(500); server.requestCount("/login/auth") >= polls + 2 })
        assertFalse(UserManager.getInstance().user.isLogin())

        // Requesting the URL in the QR code is the scan.
        phoneGet(qrText(qrCode))
        assertTrue(idleUntil { idleFor(500); login.isFinishing })
        val user = UserManager.getInstance().user
        assertEquals(listOf("u1001", "tk-u1001", "小明"), listOf(user.mUid, user.mToken, user.mName))
        val done = server.requestCount("/login/auth")
        // Six seconds of looper time, a real sleep for any request in flight, then idleFor(0) to
        // run whatever that request posted; the poll count must not change.
        idleFor(6000)
        Thread.sleep(200)
        idleFor(0)
        assertEquals(done, server.requestCount("/login/auth"))
    }

    @Test
    fun qrCodeFailingOrWithoutUrlOrDataShowsErrorAndRetry() {
        try {
            // The server is shared, so the finally block puts the fault back to 0 for other tests.
            server.qrcodeFault = 2
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            val error = login.findViewById<View>(R.id.error_layout)
            assertTrue(idleUntil { error.visibility == View.VISIBLE })
            // Each of the other nonzero fault values must also end in the error layout; confirm
            // hides it at once while it retries.
            for (fault in listOf(1, 3)) {
                server.qrcodeFault = fault
                login.findViewById<View>(R.id.confirm).performClick()
                assertEquals(View.GONE, error.visibility)
                assertTrue(idleUntil { error.visibility == View.VISIBLE })
            }
            server.qrcodeFault = 0
            login.findViewById<View>(R.id.confirm).performClick()
            assertTrue(idleUntil { login.findViewById<ImageView>(R.id.qr_code).drawable != null })
            assertEquals(View.GONE, error.visibility)
        } finally {
            server.qrcodeFault = 0
        }
    }

    @Test
    fun storedUserRestoredOnNextStartAndWipedWithoutUid() {
        val user = UserManager.getInstance().user
        user.setToken("tk-u1002")
        user.parserToDiffToNotifyToSave(JSONObject("""{"uid":"u1002","nickname":"小红","is_vip":1}"""))
        // A fresh User reads the saved data back.
        val restored = UserManager.User()
        assertTrue(restored.isValid() && restored.isVip)
        assertEquals("u1002", restored.mUid)
        // 取用户信息的回答没有data时，恢复的用户不变
        assertFalse(restored.parserToDiffToNotifyToSave(null))
        assertEquals("u1002", UserManager.User().mUid)

        // Saving a user without a uid makes the next User invalid and wipes both stored values.
        PrefsHelper.putString(app, PrefsHelper.userKey(), """{"nickname":"小红","is_vip":1}""")
        assertFalse(UserManager.User().isValid())
        // The default x tells a stored empty value apart from a missing key.
        assertEquals("", PrefsHelper.getString(app, PrefsHelper.tokenKey(), "x"))
        assertEquals("", PrefsHelper.getString(app, PrefsHelper.userKey(), "x"))
    }
}
