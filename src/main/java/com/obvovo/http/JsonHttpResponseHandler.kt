/*
 * Turns raw byte callbacks into JSON callbacks. A parsed body calls both onSuccess overloads,
 * anything else calls both onFailure overloads, and onFinish always comes last. Subclasses
 * override whichever overload they need; headers are always passed as null.
 */
package com.obvovo.http

import org.json.JSONObject

/**
 * 把响应体解析为JSON的回调，在主线程回调各个重载，最后调用onFinish
 */
open class JsonHttpResponseHandler : ByteCallback() {

    open fun onSuccess(jsonObject: JSONObject?) {}

    open fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {}

    open fun onFailure() {}

    open fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: String?, error: Throwable?) {}

    open fun onFinish() {}

    final override fun onSuccess(code: Int, responseBytes: ByteArray?) {
        // A null body becomes empty text, which JSONObject rejects, so it takes the failure path
        // with the status code and the exception.
        val body = String(responseBytes ?: ByteArray(0), charset(CHARSET))
        val json = try {
            JSONObject(body)
        } catch (e: Exception) {
            onFailure(code, null, body, e)
            onFailure()
            onFinish()
            return
        }
        onSuccess(json)
        onSuccess(code, null, json)
        onFinish()
    }

    final override fun onError(responseBytes: ByteArray?) {
        val body = responseBytes?.let { String(it, charset(CHARSET)) }
        // Status 0 and no exception set this path apart from a body that failed to parse.
        onFailure(0, null, body, null)
        onFailure()
        onFinish()
    }
}
