/*
 * Hosts VipFragment in a routed activity, logs a show event when it is created, and closes itself
 * when a child screen returns PayFragment.PAY_COMPLETED. It only closes if the routed "from" value
 * equals one of the four companion constants; an empty or unknown "from" keeps it open after
 * payment.
 */
package com.obvovo.activity

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.fragment.PayFragment
import com.obvovo.fragment.VipFragment
import com.obvovo.image.StatisticsUtils

@Route(path = "/activity/VipActivity")
class VipActivity : ShowFragmentActivity() {

    /**
     * 此activity的启动不一致，显示activity的时候可以判断activity的来源，根据来源针对性的做一些事情
     */
    @Autowired
    @JvmField
    var from = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsUtils.onEvent(this, StatisticsUtils.VIP_SELECT_ACTIVITY_SHOW)
    }


    // 返回码为273且来源是已知的页面时，关闭当前页面
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == PayFragment.PAY_COMPLETED && (from == FROM_MAIN ||
                        from == FROM_DETAIL || from == FROM_USER || from == FROM_BACK)) {
            finish()
        }
    }

    override fun addFragment(): Fragment? {
        return VipFragment()
    }

    companion object {
        /**
         * A "from" extra must match one of these strings exactly, by string equality, for
         * onActivityResult to finish the activity.
         */
        val FROM_DETAIL = "from_detail"
        val FROM_MAIN = "from_main"
        val FROM_USER = "from_user"
        val FROM_BACK = "from_back"
    }
}
