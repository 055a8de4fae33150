/*
 * On a background thread, requests the /backsetting settings and, for a user with a saved token,
 * the user info. Back on the main thread, it stores both results and reveals the home content if
 * the activity still exists.
 */
package com.obvovo

import android.os.AsyncTask
import com.obvovo.http.HttpApi
import com.obvovo.http.HttpClient
import com.obvovo.image.DeviceUtils
import com.obvovo.image.JsonUtils
import com.obvovo.model.BackModel
import com.obvovo.user.UserManager
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 首页预加载：退出弹窗的设置与已登录用户的信息，完成后显示首页内容
 */
class PreLoadTask(activity: MainActivity) : AsyncTask<Void, Void, Array<JSONObject?>>() {

    /**
     * Held weakly so that a pending task does not keep a closed MainActivity alive.
     */
    private val mActivity = WeakReference(activity)

    override fun doInBackground(vararg params: Void?): Array<JSONObject?> {
        val client = HttpClient.getInstance()
        val back = client.syncRequestJson(HttpApi.host() + "/backsetting", HttpApi.getParams())
        // 只有保存过token的用户才取用户信息
        var user: JSONObject? = null
        if (UserManager.getInstance().user.mToken.isNotEmpty()) {
            val userParams = HttpApi.getParams()
            userParams.put("token", DeviceUtils.getMid())
            user = client.syncRequestJson(HttpApi.host() + "/user/info", userParams)
        }
        // Index 0 holds the settings; index 1 holds the user info, or null when no token was
        // saved.
        return arrayOf(back, user)
    }

    override fun onPostExecute(result: Array<JSONObject?>) {
        BackModel.getInstance().bindData(result[0])
        result[1]?.let { UserManager.getInstance().user.parserToDiffToNotifyToSave(JsonUtils.getData(it)) }
        val activity = mActivity.get() ?: return
        if (!activity.isDestroyed) {
            activity.showContentLayout()
        }
    }
}
