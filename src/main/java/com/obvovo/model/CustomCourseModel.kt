/*
 * Reads one day of a custom course plan from JSON; missing flags read as false, numbers as 0 and
 * strings as empty.
 */
package com.obvovo.model

import org.json.JSONObject

/**
 * 定制课程中的一天（/course/plan 的 data.array 的一项）。complete、uncomplete、rest 都为false时
 * 为要上的课；today 标出今天。router 为点开这节课的路由。
 */
class CustomCourseModel(item: JSONObject) : RouterModel() {
    //是否今天
    val isToday = item.optBoolean("today")
    val isComplete = item.optBoolean("complete")
    val isUncomplete = item.optBoolean("uncomplete")
    val isRest = item.optBoolean("rest")
    //课程图片
    val imageUrl: String = item.optString("img")
    //课程名称
    val title: String = item.optString("title")
    //热量
    val kcal = item.optInt("kcal")
    //时长（分钟）
    val minute = item.optInt("minute")

    init {
        // Kept in RouterModel's router field rather than a field of its own.
        router = item.optString("router")
    }
}
