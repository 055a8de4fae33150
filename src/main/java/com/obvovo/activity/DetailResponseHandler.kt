/*
 * Fills DetailActivity's course views from the detail response and hides the loading layout. It
 * also shows the lock for member-only courses and starts the short video as a preview.
 */
package com.obvovo.activity

import android.annotation.SuppressLint
import android.view.View
import com.obvovo.R
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.model.VideoModel
import com.obvovo.user.UserManager
import org.json.JSONObject

/**
 * 课程详情数据请求响应处理
 */
class DetailResponseHandler(private val activity: DetailActivity) : JsonHttpResponseHandler() {

    @SuppressLint("SetTextI18n")
    override fun onSuccess(jsonObject: JSONObject?) {
        // Responses that arrive after the page is destroyed are dropped.
        if (activity.isDestroyed) {
            return
        }
        // Without data, the loading layout stays visible.
        val data = JsonUtils.getData(jsonObject) ?: return
        val video = VideoModel(data)
        activity.videoName.text = video.name
        activity.videoTime.text = "${video.time}${activity.resources.getString(R.string.minute)}"
        activity.videoCalorie.text = "${video.calorie}${activity.resources.getString(R.string.kcal)}"
        activity.showDiffForNum(video.diff)
        activity.showStrengthForNum(video.strength)
        activity.videoDesc.text = video.desc
        //need_vip为1的课程需要会员，会员不显示锁
        val locked = data.optInt("need_vip") == 1 && !UserManager.getInstance().user.isVip
        // For example, need_vip 1 for a non-member shows the lock. A member, or a missing need_vip
        // (optInt gives 0), hides it.
        activity.mVideoLock.visibility = if (locked) View.VISIBLE else View.GONE
        activity.mLoadingLayout.visibility = View.GONE
        //短视频做预览, 长视频留给播放按钮
        activity.currentPlayVideo = video.long_video
        DetailActivity.playVideoFor(activity, video.short_video)
    }
}
