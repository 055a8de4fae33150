package com.obvovo

import android.os.AsyncTask
import com.obvovo.http.HttpApi
import com.obvovo.image.DeviceUtils
import com.obvovo.http.HttpClient
import com.obvovo.image.JsonUtils
import com.obvovo.model.BackModel
import com.obvovo.user.UserManager
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 首页预加载：退出弹窗的设置与已登录用户的信息，完成后显示首页内容
 */
class PreLoadTask(activity: MainActivity) : AsyncTask<Void, Void, Array<JSONObject?>>() {

    private val mActivity = WeakReference(activity)

    override fun doInBackground(vararg params: Void?): Array<JSONObject?> {
        val back = request("/backsetting")
        // 只有保存过token的用户才取用户信息
        val user = if (UserManager.getInstance().user.mToken.isNotEmpty()) request("/user/info") else null
        return arrayOf(back, user)
    }

    private fun request(path: String): JSONObject? {
        val params = HttpApi.getParams()
        if (path == "/user/info") {
            params.put("token", DeviceUtils.getMid())
        }
        val response = HttpClient.getInstance().syncRequest(HttpApi.host() + path, params) ?: return null
        return try {
            response.body()?.string()?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        } finally {
            response.close()
        }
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
