/*
 * Routed activity at /activity/SpecialActivity that always hosts a new SpecialFragment and ignores
 * any FRAGMENT extra.
 */
package com.obvovo.activity

import android.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.fragment.SpecialFragment

@Route(path = "/activity/SpecialActivity")
class SpecialActivity : ShowFragmentActivity() {

    override fun addFragment(): Fragment? {
        return SpecialFragment()
    }

}
