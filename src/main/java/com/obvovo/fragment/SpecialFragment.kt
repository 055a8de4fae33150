/*
 * Lists all subjects in a three-column vertical grid inside CategoryFragment's layout. When the
 * view is created it sets the title from R.string.all_special, records a statistics event and
 * requests /subjects/all. On success the callback sets the SpecialActivity background when that
 * activity is the host. It then appends one SpecialItem per array entry to the parent's adapter
 * and calls refreshRows only once that adapter holds at least one item. The presenter, selector,
 * padding and spacing overrides decide how the parent lays out those items.
 */
package com.obvovo.fragment

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.widget.CustomVerticalGridPresenter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.VerticalGridPresenter
import android.view.View
import com.lovesport.lc.DimenUtil
import com.obvovo.R
import com.obvovo.activity.SpecialActivity
import com.obvovo.adapter.selector.ImagePresenterSelector
import com.obvovo.http.Header
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.model.SpecialItem
import com.obvovo.image.JsonUtils
import com.obvovo.image.StatisticsUtils
import org.json.JSONObject

class SpecialFragment : CategoryFragment() {


    //[父类]获取VerticalGridPresenter 不同布局
    override fun getVerticalGridPresenter(): VerticalGridPresenter {
        // Focused cards use the small zoom factor.
        val gridPresenter = CustomVerticalGridPresenter(
                FocusHighlight.ZOOM_FACTOR_SMALL, false)
        // Items wrap three per row, so for example seven subjects fill rows of 3, 3 and 1.
        gridPresenter.setNumberOfColumns(3)
        return gridPresenter;
    }

    //[父类]获取Adapter PresenterSelector
    override fun getAdapterPresenterSelector(): PresenterSelector {
        return ImagePresenterSelector(activity)
    }

    /**
     * Insets the grid by 80 on the sides and 22 at the top, with none at the bottom.
     */
    override fun getPadding(): Rect? {
        return Rect(DimenUtil.dp(80), DimenUtil.dp(22), DimenUtil.dp(80), 0)
    }

    /**
     * Horizontal and vertical gaps are both 38, so spacing is even in both directions.
     */
    override fun getItemHorizontalSpace(): Int {
        return DimenUtil.dp(38)
    }

    override fun getVerticalSpace(): Int {
        return DimenUtil.dp(38)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title comes from a string resource, because this screen always shows every subject
        // rather than one category.
        val categoryName = activity.resources.getString(R.string.all_special)
        mCategoryNameView.text = categoryName

        // The event is recorded each time the view is created, before the request is sent.
        StatisticsUtils.onEvent(activity, StatisticsUtils.SPEICAL_ALL);

        val handler = object : JsonHttpResponseHandler() {
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: String?, error: Throwable?) {

            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
                val jsonContent = JsonUtils.getData(jsonObject) ?: return
                val bgimg = jsonContent.optString("bgimg")
                // The type check also fails when getActivity() is null, so a detached fragment
                // skips the background but the items are still added.
                if (activity is SpecialActivity) {
                    (activity as SpecialActivity).setBgImage(bgimg)
                }

                val recommendArray = jsonContent.optJSONArray("array")
                if (recommendArray != null) {

                    JsonUtils.parseArray(recommendArray, object : JsonUtils.ParserCallback<JSONObject> {
                        override fun item(item: JSONObject) {
                            val specialItem = SpecialItem(item)
                            // Items are appended to the adapter's existing contents rather than
                            // replacing them.
                            adapter.add(specialItem)
                        }
                    })



                }
                // When the array is missing or empty and the adapter is still empty, refreshRows
                // is not called.
                if (adapter.size() > 0) {
                    refreshRows()
                }

            }
        }
        HttpApi.get("/subjects/all", HttpApi.getParams(), handler)

    }

    /**
     * Sends the same /subjects/all request as onViewCreated, with the same success handling but
     * without setting the title or recording the event.
     */
    private fun loadSubjects() {
        val handler = object : JsonHttpResponseHandler() {
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: String?, error: Throwable?) {

            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
                val jsonContent = JsonUtils.getData(jsonObject) ?: return
                val bgimg = jsonContent.optString("bgimg")
                if (activity is SpecialActivity) {
                    (activity as SpecialActivity).setBgImage(bgimg)
                }

                val recommendArray = jsonContent.optJSONArray("array")
                if (recommendArray != null) {

                    JsonUtils.parseArray(recommendArray, object : JsonUtils.ParserCallback<JSONObject> {
                        override fun item(item: JSONObject) {
                            val specialItem = SpecialItem(item)
                            adapter.add(specialItem)
                        }
                    })

                }
                if (adapter.size() > 0) {
                    refreshRows()
                }

            }
        }
        HttpApi.get("/subjects/all", HttpApi.getParams(), handler)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
