/*
 * Shows a CategoryFragment through ShowFragmentActivity under its route path; the
 * ARouter-autowired cid stays -1 unless a value is injected.
 */
package com.obvovo.activity

import android.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.fragment.CategoryFragment

@Route(path = "/activity/CategoryActivity")
class CategoryActivity : ShowFragmentActivity() {
    @Autowired
    @JvmField
    var cid = -1

    override fun addFragment(): Fragment? {
        return CategoryFragment()
    }

}
