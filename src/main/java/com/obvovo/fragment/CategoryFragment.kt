/*
 * Shows one category as a four-column grid of course cards under a title. onViewCreated binds the
 * title view and, only when the host is CategoryActivity, requests that category by its cid. From
 * the response it sets the title, appends one VideoModel per array entry to adapter, then calls
 * refreshRows so the grid picks them up. Other hosts skip the request and must fill
 * mCategoryNameView and adapter themselves in the same way.
 */
package com.obvovo.fragment

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.CustomVerticalGridPresenter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.VerticalGridPresenter
import android.view.View
import android.widget.TextView
import com.lovesport.lc.DimenUtil
import com.obvovo.R
import com.obvovo.activity.CategoryActivity
import com.obvovo.adapter.selector.ImagePresenterSelector
import com.obvovo.fragment.base.VerticalGridViewFragment
import com.obvovo.http.Header
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.image.StatisticsUtils
import com.obvovo.model.VideoModel
import org.json.JSONObject

/**
 * 分类页：标题加课程网格。在 CategoryActivity 中按 cid 从 /classes/detail 加载分类名和课程，
 * 子类（如 SpecialFragment）自己填充标题和 adapter。
 */
open class CategoryFragment : VerticalGridViewFragment() {

    /**
     * Public and lateinit so a subclass can set the title. It is assigned in onViewCreated before
     * any early return, so it is usable once super.onViewCreated has run.
     */
    lateinit var mCategoryNameView: TextView

    /**
     * 网格的数据，添加条目后调用 refreshRows 显示
     */
    protected val adapter: ArrayObjectAdapter
        get() = mRowsAdapter

    override fun getLayoutId(): Int {
        return R.layout.category_fragment
    }

    override fun getVerticalGridPresenter(): VerticalGridPresenter {
        val gridPresenter = CustomVerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false)
        // A new row starts every four items, so ten items fill rows of 4, 4 and 2; cards zoom
        // slightly on focus.
        gridPresenter.numberOfColumns = 4
        return gridPresenter
    }

    override fun getAdapterPresenterSelector(): PresenterSelector {
        return ImagePresenterSelector(activity)
    }

    override fun getPadding(): Rect? {
        // 80dp on both sides, 22dp above the first row and none below the last.
        return Rect(DimenUtil.dp(80), DimenUtil.dp(22), DimenUtil.dp(80), 0)
    }

    override fun getItemHorizontalSpace(): Int {
        return DimenUtil.dp(38)
    }

    override fun getVerticalSpace(): Int {
        return DimenUtil.dp(38)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCategoryNameView = view.findViewById(R.id.category_name)
        // 只有 CategoryActivity 带 cid，其他宿主由子类加载
        val categoryActivity = activity as? CategoryActivity ?: return
        val cid = categoryActivity.cid
        StatisticsUtils.onEvent(activity, StatisticsUtils.SINGLE_CATEGORY, cid.toString())

        val handler = object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
                // A response without a data object leaves the title and the grid as they were.
                val jsonContent = JsonUtils.getData(jsonObject) ?: return
                mCategoryNameView.text = jsonContent.optString("name")
                JsonUtils.parseArray(jsonContent.optJSONArray("array"), object : JsonUtils.ParserCallback<JSONObject> {
                    override fun item(item: JSONObject) {
                        adapter.add(VideoModel(item))
                    }
                })
                refreshRows()
            }
        }
        HttpApi.getClassesDetail(cid, handler)
    }

    /**
     * 把 adapter 绑定到网格上
     */
    fun refreshRows() {
        updateAdapter()
    }
}
