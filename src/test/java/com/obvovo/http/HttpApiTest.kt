/*
 * Tests HttpApi.get through JsonHttpResponseHandler. A good answer reaches onSuccess on the main
 * looper's thread as parsed JSON, while a 404 or an unreachable server reaches onFailure. The
 * second test swaps RELEASE_API_URL by reflection and always restores it.
 */
package com.obvovo.http

import android.os.Looper
import com.obvovo.AppTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class HttpApiTest : AppTest() {

    @Test
    fun getDeliversJsonOnMainThread() {
        var json: JSONObject? = null
        var thread: Thread? = null
        HttpApi.get("/backsetting", HttpApi.getParams(), object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                json = jsonObject
                thread = Thread.currentThread()
            }
        })
        assertTrue(idleUntil { json != null })
        // onSuccess ran on the main looper's thread.
        assertSame(Looper.getMainLooper().thread, thread)
        assertEquals("残忍退出", json!!.getJSONObject("data").getJSONObject("right").getString("title"))
    }

    @Test
    fun notFoundAndServerDownReachOnFailure() {
        var failures = 0
        val handler = object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) = throw AssertionError("success")
            override fun onFailure() { failures++ }
        }
        HttpApi.get("/no/such/path", HttpApi.getParams(), handler)
        // A 404 must reach onFailure only; onSuccess here throws.
        assertTrue(idleUntil { failures == 1 })
        // 404的回答已关闭，连接回到连接池
        val pool = HttpClient.getInstance().okHttpClient.connectionPool()
        assertEquals(pool.connectionCount(), pool.idleConnectionCount())
        // 服务不在：指向一个无人监听的端口
        val field = HttpApi::class.java.getDeclaredField("RELEASE_API_URL").apply { isAccessible = true }
        val url = field.get(HttpApi)
        // Swapping RELEASE_API_URL by reflection redirects HttpApi.get, as the second failure
        // shows.
        field.set(HttpApi, "http://127.0.0.1:1")
        try {
            HttpApi.get("/backsetting", HttpApi.getParams(), handler)
            assertTrue(idleUntil { failures == 2 })
        } finally {
            // Restored so that later tests in the same JVM still reach the server.
            field.set(HttpApi, url)
        }
    }
}
