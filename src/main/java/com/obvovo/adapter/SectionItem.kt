package com.obvovo.adapter

import com.obvovo.model.VideoModel

/**
 * 个人中心列表的一行：type 为行的类型（3 为四个一行的播放记录），list 为这一行的课程
 */
class SectionItem(val type: Int, val list: List<VideoModel>)
