/*
 * Routed host for SpecialDetailFragment that logs statistics events on creation and can return to
 * MainActivity when back is pressed.
 */
package com.obvovo.activity

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.MainActivity
import com.obvovo.fragment.SpecialDetailFragment
import com.obvovo.image.StatisticsUtils

@Route(path = "/activity/SpecialDetailActivity")
class SpecialDetailActivity : ShowFragmentActivity() {

    override fun addFragment(): Fragment? {
        return SpecialDetailFragment()
    }

    @kotlin.jvm.JvmField
    @Autowired
    var sid: Int = -1

    @kotlin.jvm.JvmField
    @Autowired
    var from: String = ""

    @kotlin.jvm.JvmField
    @Autowired
    var backMain: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsUtils.onEvent(this,StatisticsUtils.SPEICAL_DETAIL,sid.toString())
        if (!TextUtils.isEmpty(from))
            StatisticsUtils.onEvent(this,StatisticsUtils.SPEICAL_DETAIL_FROM,from)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed finishes this activity first. When backMain is set, MainActivity is
        // then started, so the user lands there rather than on whatever screen was below.
        if (backMain){
            var intent= Intent().apply {
                setClass(this@SpecialDetailActivity, MainActivity::class.java)
            }
            startActivity(intent)
        }
    }

}
