/*
 * Builds and sends the app's HTTP calls to a single API host. Each request starts from getParams,
 * which adds version, platform and channel; an endpoint method then adds its own fields and hands
 * off to get or post. Both of those put the host in front of relative paths, turn the parameters
 * into a query string, and use a no-op handler when none is given. GET requests are enqueued
 * straight on the shared OkHttp client, while POSTs go through HttpClient.post with a form body
 * and optional headers. The sync* methods instead return the Response from HttpClient.syncRequest
 * to their caller.
 */
package com.obvovo.http

import com.obvovo.MyApp
import com.obvovo.image.AppUtils
import com.obvovo.image.DeviceUtils
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

object HttpApi {

    private val TEST_API_URL = "https://test.service.example"

    /**
     * api地址；系统属性obvovo.api.url可把它指向别的服务（如本机的替身服务）
     */
    private var RELEASE_API_URL = System.getProperty("obvovo.api.url", "https://api.service.example")

    /**
     * API_URL copies the host once at initialization. It would not follow a later change to
     * RELEASE_API_URL, unlike host(), get and post, which read the var on each call.
     */
    val API_URL = RELEASE_API_URL


    /**
     * This handler is used when a caller passes null, so enqueue and deliverFailure still have a
     * receiver. Both of its callbacks discard the outcome.
     */
    private val nullHandler = object : JsonHttpResponseHandler() {

        override fun onSuccess(jsonObject: JSONObject?) {

        }

        override fun onFinish() {

        }
    }

    fun host(): String {
        return RELEASE_API_URL
    }

    /**
     * Each call returns a new RequestParams, so a caller's added fields never leak into other
     * requests. Version and channel are read from MyApp.getInstance() every time.
     */
    fun getParams(): RequestParams {
        val params = RequestParams()
        params.put("v", AppUtils.getVersion(MyApp.getInstance()))
        params.put("dev", "android")
        params.put("c", ChannelUtil.getChannel(MyApp.getInstance().applicationContext))
        return params
    }

    /**
     * 获取课程详情
     * @param vid
     * @param handler
     */
    private fun getDetail(vid: Int, handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("vid", vid)
        get("/courses/detail", params, handler)
    }

    /**
     * 获取推荐课程
     * @param vid
     * @param handler
     */
    fun getRecommend(vid: Int, handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("vid", vid)
        get("/courses/recommend", params, handler)
    }

    /**
     * 获取所有主题课程
     * @param handler
     */
    private fun getAllSpecial(handler: JsonHttpResponseHandler) {
        get("/subjects/all", getParams(), handler)
    }

    /**
     * 获取主题课程详情
     * @param sid
     * @param handler
     */
    private fun getSpecialDetail(sid: Int, handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("sid", sid)
        get("/subjects/detail", params, handler)
    }

    /**
     * 获取阶梯课程合辑详情
     * @param cid
     * @param handler
     */
    fun getClassesDetail(cid: Int, handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("cid", cid)
        get("/classes/detail", params, handler)
    }

    /**
     * 同步获取首页基础课程【超级简单】的数据
     */
    private fun syncMainBaseCourse(): Response? {
        // The full URL is built here because syncRequest takes an absolute URL. The result comes
        // back as a Response and not through a handler.
        val url = RELEASE_API_URL + "/main/basecourses"
        return HttpClient.getInstance().syncRequest(url, getParams())
    }

    /**
     * 获取首页基础课程【超级简单】的数据
     * @param handler
     */
    fun getMainBaseCourse(handler: JsonHttpResponseHandler) {
        get("/main/basecourses", getParams(), handler)
    }

    /**
     * 同步获取首页自定义【进阶训练】的数据
     */
    private fun syncMainCustom(): Response? {
        val url = RELEASE_API_URL + "/plans"
        return HttpClient.getInstance().syncRequest(url, getParams())
    }

    /**
     * 获取首页自定义【进阶训练】的数据
     * @param handler
     */
    private fun getCustomCourses(handler: JsonHttpResponseHandler) {
        get("/plans", getParams(), handler)
    }

    /**
     * 同步获取vip的数据，与基础课程使用同一个接口
     */
    private fun syncMainVip(): Response? {
        val url = RELEASE_API_URL + "/main/basecourses"
        return HttpClient.getInstance().syncRequest(url, getParams())
    }

    /**
     * 用户激活优惠券码
     * @param code
     * @param handler
     */
    private fun postActivateCode(code: String, handler: JsonHttpResponseHandler) {
        val params = getParams()

        // The form body is empty; the coupon code travels only in the "code" request header built
        // next.
        val requestBody = FormBody.Builder().build()

        val headers = Headers.Builder().add("code", code).build()

        post("/activate/code", params, requestBody, headers,handler)
    }

    /**
     * 获取微信登录的二维码
     * @param handler
     */
    private fun getWxLoginQrCode(handler: JsonHttpResponseHandler) {
        val params = getParams()
        // The token is the value from DeviceUtils.getMid(), the same value that getWxToken and
        // getUserInfo send.
        params.put("token", DeviceUtils.getMid())
        get("/wechat/qrcode", params, handler)
    }

    /**
     * 获取微信的token，登录
     * @param type
     * @param handler
     */
    fun getWxToken(type: String, handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("token", DeviceUtils.getMid())
        params.put("type", type)
        get("/login/auth", params, handler)
    }

    /**
     * 获取用户的信息
     * @param handler
     */
    fun getUserInfo(handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("token", DeviceUtils.getMid())
        get("/user/info", params, handler)
    }

