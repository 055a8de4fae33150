/*
 * Shows a login QR code and waits for the user to confirm the login on another device.
 * requestQrCode asks "/wechat/qrcode" for an image URL and switches the views between loading, QR
 * image and error. While the activity is resumed, refreshTokenRunnable runs on the app-wide
 * handler and calls refreshToken. TokenRefreshHandler re-posts that runnable every 2000 ms until a
 * token arrives. It then stores the token and asks for user info, and UserInfoHandler closes the
 * page once the user is valid.
 */
package com.obvovo.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.MyApp
import com.obvovo.R
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.DeviceUtils
import com.obvovo.image.JsonUtils
import com.obvovo.image.QrCodeUtils
import com.obvovo.image.StatisticsUtils
import com.obvovo.user.UserManager
import com.obvovo.view.AutoLottieAnimationView
import org.json.JSONObject

@Route(path = "/activity/LoginActivity")
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * These views are bound in onCreate before the first requestQrCode call, because every show
     * method touches them.
     */
    lateinit var mImageView: ImageView
    lateinit var mLoadingView: AutoLottieAnimationView
    lateinit var mCodeLayout: View
    lateinit var mErrorLayout: View
    lateinit var mConfirmView: View
    private var delay = 0L

    /**
     * Only mConfirmView inside the error layout registers this listener, so any click here is a
     * retry of the QR request.
     */
    override fun onClick(v: View?) {
        requestQrCode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mImageView = findViewById<View>(R.id.qr_code) as ImageView
        mLoadingView = findViewById<View>(R.id.loading) as AutoLottieAnimationView
        mCodeLayout = findViewById<View>(R.id.code_layout)
        mErrorLayout = findViewById<View>(R.id.error_layout)
        mConfirmView = mErrorLayout.findViewById<View>(R.id.confirm)
        mConfirmView.setOnClickListener(this)

        //获取二维码
        delay = 2000L
        requestQrCode()
    }

    override fun onResume() {
        super.onResume()
        // Starts token polling on every resume. Each failed or pending response posts the same
        // runnable again after 2000 ms, until onPause removes it.
        MyApp.getInstance().handler.post(refreshTokenRunnable)
    }

    override fun onPause() {
        super.onPause()
        MyApp.getInstance().handler.removeCallbacks(refreshTokenRunnable)
    }

    /**
     * The same Runnable instance is posted and passed to removeCallbacks, so onPause can cancel a
     * pending poll.
     */
    val refreshTokenRunnable = Runnable { refreshToken() }


    /**
     * Resets the screen to the code layout with the spinner before the request. A non-empty
     * qrcode_url swaps the spinner for the image. Any other response, including a network failure,
     * shows the error layout instead.
     */
    private fun requestQrCode() {
        showCodeLayout()
        showLoading()

        val responseHandler = object : JsonHttpResponseHandler() {
            public override fun onSuccess(jsonObject: JSONObject?) {
                val json = JsonUtils.getData(jsonObject)
                if (json != null) {
                    val url = json.optString("qrcode_url")
                    if (!TextUtils.isEmpty(url)) {
                        showQrCode()
                        // The QR image is drawn into mImageView at 340 by 340.
                        QrCodeUtils.setQRCode(this@LoginActivity, mImageView, url, 340, 340)
                        StatisticsUtils.onEvent(this@LoginActivity, StatisticsUtils.LOGIN_QR_CODE_SHOW_SUCCESS)
                    } else {
                        showErrorLayout()
                        StatisticsUtils.onEvent(this@LoginActivity, StatisticsUtils.LOGIN_QR_CODE_SHOW_FAILD)
                    }
                } else {
                    // A response with no data shows the error layout without logging a failure
                    // event, unlike the empty-URL case.
                    showErrorLayout()
                }
            }


            override fun onFailure() {
                showErrorLayout()
            }
        }

        val params = HttpApi.getParams()
        // The device id from DeviceUtils.getMid is sent as the token parameter.
        params.put("token", DeviceUtils.getMid())
        HttpApi.get("/wechat/qrcode", params, responseHandler)
    }

    /**
     * Each call sends one request, and the reply decides whether another poll is scheduled.
     */
    private fun refreshToken() {
        HttpApi.getWxToken("qrcode", TokenRefreshHandler())
    }

    private inner class TokenRefreshHandler : JsonHttpResponseHandler() {
        public override fun onSuccess(jsonObject: JSONObject?) {
            // When isActive is false, the reply is dropped and nothing is re-posted, so this poll
            // chain ends.
            if (!isActive) {
                return
            }
            val result = JsonUtils.parseResult(jsonObject)
            // A null result or code 213 counts as "not yet" and polls again after 2000 ms.
            if (result == null || result.code == 213) {
                MyApp.getInstance().handler .postDelayed(refreshTokenRunnable, 2000L)
                return
            } else if (result.code == 0) {
                val json = JsonUtils.getData(jsonObject)
                if (json != null) {
                    val token = json.optString("token")
                    if (!TextUtils.isEmpty(token)) {
                        StatisticsUtils.onEvent(this@LoginActivity, StatisticsUtils.LOGIN_SUCCESS)
                        UserManager.getInstance().user.setToken(token)
                        HttpApi.getUserInfo(UserInfoHandler())
                    } else {
                        MyApp.getInstance().handler .postDelayed(refreshTokenRunnable, 2000L)
                    }
                } else {
                    MyApp.getInstance().handler.postDelayed(refreshTokenRunnable, 2000L)
                }
            } else {
                MyApp.getInstance().handler.postDelayed(refreshTokenRunnable, 2000L)
            }
        }

        public override fun onFailure() {
            if (!isActive) {
                return
            }
            MyApp.getInstance().handler .postDelayed(refreshTokenRunnable, 2000L)
        }
    }

    /**
     * 保存token后取用户信息，用户有效后关闭登录页，由发起登录的页面在onResume时继续
     */
    private inner class UserInfoHandler : JsonHttpResponseHandler() {
        override fun onSuccess(jsonObject: JSONObject?) {
            val user = UserManager.getInstance().user
            user.parserToDiffToNotifyToSave(JsonUtils.getData(jsonObject))
            // If the user is still not valid, the page stays open and no further poll is
            // scheduled.
            if (user.isValid()) {
                finish()
            }
        }
    }

    private fun showLoading() {
        mLoadingView.setVisibility(View.VISIBLE)
        mImageView.setVisibility(View.GONE)
    }

    private fun showQrCode() {
        mImageView.setVisibility(View.VISIBLE)
        mLoadingView.setVisibility(View.GONE)
    }

    /**
     * Focus moves to the confirm view so the retry button is immediately selectable.
     */
    fun showErrorLayout() {
        mCodeLayout.visibility = View.GONE
        mErrorLayout.visibility = View.VISIBLE
        mConfirmView.requestFocus()
    }

    private fun showCodeLayout() {
        mCodeLayout.visibility = View.VISIBLE
        mErrorLayout.visibility = View.GONE
    }
}
