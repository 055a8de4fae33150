/*
 * Shows a week of custom courses as two linked lists: a row of day labels and a row of course
 * cards. Both adapters are attached to their lists before the request, so the lists start empty
 * and are filled once the response arrives. The parsed models become the course cards. Their count
 * decides how many day labels are shown, and the first model flagged as today becomes the selected
 * label.
 */
package com.obvovo.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvovo.R
import com.obvovo.adapter.CustomCourseAdapter
import com.obvovo.adapter.CustomCourseDateAdapter
import com.obvovo.fragment.base.BaseFragment
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.model.CustomCourseModel
import com.obvovo.view.CustomCourseView
import org.json.JSONObject

/**
 * 用户七天的定制课程：上排是七天（今天选中），下排每天一张 CustomCourseView。
 * GET /course/plan 的返回：
 * {"code":0,"msg":"","data":{"array":[ 7项 {"today":false,"complete":false,"uncomplete":false,"rest":false,
 *   "title":"课程名","img":"图片url","kcal":120,"minute":30,"router":"课程的路由"} ]}}
 */
class CustomCoursesFragment : BaseFragment() {

    private lateinit var mDateAdapter: CustomCourseDateAdapter
    private lateinit var mCourseAdapter: CustomCourseAdapter

    override fun getLayoutId(): Int = R.layout.fragment_custom_courses

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDateAdapter = CustomCourseDateAdapter(activity)
        mCourseAdapter = CustomCourseAdapter(activity)
        view.findViewById<RecyclerView>(R.id.date_list).adapter = mDateAdapter
        view.findViewById<RecyclerView>(R.id.course_list).adapter = mCourseAdapter
        HttpApi.getMainVip(object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // The response can arrive after the hosting screen has closed; then nothing is
                // touched.
                if (activity == null || activity.isDestroyed) {
                    return
                }
                val array = JsonUtils.getData(jsonObject)?.optJSONArray("array") ?: return
                val models = ArrayList<CustomCourseModel>()
                JsonUtils.parseArray(array, object : JsonUtils.ParserCallback<JSONObject> {
                    override fun item(item: JSONObject) {
                        models.add(CustomCourseModel(item))
                    }
                })
                // Index of the first day marked today, for example 2 when the third entry has
                // today true, and -1 when none has.
                mDateAdapter.mPosition = models.indexOfFirst { it.isToday }
                // take limits the labels to the models present: five models give the first five of
                // the seven names.
                mDateAdapter.setItems(CustomCourseView.DATE_STRINGS.take(models.size))
                mDateAdapter.notifyDataSetChanged()
                mCourseAdapter.setItems(models.toMutableList<Any?>())
                mCourseAdapter.notifyDataSetChanged()
            }
        })
    }
}
