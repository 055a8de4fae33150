/*
 * Shows the splash layout, records launch statistics, then opens MainActivity after a 2-second
 * delay posted on the app handler. The delayed MainStartTask checks isResume, which onResume and
 * onPause keep current. If the screen is not in the foreground, the task sets startMissed instead
 * of starting, and the next onResume posts a fresh 2-second task.
 */
package com.obvovo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obvovo.MainActivity
import com.obvovo.MyApp
import com.obvovo.R
import com.obvovo.image.StatisticsUtils

class SplashActivity : Activity() {
    var isResume = false
    // Set when the start task ran while the screen was paused; onResume schedules it again.
    private var startMissed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
            StatisticsUtils.onActivityEvent(this)
            StatisticsUtils.onEvent(this,StatisticsUtils.LAUNCH_APP)

        MyApp.instance.handler.postDelayed(MainStartTask(this), 2000)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        if (startMissed) {
            startMissed = false
            startMainActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    private fun startMainActivity() {
        MyApp.instance.handler.postDelayed(MainStartTask(this), 2000)
    }

    internal class MainStartTask(private val splashActivity: SplashActivity) : Runnable {

        override fun run() {
            // MainActivity is started only while the splash is resumed, so it is never launched
            // over a backgrounded splash. finish removes the splash from the back stack.
            if (splashActivity.isResume) {
                val intent = Intent(splashActivity, MainActivity::class.java)
                splashActivity.startActivity(intent)
                splashActivity.finish()
            } else {
                splashActivity.startMissed = true
            }
        }
    }
}
