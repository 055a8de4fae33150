/*
 * Shows one subject as a single horizontal row of image cards. When the view is created it reads
 * sid from the hosting SpecialDetailActivity and closes that activity if sid is -1. Otherwise it
 * requests /subjects/detail for that sid. On success the callback sets the activity's background
 * from bgimg and appends one IndexedRow, built from the response's array, to mRowsAdapter
 * inherited from HorizontalGridViewFragment. The layout, padding and spacing overrides set how
 * that parent draws the row, and nothing is requested when the host is some other activity.
 */
package com.obvovo.fragment

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PresenterSelector
import android.view.View
import com.lovesport.lc.DimenUtil
import com.obvovo.R
import com.obvovo.activity.SpecialDetailActivity
import com.obvovo.adapter.selector.HorizontalGridViewPresenterSelector
import com.obvovo.adapter.selector.ImagePresenterSelector
import com.obvovo.fragment.base.HorizontalGridViewFragment
import com.obvovo.http.Header
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.model.IndexedRow
import com.obvovo.model.Type
import com.obvovo.model.VideoModel
import com.obvovo.image.JsonUtils
import org.json.JSONObject

class SpecialDetailFragment : HorizontalGridViewFragment() {


    override fun getHorizontalPresenterSelector(): PresenterSelector {
        return HorizontalGridViewPresenterSelector()
    }


    /**
     * Insets the row by 60 on the left and right, with no top or bottom padding.
     */
    override fun getPadding(): Rect? {
        return Rect(DimenUtil.dp(60), 0, DimenUtil.dp(60), 0)
    }

    /**
     * Vertical spacing is 0, while cards inside the row are kept 30 apart by
     * getItemHorizontalSpace.
     */
    override fun getVerticalSpace(): Int {
        return 0
    }

    override fun getItemHorizontalSpace(): Int {
        return DimenUtil.dp(30)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_special_detail
    }

    /**
     * The request is only made when the host is a SpecialDetailActivity, because both the sid and
     * the background setter come from that class.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getActivity() is SpecialDetailActivity) {
            val sid = (activity as SpecialDetailActivity).sid
            // A sid of -1 means there is no subject to load, so the screen is closed instead of
            // sending a request without a valid id.
            if (sid == -1) {
                activity.finish()
                return
            }
            // The callbacks run after the response arrives, and by then the fragment may no longer
            // be attached.
            val handler = object : JsonHttpResponseHandler() {
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: String?, error: Throwable?) {

                }

                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
                    // If JsonUtils.getData yields null, the callback stops before touching the UI
                    // or the rows.
                    val jsonContent = JsonUtils.getData(jsonObject) ?: return
                    // getActivity() returns null once the fragment is detached, and the cast below
                    // would then fail, so a late response is dropped.
                    if (activity == null) {
                        return
                    }
                    //背景图
                    val bgimg = jsonContent.optString("bgimg")
                    (activity as SpecialDetailActivity).setBgImage(bgimg)

                    // A fresh card adapter is built for each response, so each response's cards
                    // form their own row.
                    val adapter = ArrayObjectAdapter(ImagePresenterSelector(activity))
                    val recommendArray = jsonContent.optJSONArray("array")
                    // When "array" is missing, no cards are parsed, but the empty row below is
                    // still added.
                    if (recommendArray != null) {

                        JsonUtils.parseArray(recommendArray, object : JsonUtils.ParserCallback<JSONObject> {
                            override fun item(item: JSONObject) {
                                val videoModel = VideoModel(item)
                                // Every card in the row gets the same IMAGE_240x300 type before it
                                // is added.
                                videoModel.type = Type.ImageType.IMAGE_240x300
                                adapter.add(videoModel)
                            }
                        })
                    }
                    // Each successful response appends another row to mRowsAdapter rather than
                    // replacing any existing one.
                    val row = IndexedRow(adapter, 0)
                    mRowsAdapter.add(row)
                }
            }
            val params = HttpApi.getParams()
            params.put("sid", sid)
            HttpApi.get("/subjects/detail", params, handler)
        }
    }

    /**
     * Sends the same sid check and /subjects/detail request as onViewCreated, with an identical
     * success callback.
     */
    private fun sendHttpRequest() {
        if (activity is SpecialDetailActivity) {
            val sid = (activity as SpecialDetailActivity).sid
            if (sid == -1) {
                activity.finish()
                return
            }
            val handler = object : JsonHttpResponseHandler() {
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: String?, error: Throwable?) {

                }

                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
                    val jsonContent = JsonUtils.getData(jsonObject) ?: return
                    if (activity == null) {
                        return
                    }
                    //背景图
                    val bgimg = jsonContent.optString("bgimg")
                    (activity as SpecialDetailActivity).setBgImage(bgimg)

                    val adapter = ArrayObjectAdapter(ImagePresenterSelector(activity))
                    val recommendArray = jsonContent.optJSONArray("array")
                    if (recommendArray != null) {

                        JsonUtils.parseArray(recommendArray, object : JsonUtils.ParserCallback<JSONObject> {
                            override fun item(item: JSONObject) {
                                val videoModel = VideoModel(item)
                                videoModel.type = Type.ImageType.IMAGE_240x300
                                adapter.add(videoModel)
                            }
                        })
                    }
                    val row = IndexedRow(adapter, 0)
                    mRowsAdapter.add(row)
                }
            }
            val params = HttpApi.getParams()
            params.put("sid", sid)
            HttpApi.get("/subjects/detail", params, handler)
        }
    }

    /**
     * Fills one row with nine VideoModel cards built without JSON, each created by createCard.
     */
    private fun setupRows() {
        val adapter = ArrayObjectAdapter(ImagePresenterSelector(activity))
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())
        adapter.add(createCard())

        val row = IndexedRow(adapter, 0)
        mRowsAdapter.add(row)
    }

    /**
     * Builds a VideoModel with no JSON data, tagged with the IMAGE_240x300 type used by the detail
     * cards.
     */
    private fun createCard(): VideoModel {
        val videoModel = VideoModel()
        videoModel.type = Type.ImageType.IMAGE_240x300
        return videoModel
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
