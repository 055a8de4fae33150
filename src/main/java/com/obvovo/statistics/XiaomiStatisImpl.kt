/*
 * Logs every statistics call exactly as DefaultStatisImpl does, under its own tag.
 */
package com.obvovo.statistics

/**
 * 小米渠道的统计实现。小米统计服务不在此处，事件同样记入日志，只是标签不同。
 */
class XiaomiStatisImpl : DefaultStatisImpl() {

    override val tag = "XiaomiStatistics"
}
