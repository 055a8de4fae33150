/*
 * Records a statistics event tagged "back" when the logout dialog's back button is clicked, and
 * does nothing else.
 */
package com.obvovo.activity

import android.view.View
import com.obvovo.image.StatisticsUtils

/**
 * 返回按钮点击监听器
 */
class BackListener(private val activity: PersonalCenterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        StatisticsUtils.onEvent(activity, StatisticsUtils.PERSONAL_CENTER_LOGOUT_DIALOG_CLICK_BTN, "back")
    }
}
