/*
 * Provides the base for the app's Robolectric tests: a lazily started StubServer whose URLs are
 * published as system properties, plus a fresh router install and a logout before each test. The
 * helpers drive the main looper until network answers arrive. Subclasses pair idleUntil or idleFor
 * with nextStarted to follow activity launches, and use phoneGet and logIn to act as the phone
 * against the same server.
 */
package com.obvovo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obvovo.image.DeviceUtils
import com.obvovo.stub.RouterHost
import com.obvovo.stub.StubServer
import com.obvovo.user.UserManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Base of the app's tests: the stand-in backend (one per JVM, HttpApi's setting pointed at it),
 * the host's ARouter registration, and a logged-out user at each start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
abstract class AppTest {

    companion object {
        val server: StubServer by lazy {
            StubServer().also {
                // The properties are set inside the lazy block, so they exist as soon as anything
                // first touches server.
                System.setProperty("obvovo.api.url", it.start())
                System.setProperty("obvovo.default.img", it.url("/images/default.png"))
            }
        }

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading server forces the lazy start before any test in the class runs.
            server
        }
    }

    val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp

    @Before
    fun setUpHost() {
        RouterHost.install(app)
        // Every test begins logged out; a test that needs a user calls logIn.
        UserManager.getInstance().user.clean()
    }

    /** Runs the main looper, with short sleeps for the server's answers, until [done] or 10 s. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        // Each round runs the looper, checks done, then sleeps 20 ms so network threads can
        // answer. Within 10 s that allows at most about 500 rounds, and false is returned for
        // callers to assert on.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets time pass on the main looper (posted delays such as polling). */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Plays the phone: requests a URL on the stand-in, as a scan of a QR code would. */
    fun phoneGet(url: String): String = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()

    /** Logs this device in at the stand-in as [uid] and stores the user as the app would after login. */
    fun logIn(uid: String = "u1001") {
        // The scan must come first: it marks this device's token as scanned by uid, so the auth
        // call that follows returns the login data.
        phoneGet(server.url("/wechat/scan?token=${DeviceUtils.getMid()}&uid=$uid"))
        val data = JSONObject(phoneGet(server.url("/login/auth?token=${DeviceUtils.getMid()}&type=qrcode"))).getJSONObject("data")
        val user = UserManager.getInstance().user
        user.setToken(data.getString("token"))
        user.parserToDiffToNotifyToSave(data)
    }

    /** The next activity started from [activity], or null. */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
