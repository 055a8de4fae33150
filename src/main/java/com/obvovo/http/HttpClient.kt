/*
 * Wraps one shared OkHttpClient. Call initWith once before any request, because okHttpClient is
 * lateinit and the request methods read it directly. Companion helpers turn RequestParams into a
 * query string on the URL. syncRequest and syncRequestJson block and return a Response or
 * JSONObject, or null on any exception. The async methods enqueue a ByteCallback or FileCallback
 * and send build-time exceptions to that callback. The interceptor set up in initWith adds the
 * signed-in user's token to outgoing requests.
 */
package com.obvovo.http

import android.content.Context
import android.text.TextUtils
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.obvovo.user.UserManager
import org.json.JSONObject

/**
 * Http请求客户端，基于Okhttp3。单例，直接使用即可。
 */

class HttpClient {
    companion object {
        fun getInstance(): HttpClient = Holder.instance

        fun getUrlWithQueryString(url: String?, params: RequestParams?): String? {
            if (url == null)
                return null

            // Splitting on spaces and joining with "%20" encodes only spaces, so "a b c" becomes
            // "a%20b%20c" and every other character passes through unchanged.
            val urlStr = url.split(" ").joinToString("%20")
            if (params != null && params.size() > 0) {
                val paramString = params.paramString.trim { it <= ' ' }
                // A param string that is blank or just "?" after trimming adds nothing, so the URL
                // is returned without a separator.
                if (paramString == "" || paramString == "?") {
                    return urlStr
                }

                // parameter分隔符根据url是否已经有?决定，如果url里已经有?，则需要再添加其他参数，就用"&"
                val separator = if (urlStr.contains("?")) "&" else "?"
                return urlStr + separator + paramString
            } else {
                return urlStr
            }
        }

        fun paramsToString(params: RequestParams?): String {
            var str = ""
            if (params != null && params.size() > 0) {
                val paramString = params.paramString.trim { it <= ' ' }
                if (paramString == "" || paramString == "?") {
                    return str
                }

                // parameter分隔符根据url是否已经有?决定，如果url里已经有?，则需要再添加其他参数，就用"&"
                val separator = if (str.contains("?")) "&" else "?"
                str += separator + paramString
            }
            return str
        }
    }

    /**
     * The nested object is created the first time Holder is accessed, so getInstance returns the
     * same HttpClient on every call.
     */
    private object Holder {
        val instance = HttpClient()
    }

    internal lateinit var okHttpClient: OkHttpClient

    fun initWith(context: Context) {
        // 设定httpcache缓存目录和缓存大小
        val cacheDirectory = context.cacheDir
        // Responses are cached in the app cache directory, with the size capped at 10 * 1024 *
        // 1024 bytes.
        val cache = Cache(cacheDirectory, 10 * 1024 * 1024.toLong())
        okHttpClient =
            OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(Interceptor { chain -> chain.proceed(withToken(chain.request())) })
                .build()
    }

    /**
     * 已登录用户的token随每个请求发送，请求自己带了token时不变
     */
    private fun withToken(request: Request): Request {
        val token = UserManager.getInstance().user.mToken
        // The request is left alone when there is no token or it already has a "token" query
        // parameter, so a token the caller supplied is never duplicated or replaced.
        if (TextUtils.isEmpty(token) || request.url().queryParameter("token") != null) {
            return request
        }
        return request.newBuilder().url(request.url().newBuilder().addQueryParameter("token", token).build()).build()
    }

    private fun getOkHttpClient(): OkHttpClient {
        return okHttpClient
    }

    fun syncRequestJson(url: String, params: RequestParams?): JSONObject? {
        try {
            val response = this.syncRequest(url, params)
            // The body is parsed only on a successful status. A body that is not a JSON object
            // throws, and the catch turns that into null.
            if (response != null && response.isSuccessful) {
                response.body()?.let {
                    return JSONObject(it.string())
                }
            }
            response?.close()
        } catch (e: Exception) {
            return null
        }
        return null
    }

    fun syncRequest(url: String, params: RequestParams?): Response? {
        try {
            val request = Request.Builder()
                .url(HttpClient.getUrlWithQueryString(url, params)!!)
                .build()

            // execute blocks the calling thread. The caller owns the returned Response and must
            // close it. Every exception collapses to null.
            return okHttpClient.newCall(request).execute()
        } catch (e: Exception) {
            return null
        }
    }

    private fun get(
        url: String,
        params: RequestParams?,
        handler: ByteCallback
    ) {
        try {
            val request = Request.Builder()
                .url(HttpClient.getUrlWithQueryString(url, params)!!)
                .build()

            okHttpClient.newCall(request).enqueue(handler)
        } catch (e: Exception) {
            // Failures before enqueueing reach the handler with status 404, no headers and an
            // empty body.
            handler.deliverFailure(404, emptyArray<Header>(), ByteArray(0), RuntimeException(e.message))
        }
    }

    /**
     * 根据需求指定不同header
     * @param url 可能带有参数
     * @param body POST的body
     * @param headers 额外的请求头部
     * @param handler 回调
     */
    fun post(
        url: String?,
        body: RequestBody,
        headers: Headers?,
        handler: ByteCallback
    ) {
        try {
            // A null or empty URL returns without ever calling the handler.
            if (TextUtils.isEmpty(url))
                return

            val builder = Request.Builder()
                .url(url!!)
                .post(body)

            if (headers != null) {
                // headers replaces the whole header set on the builder rather than adding to it.
                builder.headers(headers)
            }

            val req = builder.build()
            okHttpClient.newCall(req).enqueue(handler)
        } catch (e: Exception) {
            handler.deliverFailure(400, emptyArray(), ByteArray(0), RuntimeException(e.message))
        }
    }

    private fun post(
        url: String,
        requestParams: RequestParams?,
        body: RequestBody,
        handler: ByteCallback
    ) {
        // These private overloads merge the params into the URL and then delegate to the public
        // post.
        post(getUrlWithQueryString(url, requestParams), body, null, handler)
    }

    private fun post(
        url: String,
        requestParams: RequestParams?,
        body: RequestBody,
        header: Headers?,
        handler: ByteCallback
    ) {
        post(getUrlWithQueryString(url, requestParams), body, header, handler)
    }

    /**
     * 执行一个request
     * @param request 要执行的请求
     * @param handler 回调
     */
    private fun request(
        request: Request,
        handler: ByteCallback
    ) {
        try {
            okHttpClient.newCall(request).enqueue(handler)
        } catch (e: Exception) {
            handler.deliverFailure(400, emptyArray(), ByteArray(0), RuntimeException(e.message))
        }
    }

    /**
     * 下载文件
     * @param url 下载路径
     * @param handler 下载回调
     */
    fun download(
        url: String,
        handler: FileCallback
    ) {
        try {
            val request = Request.Builder()
                .url(url)
                .build()

            // An invalid URL throws while the request is being built and is reported through
            // deliverError with status 400.
            okHttpClient.newCall(request).enqueue(handler)
        } catch (e: Exception) {
            handler.deliverError(400, RuntimeException(e.message))
        }
    }

}
