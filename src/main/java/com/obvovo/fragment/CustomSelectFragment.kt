/*
 * Collects one answer from each of five radio groups and posts them together. The groups are
 * listed in the order the request expects, so answers[0] to answers[4] line up with the five
 * parameters of postCustomCourses. Reset only clears the checks locally.
 */
package com.obvovo.fragment

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.obvovo.R
import com.obvovo.fragment.base.BaseFragment
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.image.StatisticsUtils
import org.json.JSONObject

/**
 * 定制课程的五个问题（sex、etype、dtype、htype、wtype），每题一个单选组，选项的tag即提交的值。
 * 提交到 /course/customized，成功（code 0）后以结果 274 关闭所在的界面。
 */
class CustomSelectFragment : BaseFragment() {

    private lateinit var mGroups: List<RadioGroup>

    override fun getLayoutId(): Int = R.layout.fragment_custom_select

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGroups = listOf(R.id.sex, R.id.etype, R.id.dtype, R.id.htype, R.id.wtype).map { view.findViewById<RadioGroup>(it) }
        view.findViewById<View>(R.id.submit).setOnClickListener { submit() }
        view.findViewById<View>(R.id.reset).setOnClickListener {
            StatisticsUtils.onEvent(activity, StatisticsUtils.CUSTOM_COURSES_RESET)
            mGroups.forEach { it.clearCheck() }
        }
    }

    private fun submit() {
        StatisticsUtils.onEvent(activity, StatisticsUtils.CUSTOM_COURSES_CLICK_BTN)
        // 有一题未选时不提交
        val answers = mGroups.map { it.findViewById<View>(it.checkedRadioButtonId)?.tag as String? ?: return }
        HttpApi.postCustomCourses(answers[0], answers[1], answers[2], answers[3], answers[4], object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                if (activity == null || activity.isDestroyed) {
                    return
                }
                // Any other code, or a body without a code, leaves the screen open.
                if (JsonUtils.parseResult(jsonObject)?.code == 0) {
                    StatisticsUtils.onEvent(activity, StatisticsUtils.CUSTOM_COURSES_SUCCESS)
                    activity.setResult(274)
                    activity.finish()
                }
            }
        })
    }
}
