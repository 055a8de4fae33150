/*
 * Acts as a pass-through: hands the launching intent's data URI to ARouter for navigation, then
 * closes itself.
 */
package com.obvovo.activity

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

class SchameFilterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.apply {
            val uri = data
            ARouter.getInstance().build(uri).navigation();
        }
        finish()
    }

}
