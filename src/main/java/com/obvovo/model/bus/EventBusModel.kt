package com.obvovo.model.bus

/**
 * 总线事件
 */
class EventBusModel {

    /**
     * 首页背景图片
     */
    class onBackgroundImageUrl(val url: String?)
}
