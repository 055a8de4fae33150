/*
 * Base class for every page: it injects routed extras into @Autowired fields and tracks whether
 * the page is in the foreground.
 */
package com.obvovo.activity

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 所有页面的基类：注入路由参数，记录页面是否处于前台
 */
open class BaseActivity : Activity() {

    /**
     * onResume与onPause之间为true
     */
    var isActive = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after super.onCreate, so subclasses see the injected fields as soon as their
        // own super.onCreate call returns.
        ARouter.getInstance().inject(this)
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }
}
