/*
 * Helpers for the server's response envelope: reading data, reading code and msg as a Result, and
 * walking an array of objects in order.
 */
package com.obvovo.image

import org.json.JSONArray
import org.json.JSONObject

/**
 * 接口返回的解析：{"code":0,"msg":"..","data":{..}}
 */
object JsonUtils {

    /**
     * 接口结果：code与msg
     */
    class Result(val code: Int, val message: String)

    interface ParserCallback<T> {
        fun item(item: T)
    }

    /**
     * 返回data对象，没有时为null
     */
    @JvmStatic
    fun getData(json: JSONObject?): JSONObject? = json?.optJSONObject("data")

    /**
     * 没有code时为null
     */
    @JvmStatic
    fun parseResult(json: JSONObject?): Result? {
        if (json == null || !json.has("code")) {
            return null
        }
        // A code that is not a number reads as -1, and a missing msg as an empty string.
        return Result(json.optInt("code", -1), json.optString("msg"))
    }

    /**
     * 逐个回调数组中的对象
     */
    @JvmStatic
    fun parseArray(array: JSONArray?, callback: ParserCallback<JSONObject>) {
        if (array == null) {
            return
        }
        for (i in 0 until array.length()) {
            // Entries that are not objects are skipped without a callback.
            array.optJSONObject(i)?.let { callback.item(it) }
        }
    }
}
