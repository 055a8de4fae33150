/*
 * Holds analytics event names as string constants and sends every report through one shared
 * StatisAbs backend. init must run first: it picks the backend from the channel name and stores it
 * in mStatisImpl. Until then, every reporting call does nothing, because each call on the backend
 * is null-safe. Each reporting method drops the event when its Context or Activity is null and
 * passes everything else to the backend unchanged.
 */
package com.obvovo.image

import android.app.Activity
import android.app.Application
import android.content.Context
import com.obvovo.common.StatisAbs
import com.obvovo.statistics.DefaultStatisImpl
import com.obvovo.statistics.XiaomiStatisImpl

/**
 * 统计工具类
 */
object StatisticsUtils {

    /**
     * Key that onActivityEvent uses when it reports an activity's class name as the value.
     */
    private val ACTIVITY = "activity"

    /**
     * 启动应用
     */
    val LAUNCH_APP = "LAUNCH_APP"

    /**
     * 启动页开屏图片统计
     */
    private val OPEN_SCREEN_IMG = "OPEN_SCREEN_IMG"

    /**
     * 展示退出应用弹窗
     */
    val EXIT_APP_DIALOG_SHOW = "EXIT_APP_DIALOG_SHOW"

    /**
     * 点击退出应用弹窗按钮
     */
    val EXIT_APP_DIALOG_CLICK_BTN = "EXIT_APP_DIALOG_CLICK_BTN"

    /**
     * 无网络弹窗展示
     */
    val NET_ERROR_DIALOG_SHOW = "NET_ERROR_DIALOG_SHOW"

    /**
     * 无网络弹窗点击按钮
     */
    val NET_ERROR_DIALOG_CLICK_BTN = "NET_ERROR_DIALOG_CLICK_BTN"

    /**
     * 登录成功
     */
    val LOGIN_SUCCESS = "LOGIN_SUCCESS"

    /**
     * 加载登陆二维码成功
     */
    val LOGIN_QR_CODE_SHOW_SUCCESS = "LOGIN_QR_CODE_SHOW_SUCCESS"

    /**
     * 加载登陆二维码失败
     */
    val LOGIN_QR_CODE_SHOW_FAILD = "LOGIN_QR_CODE_SHOW_FAILD"

    /**
     * 退出登陆的次数
     */
    val LOGOUT_COUNT = "LOGOUT_COUNT"

    /**
     * 跳转详情页次数
     */
    val COURSES_DETAIL_SHOW_COUNT = "COURSES_DETAIL_SHOW_COUNT"

    /**
     * 跳转详情的来源
     */
    val COURSES_DETAIL_FROM = "COURSES_DETAIL_FROM"

    /**
     * 点击播放按钮
     */
    val COURSES_DETAIL_CLICK_PLAY = "COURSES_DETAIL_CLICK_PLAY"

    /**
     * 播放完成
     */
    val COURSES_PLAY_COMPLETED = "COURSES_PLAY_COMPLETED"

    private val COURSES_DETAIL_CLICK_RECOMMEND = "COURSES_DETAIL_CLICK_RECOMMEND"

    /**
     * 播放完成后展示推荐
     */
    val COURSES_PLAY_COMPLETED_SHOW_RECOMMEND = "COURSES_PLAY_COMPLETED_SHOW_RECOMMEND"

    /**
     * 拉起播放
     */
    val COURSES_PLAY_ACTION = "COURSES_PLAY_ACTION"

    /**
     * 播放请求成功
     */
    val COURSES_PLAY_SUCCESS = "COURSES_PLAY_SUCCESS"

    /**
     * 播放请求失败
     */
    val COURSES_PLAY_FAILD = "COURSES_PLAY_FAILD"

    /**
     * 播放失败弹窗
     */
    val COURSES_PLAY_FAILD_DIALOG = "COURSES_PLAY_FAILD_DIALOG"

    val COURSES_PLAY_FAILD_DIALOG_CLICK_BTN = "COURSES_PLAY_FAILD_DIALOG_CLICK_BTN"

    /**
     * 点击提交自选课程按钮
     */
    val CUSTOM_COURSES_CLICK_BTN = "CUSTOM_COURSES_CLICK_BTN"

    /**
     * 提交自选课程成功
     */
    val CUSTOM_COURSES_SUCCESS = "CUSTOM_COURSES_SUCCESS"

    /**
     * 自选课程重置
     */
    val CUSTOM_COURSES_RESET = "CUSTOM_COURSES_RESET"

    /**
     * 会员选择界面展示
     */
    val VIP_SELECT_ACTIVITY_SHOW = "VIP_SELECT_ACTIVITY_SHOW"

    /**
     * 会员付费二维码加载成功
     */
    val PAY_QR_CODE_SHOW_SUCCESS = "PAY_QR_CODE_SHOW_SUCCESS"

    /**
     * 会员付费二维码加载失败
     */
    val PAY_QR_CODE_SHOW_FAILD = "PAY_QR_CODE_SHOW_FAILD"

    /**
     * 开通会员成功
     */
    val PAY_SUCCESS = "PAY_SUCCESS"

