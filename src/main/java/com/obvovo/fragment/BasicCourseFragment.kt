/*
 * Overrides the base grid fragment's getters for its presenters and spacing, then fills the grid
 * from the basic-courses request. Each JSON object in the response's array becomes a VideoModel
 * appended to mRowsAdapter in server order. updateAdapter refreshes the grid once the whole array
 * has been added. Clicks reach the grid presenter's listener, which hands navigation to the
 * clicked VideoModel.
 */
package com.obvovo.fragment

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.CustomVerticalGridPresenter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridPresenter
import android.view.View
import com.lovesport.lc.DimenUtil
import com.obvovo.adapter.selector.ImagePresenterSelector
import com.obvovo.fragment.base.VerticalGridViewFragment
import com.obvovo.http.Header
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.model.VideoModel
import org.json.JSONObject

/**
 * Four-column grid of the basic courses from /main/basecourses. A card opens its own course.
 */
class BasicCourseFragment: VerticalGridViewFragment() {

    /**
     * The presenter for each card comes from ImagePresenterSelector, built from the hosting
     * activity.
     */
    override fun getAdapterPresenterSelector(): PresenterSelector {
        // A new selector is built from the current activity on each call.
        return ImagePresenterSelector(activity)
    }

    override fun getVerticalGridPresenter(): VerticalGridPresenter {
        // Focused cards get the small zoom factor.
        val gridPresenter = CustomVerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false)
        // Four cards a row.
        gridPresenter.numberOfColumns = 4
        return gridPresenter
    }

    /**
     * Left and right share one value, so the grid is horizontally symmetric; with no top padding,
     * the first row starts flush with the top.
     */
    override fun getPadding(): Rect? {
        // Padding is scaled through DimenUtil: 65 on the left and right, none on top, 60 at the
        // bottom.
        return Rect(DimenUtil.scale(65), 0, DimenUtil.scale(65), DimenUtil.scale(60))
    }

    override fun getVerticalSpace(): Int {
        // Scaled gap between rows.
        return DimenUtil.scale(30)
    }

    override fun getItemHorizontalSpace(): Int {
        // Scaled gap between cards in the same row, equal to the row gap.
        return DimenUtil.scale(30)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set after super.onViewCreated. The clicked card opens its own course
        // through its router.
        mGridPresenter.onItemViewClickedListener = object : OnItemViewClickedListener {
            // The cast holds because the only items ever added to mRowsAdapter are the response's
            // VideoModels; any other item type would throw.
            override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
                (item as VideoModel).execute(activity)
            }
        }
        // 填充卡片数据：/main/basecourses 的每门课程一张卡片
        HttpApi.getMainBaseCourse(object : JsonHttpResponseHandler() {
            // This overload also receives the status code and headers. A response without data
            // returns early, leaving the grid empty and updateAdapter uncalled.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
                val jsonContent = JsonUtils.getData(jsonObject) ?: return
                JsonUtils.parseArray(jsonContent.optJSONArray("array"), object : JsonUtils.ParserCallback<JSONObject> {
                    override fun item(item: JSONObject) {
                        // Cards are appended in array order across four columns, so the fifth
                        // object becomes the first card of the second row.
                        mRowsAdapter.add(VideoModel(item))
                    }
                })
                // Called once, after all cards have been added to mRowsAdapter.
                updateAdapter()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Builds a local adapter whose first card is type 2 and the next four are type 1. The
         * adapter is not returned or stored.
         */
        private fun createAdapter() {
            val rowsAdapter = ArrayObjectAdapter(VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_SMALL))
            rowsAdapter.add(createImageCard(2))
            rowsAdapter.add(createImageCard(1))
            rowsAdapter.add(createImageCard(1))
            rowsAdapter.add(createImageCard(1))
            rowsAdapter.add(createImageCard(1))
        }

        /**
         * Only type is set; every other VideoModel field keeps its default.
         */
        private fun createImageCard(type: Int): VideoModel {
            val videoModel = VideoModel()
            videoModel.type = type
            return videoModel
        }
    }
}