    /**
     * 获取用户的信息
     * @param handler
     */
    fun getUserPersonalInfo(handler: JsonHttpResponseHandler) {
        get("/user/personal", getParams(), handler)
    }

    /**
     * 清除历史记录
     * @param handler
     */
    fun cleanHistory(handler: JsonHttpResponseHandler) {
        val params = getParams()

        // The body has no fields, so the server receives only the common query parameters.
        val requestBody = FormBody.Builder().build()
        post("/clear/history", params, requestBody, handler)

    }

    /**
     * 用户退出登录
     * @param handler
     */
    private fun loginOut(handler: JsonHttpResponseHandler) {
        val params = getParams()

        val requestBody = FormBody.Builder().build()
        post("/loginout", params, requestBody, handler)

    }

    /**
     * 上传正在播放的视频
     * @param vid
     */
    fun playVideoFinish(vid: Int) {
        val params = getParams()
        val requestBody = FormBody.Builder()
                .add("vid", vid.toString())
                .build()
        // Passing null makes post fall back to nullHandler, so the outcome of this report is
        // ignored.
        post("/course/finish", params, requestBody, null)
    }

    /**
     * 上传成自定义的课程的五个参数
     * @param sex
     * @param etype
     * @param dtype
     * @param htype
     * @param wtype
     * @param handler
     */
    fun postCustomCourses(sex: String, etype: String, dtype: String, htype: String, wtype: String, handler: JsonHttpResponseHandler) {
        val params = getParams()
        // The five profile values go in the form body, while version, platform and channel stay in
        // the query string.
        val requestBody = FormBody.Builder()
                .add("sex", sex)
                .add("etype", etype)
                .add("htype", htype)
                .add("dtype", dtype)
                .add("wtype", wtype)
                .build()
        post("/course/customized", params, requestBody, handler)
    }

    /**
     * 获取vip列表的数据
     * @param handler
     */
    fun getMainVip(handler: JsonHttpResponseHandler) {
        get("/course/plan", getParams(), handler)
    }


    /**
     * 返回自定义课程的状态的信息
     * @param handler
     */
    private fun getCustomCoursesStatus(handler: JsonHttpResponseHandler) {
        get("/custom/status", getParams(), handler)
    }

    /**
     * 返回背景的设置
     * @param handler
     */
    private fun getBack(handler: JsonHttpResponseHandler) {
        get("/backsetting", getParams(), handler)
    }

    /**
     * 获取支付的url
     */
    fun getPayUrl(pid: String, handler: JsonHttpResponseHandler) {
        val params = getParams()

        // The pid is added to the common query parameters of this GET request.
        params.put("pid", pid)

        get("/plan/prepare", params, handler)
    }

    /**
     * 获取支付的状态
     */
    private fun getPayStatus(orderid: String, handler: JsonHttpResponseHandler) {
        val params = getParams()
        params.put("orderid", orderid)

        get("/order/status", params, handler)
    }

    /**
     * 根据url获取内容
     */
    private fun get(url: String, handler: JsonHttpResponseHandler) {
        get(url, getParams(), handler)
    }


    fun get(url: String, params: RequestParams, handler: JsonHttpResponseHandler?) {
        var url = url
        var finalHandler: JsonHttpResponseHandler? = handler
        // With a null handler, nullHandler is used, so finalHandler is non-null for both enqueue
        // and the failure path.
        if (null == finalHandler) {
            finalHandler = nullHandler
        }
        // For example, "/plans" becomes the host plus "/plans", while a URL that already starts
        // with the host is left unchanged.
        if (!url.startsWith(RELEASE_API_URL)) {
            url = RELEASE_API_URL + url
        }
        val httpClient = HttpClient.getInstance()
        try {
            // Building the query string or the OkHttp request can throw, for example on a
            // malformed URL. The catch below reports that through the handler instead of letting
            // the exception leave this method.
            val urlString = HttpClient.getUrlWithQueryString(url, params)
            val request = Request.Builder().url(urlString).build()
            val call = httpClient.okHttpClient.newCall(request)
            // The handler is passed as the OkHttp callback, so this method returns at once and
            // results arrive later on OkHttp's thread.
            call.enqueue(finalHandler)
        } catch (e: Exception) {
            // A build error is reported as status 404, with no headers and an empty body, and the
            // original message is wrapped in a RuntimeException.
            finalHandler.deliverFailure(404, arrayOfNulls<Header>(0), ByteArray(0), RuntimeException(e.message))
        }

    }


    fun post(url: String, params: RequestParams, requestBody: RequestBody, handler: JsonHttpResponseHandler?) {
        // This overload delegates with null headers, so only the body and the common query
        // parameters are sent.
        post(url,params, requestBody, null, handler)
    }

    fun post(url: String, params: RequestParams, requestBody: RequestBody,headers:Headers?, handler: JsonHttpResponseHandler?) {
        var url = url
        var finalHandler: JsonHttpResponseHandler? = handler
        if (null == finalHandler) {
            // This is the same null-handler fallback as in get, so callers such as playVideoFinish
            // can pass null.
            finalHandler = nullHandler
        }
        // Paths are prefixed the same way as in get: only a URL that already starts with the
        // current host is kept unchanged.
        if (!url.startsWith(RELEASE_API_URL)) {
            url = RELEASE_API_URL + url
        }
        // Unlike in get, nothing here catches exceptions, so an error while building the URL
        // reaches the caller instead of the handler.
        val httpClient = HttpClient.getInstance()
        // The common parameters go into the query string, and the body and optional headers go to
        // HttpClient.post.
        httpClient.post(HttpClient.getUrlWithQueryString(url, params), requestBody,headers, finalHandler)
    }

    // 空实现
    private fun getMainCustom() {}


}