    /**
     * 开通会员的来源
     */
    val PAY_SUCCESS_FROM = "PAY_SUCCESS_FROM"

    /**
     * 支付失败
     */
    private val PAY_FAILD = "PAY_FAILD"

    /**
     * 个人中心点击退出登录
     */
    val PERSONAL_CENTER_CLICK_LOGOUT = "PERSONAL_CENTER_CLICK_LOGOUT"

    /**
     * 个人中心点击开通会员
     */
    val PERSONAL_CENTER_CLICK_PAY_VIP = "PERSONAL_CENTER_CLICK_PAY_VIP"

    /**
     * 个人中心点击续费会员
     */
    val PERSONAL_CENTER_CLICK_REPAY_VIP = "PERSONAL_CENTER_CLICK_REPAY_VIP"

    /**
     * 个人中心点击清空
     */
    val PERSONAL_CENTER_CLICK_CLEAN_BTN = "PERSONAL_CENTER_CLICK_CLEAN_BTN"

    /**
     * 个人中心点击播放记录条目
     */
    private val PERSONAL_CENTER_CLICK_HISTORY_ITEM = "PERSONAL_CENTER_CLICK_HISTORY_ITEM"

    /**
     * 专题跳转详情的来源
     */
    val SPEICAL_DETAIL_FROM = "SPEICAL_DETAIL_FROM"
    /**
     * 专题跳转详情
     */
    val SPEICAL_DETAIL = "SPEICAL_DETAIL"

    /**
     * 专题点击详情
     */
    private val SPEICAL_DETAIL_ITEM_DETAIL = "SPEICAL_DETAIL_ITEM_DETAIL"

    /**
     * 点击更多专题
     */
    val SPEICAL_ALL = "SPEICAL_ALL"

    /**
     * 点击单个分类
     */
    val SINGLE_CATEGORY = "SINGLE_CATEGORY"

    /**
     * 分类跳转详情
     */
    private val CATEGORY_TO_DEATIL = "CATEGORY_TO_DEATIL"

    /**
     * 播放完成后点击推荐
     */
    val COURSES_PLAY_OVER_CLICK_RECOMMEND = "COURSES_PLAY_OVER_CLICK_RECOMMEND"

    private val CUSTOM_COURSES_CLICK_ITEM = "CUSTOM_COURSES_CLICK_ITEM"

    /**
     * 退出登录弹窗展示
     */
    val PERSONAL_CENTER_LOGOUT_SHOW_DIALOG = "PERSONAL_CENTER_LOGOUT_SHOW_DIALOG"

    /**
     * 退出登录弹窗点击按钮
     */
    val PERSONAL_CENTER_LOGOUT_DIALOG_CLICK_BTN = "PERSONAL_CENTER_LOGOUT_DIALOG_CLICK_BTN"

    /**
     * 退出登录成功
     */
    val PERSONAL_CENTER_LOGOUT_SUCCESS = "PERSONAL_CENTER_LOGOUT_SUCCESS"

    /**
     * Stays null until init runs, so events sent before init are silently lost. Each later call to
     * init replaces the backend held here.
     */
    private var mStatisImpl: StatisAbs? = null

    /**
     * Chooses the implementation by channel prefix, then hands it the application, key and
     * channel. Calling init again builds a new backend and drops the old one.
     */
    fun init(context: Application, key: String, channel: String) {
        // 小米渠道使用单独的统计实现
        mStatisImpl = if (channel.startsWith("xiaomi_")) XiaomiStatisImpl() else DefaultStatisImpl()
        // The safe call cannot skip here, because the field was assigned just above.
        mStatisImpl?.init(context, key, channel)
    }

    /**
     * Reports a key-value event with ACTIVITY as the key and the activity's fully qualified class
     * name as the value. For example, an activity of class com.example.MainActivity sends the key
     * "activity" with the value "com.example.MainActivity".
     */
    fun onActivityEvent(activity: Activity?) {
        // A null activity produces no event at all, so callers may pass a possibly-null reference.
        if (activity != null) {
            onEvent(activity, ACTIVITY, activity.javaClass.name)
        }
    }

    /**
     * Forwards the start of a page to the backend. It does nothing when the activity is null or
     * init has not run.
     */
    private fun onPageStart(activity: Activity?) {
        if (activity != null) {
            mStatisImpl?.onPageStart(activity)
        }
    }

    /**
     * Counterpart of onPageStart for the end of a page, with the same null and before-init
     * behaviour.
     */
    private fun onPageEnd(activity: Activity?) {
        if (activity != null) {
            mStatisImpl?.onPageEnd(activity)
        }
    }

    /**
     * Sends a single event name, normally one of the constants above. A null context or a missing
     * backend drops the event.
     */
    fun onEvent(context: Context?, v: String) {
        if (context != null) {
            mStatisImpl?.onEvent(context, v)
        }
    }

    /**
     * Two-argument variant that sends a key and a value, such as a source constant paired with a
     * detail string. It drops the event in the same cases as the single-value form.
     */
    fun onEvent(context: Context?, k: String, v: String) {
        if (context != null) {
            mStatisImpl?.onEvent(context, k, v)
        }
    }
}
