/*
 * Handles the logout confirm click. It records three statistics events, then posts an empty form
 * to "/loginout" with the shared params. An anonymous response handler then clears the stored user
 * and calls the activity's onLogoutSuccess.
 */
package com.obvovo.activity

import android.view.View
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.user.UserManager
import com.obvovo.image.JsonUtils
import com.obvovo.image.StatisticsUtils
import okhttp3.FormBody
import org.json.JSONObject

/**
 * 退出登录按钮点击监听器
 */
class LogoutListener(private val activity: PersonalCenterActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        StatisticsUtils.onEvent(activity, StatisticsUtils.PERSONAL_CENTER_LOGOUT_DIALOG_CLICK_BTN, "confirm")
        StatisticsUtils.onEvent(activity, StatisticsUtils.LOGOUT_COUNT)
        StatisticsUtils.onEvent(activity, StatisticsUtils.PERSONAL_CENTER_CLICK_LOGOUT)

        val handler = object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                val result = JsonUtils.parseResult(jsonObject)
                if (result != null) {
                    // Only a parsed, non-null result with code 0 clears the user. Any other code
                    // leaves the user and activity untouched.
                    if (result.code == 0) {
                        UserManager.getInstance().user.clean()
                        activity.onLogoutSuccess()
                        StatisticsUtils.onEvent(activity, StatisticsUtils.PERSONAL_CENTER_LOGOUT_SUCCESS)
                    }
                }
            }

            // A failed request still clears the local user and reports success to the activity,
            // but skips the success statistics event.
            override fun onFailure() {
                UserManager.getInstance().user.clean()
                activity.onLogoutSuccess()
            }
        }

        val requestBody = FormBody.Builder().build()
        HttpApi.post("/loginout", HttpApi.getParams(), requestBody, handler)
    }
}
