/*
 * Shows a CustomSelectFragment through ShowFragmentActivity. After the base onCreate, when the
 * content_fragment container has FrameLayout params, their height is set to match its parent.
 */
package com.obvovo.activity

import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvovo.R
import com.obvovo.fragment.CustomSelectFragment

class CustomSelectActivity : ShowFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentView = findViewById<View>(R.id.content_fragment)
        val layoutParams = fragmentView.layoutParams
        if (null != layoutParams && layoutParams is FrameLayout.LayoutParams) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun addFragment(): Fragment? {
        return CustomSelectFragment()
    }

}
