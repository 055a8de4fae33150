/*
 * Holds one shared back/exit screen configuration: a background image and a left and right button,
 * each with a type code, a title and a route. The defaults come from string resources. bindData
 * overwrites them from a JSON config, and a button's route opens through the execute method it
 * inherits.
 */
package com.obvovo.model

import com.obvovo.MyApp
import com.obvovo.R
import com.obvovo.image.JsonUtils
import org.json.JSONObject

class BackModel {
    companion object {
        val ACTION_BACK = 0
        val ACTION_EXIT = 1
        val ACTION_ROUTER = 2
        /**
         * Built once on first access under a lock, so concurrent callers share the same instance.
         */
        private val sharedInstance: BackModel by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BackModel()
        }

        @JvmStatic
        fun getInstance(): BackModel = sharedInstance
    }

    var bgImg:String = ""

    var leftBtn:Btn = Btn().apply{
        type = ACTION_ROUTER
        title = MyApp.instance.resources.getString(R.string.enjoy_discount)
        router = "/activity/VipActivity"
    }

    var rightBtn:Btn = Btn().apply{
        type = ACTION_BACK
        title = MyApp.instance.resources.getString(R.string.back_exit)
    }

    // Overrides the background and button settings with the values present in the given config
    fun bindData(jsonObject: JSONObject?) {
        val json = JsonUtils.getData(jsonObject)
        if (json != null){
            bgImg = json.optString("bgimg","")
            // A missing "left" object leaves the current left button as it is. A present one
            // resets each absent field to its default.
            json.optJSONObject("left")?.apply {
                leftBtn.apply {
                    title = optString("title",MyApp.instance.resources.getString(R.string.enjoy_discount))
                    type = optInt("type", ACTION_ROUTER)
                    router = optString("router","/activity/VipActivity")
                }
            }
            json.optJSONObject("right")?.apply {
                rightBtn.apply {
                    title = optString("title",MyApp.instance.resources.getString(R.string.back_exit))
                    type = optInt("type", ACTION_BACK)
                    // The right button's route defaults to empty, so execute does nothing for it
                    // unless the config supplies one.
                    router = optString("router","")
                }
            }
        }
    }

    class Btn : RouterModel() {
        var type: Int = ACTION_BACK
        var title: String = ""
    }

}
