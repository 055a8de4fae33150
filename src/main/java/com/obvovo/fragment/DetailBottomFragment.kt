/*
 * Fetches recommended videos for a video id and shows them as one titled horizontal row.
 * getRecommendAllVideo sends the request. RefreshHandler turns each JSON object in the response
 * into a VideoModel with a 200x200 image type. It then either refreshes the header and items of
 * the existing first row, or on first load wraps the adapter made in onViewCreated in a new
 * IndexedRow. onViewCreated must run before any response arrives, because the adapter is lateinit.
 */
package com.obvovo.fragment

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.PresenterSelector
import android.view.View
import com.lovesport.lc.DimenUtil
import com.obvovo.adapter.selector.HorizontalGridViewPresenterSelector
import com.obvovo.adapter.selector.ImagePresenterSelector
import com.obvovo.fragment.base.HorizontalGridViewFragment
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.model.IndexedRow
import com.obvovo.model.Type
import com.obvovo.model.VideoModel
import com.obvovo.image.JsonUtils
import org.json.JSONObject

class DetailBottomFragment : HorizontalGridViewFragment() {

    lateinit var adapter: ArrayObjectAdapter

    override fun getHorizontalPresenterSelector(): PresenterSelector {
        return HorizontalGridViewPresenterSelector()
    }

    override fun getPadding(): Rect? {
        // The row has 65 scaled units of padding on the left and right and none at the top or
        // bottom.
        return Rect(DimenUtil.scale(65), 0, DimenUtil.scale(65), 0)
    }

    override fun getVerticalSpace(): Int {
        return 0
    }


    override fun getItemHorizontalSpace(): Int {
        return 0
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rowPresenter = ImagePresenterSelector(activity)
        // This adapter is used only when the first row is built; later refreshes swap in the row's
        // own adapter.
        adapter = ArrayObjectAdapter(rowPresenter)
    }

    fun getRecommendAllVideo(vid: Int) {
        // A zero id, or a fragment with no activity, sends no request.
        if (activity != null && vid != 0) {
            HttpApi.getRecommend(vid, RefreshHandler())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class RefreshHandler : JsonHttpResponseHandler() {

        public override fun onSuccess(jsonObject: JSONObject?) {
            // Responses that arrive while the fragment is not resumed are dropped, so the rows
            // keep their earlier content.
            if (!isResumed) return
            val data = JsonUtils.getData(jsonObject)
                    ?: return
            val title = data.optString("title")
            val array = data.optJSONArray("array")
                    ?: return

            val items = ArrayList<Any>()
            val itemParserCallback = ItemParserCallback(items)
            if (array.length() != 0) {
                for (i in 0 until array.length()) {
                    val model = array.opt(i)
                    // Entries that are not JSON objects are skipped.
                    if (model != null && model is JSONObject) {
                        itemParserCallback.item(model)
                    }
                }
            }

            // Row 0 is updated in place: its header is replaced, its adapter is cleared and
            // refilled, and the first row is re-bound.
            if (mRowsAdapter.size() > 0) {
                val row = mRowsAdapter.get(0)
                if (row != null && row is IndexedRow) {
                    row.headerItem = HeaderItem(title)
                    adapter = row.adapter as ArrayObjectAdapter
                    adapter.clear()
                    adapter.addAll(0, items)
                    mRowsAdapter.notifyArrayItemRangeChanged(0, 1)

                    // After a refresh, focus moves to the view above the grid.
                    val next = verticalGridView.focusSearch(View.FOCUS_UP)
                    next?.requestFocus()
                }
            } else {
                // An empty list on first load adds no row, so the next response will again take
                // this branch.
                if (items.size > 0) {
                    val headerItem = HeaderItem(title)
                    adapter.addAll(0, items)
                    val newRow = IndexedRow(headerItem, adapter, 2, 2)
                    mRowsAdapter.add(newRow)
                }
            }

        }

        /**
         * Failures are ignored, and the rows stay as they were.
         */
        public override fun onFailure() {

        }

        inner class ItemParserCallback(private val list: MutableList<Any>) : JsonUtils.ParserCallback<JSONObject> {

            /**
             * Each object becomes a VideoModel whose image type is always fixed to 200x200.
             */
            override fun item(item: JSONObject) {
                val videoData = VideoModel(item)
                videoData.type = Type.ImageType.IMAGE_200x200
                list.add(videoData)
            }
        }
    }

}
