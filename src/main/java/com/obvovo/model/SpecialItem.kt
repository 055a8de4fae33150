/*
 * A topic card parsed from JSON: its image, its router, and a fixed 348x174 image type with item
 * type 0.
 */
package com.obvovo.model

import org.json.JSONObject

/**
 * 专题: 图片与打开它的路由
 */
class SpecialItem(item: JSONObject) : RouterModel(), Type.TypeInterface {

    //专题图片
    var img: String = item.optString("img")

    init {
        this.router = item.optString("router")
    }

    override fun itemType(): Int {
        return 0
    }

    override fun headerType(): Int {
        return Type.ImageType.IMAGE_348x174
    }
}
