/*
 * Builds today's date either as a Calendar or as a "yyyy-MM-dd" string, both read from the default
 * time zone.
 */
package com.obvovo.image

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar

object TimeUtils {
    /**
     * 获取当天日期的Calendar（时分秒为当前时间）
     */
    fun getCurrentCalendar(): Calendar {
        // Copying year, month and day from a second instance writes back values the fields already
        // hold. The result is therefore the current moment, time of day included, as the doc
        // comment says.
        val currentTime = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, currentTime.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, currentTime.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH))
        return calendar
    }

    /**
     * 获取当天日期 精确到天数
     */
    @SuppressLint("SimpleDateFormat")
    private fun getCurrentDay(): String {
        val currentTime = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, currentTime.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, currentTime.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH))
        val date = calendar.time
        // 按年月日格式化当前日期

        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }
}
