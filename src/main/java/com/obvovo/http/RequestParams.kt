/*
 * Keeps parameters as strings keyed by name, so putting a key again replaces its value but keeps
 * its first position.
 */
package com.obvovo.http

import java.net.URLEncoder

/**
 * 请求参数，按加入顺序拼成查询串
 */
class RequestParams {

    private val params = LinkedHashMap<String, String>()

    fun put(key: String, value: Any?) {
        // A null value is sent empty, so put("a", null) yields a=.
        params[key] = value?.toString() ?: ""
    }

    fun size(): Int = params.size

    /**
     * 形如 a=1&b=2，键与值经过URL编码
     */
    val paramString: String
        get() = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, ByteCallback.CHARSET) + "=" + URLEncoder.encode(it.value, ByteCallback.CHARSET)
        }
}
