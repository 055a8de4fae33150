/*
 * Handles the recommended-courses response for PlayerActivity. Each JSON object in the data's
 * "array" becomes a VideoModel with image type IMAGE_200x200. If there are at least three, the
 * recommend layout's views are replaced with three inflated cards. Each card shows the name, the
 * calorie and time text and the image. Its focus and click events go to the activity.
 */
package com.obvovo.activity

import android.annotation.SuppressLint
import androidx.leanback.widget.FocusHighlightUtil
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvovo.R
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.model.Type
import com.obvovo.model.VideoModel
import com.obvovo.image.ImageLoader
import com.obvovo.image.JsonUtils
import org.json.JSONObject

/**
 * 推荐课程数据请求响应处理
 */
class RecommendResponseHandler(private val activity: PlayerActivity) : JsonHttpResponseHandler() {

    @SuppressLint("SetTextI18n")
    override fun onSuccess(jsonObject: JSONObject?) {
        // A response that arrives after the activity is no longer active is dropped, so no views
        // are touched.
        if (!activity.isActive) {
            return
        }
        // Missing data, or a missing "array", ends handling and leaves the layout unchanged.
        var data = JsonUtils.getData(jsonObject) ?: return
        var title = data.optString("title")
        val array = data.optJSONArray("array") ?: return
        val items = ArrayList<VideoModel>()
        val callback = object : JsonUtils.ParserCallback<JSONObject> {
            override fun item(item: JSONObject) {
                addItem(item)
            }

            fun addItem(item: JSONObject) {
                val model = VideoModel(item)
                model.type = Type.ImageType.IMAGE_200x200
                items.add(model)
            }
        }
        if (array.length() != 0) {
            val length = array.length()
            for (i in 0 until length) {
                val o = array.opt(i)
                // Entries that are not JSON objects are skipped, so items can be shorter than the
                // array.
                if (o != null && o is JSONObject) {
                    callback.item(o)
                }
            }
        }
        // With fewer than three models nothing changes and any earlier cards stay. With five, only
        // the first three are shown.
        if (items.size > 0 && items.size >= 3) {
            val recommendLayout: LinearLayout = activity.mBackLayout.findViewById(R.id.recommend_layout)
            // Clearing first keeps a repeated response from stacking extra cards.
            recommendLayout.removeAllViews()
            //只显示3个推荐课程
            for (i in 0..2) {
                val inflateView = LayoutInflater.from(activity).inflate(R.layout.play_recommend_video, recommendLayout, false)
                val videoName = inflateView.findViewById<TextView>(R.id.video_name)
                val videoDesc = inflateView.findViewById<TextView>(R.id.video_desc)
                val videoImage = inflateView.findViewById<ImageView>(R.id.video_image)
                val dataInfo = items[i]
                videoName.text = dataInfo.name
                // For calorie 120 and time 15, this gives 120 plus the kcal string, two spaces and
                // a bullet, then 15 plus the minute string.
                videoDesc.text = "${dataInfo.calorie}${activity.resources.getString(R.string.kcal)}  • ${dataInfo.time}${activity.resources.getString(R.string.minute)}"
                ImageLoader.displayImage(videoImage, dataInfo.img)
                recommendLayout.addView(inflateView)
                inflateView.onFocusChangeListener = activity.mRecommendItemFocusListener
                // The model is stored as the view tag and the activity is the click listener, so
                // the click reaches the activity with a view that carries its model.
                inflateView.tag = dataInfo
                inflateView.setOnClickListener(activity)
                FocusHighlightUtil.setFocusAnimator(inflateView)
            }
        }
    }

    /**
     * Failures are ignored, which leaves the recommend layout as it was.
     */
    override fun onFailure() {

    }
}
