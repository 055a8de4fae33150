/*
 * Holds one course video record, either with defaults or filled from a JSON object. The JSON
 * constructor reads each field with opt getters and turns the type string into an image code
 * through Type.getImageTypeForStr. headerType then reports that code.
 */
package com.obvovo.model

import org.json.JSONObject

open class VideoModel: RouterModel,Type.TypeInterface {

    //课程id
    var id: Int = -1
    //课程图片；系统属性obvovo.default.img可把默认图指向别的服务（如本机的替身服务）
    var img = System.getProperty("obvovo.default.img") ?: "http://b.hiphotos.baidu.com/image/h%3D300/sign=a573495ce5f81a4c3932eac9e72a6029/2e2eb9389b504fc27c224b2debdde71190ef6d9d.jpg"
    //课程名称
    var name: String = ""
    //课程时间
    var time: String = ""
    //热量
    var calorie: Int = 0
    //难度
    var diff: Int = 0
    //强度
    var strength: Int = 0
    //短视频
    var short_video = ""
    //长视频
    var long_video = ""
    //描述
    var desc = ""
    //图片类型
    var type = Type.ImageType.IMAGE_200x200

    constructor()

    /**
     * Missing keys do not throw, because opt getters give 0 for ints and "" for strings. So a
     * missing "img" replaces the default URL with "".
     */
    constructor(item: JSONObject) {
        // The id is read from the "vid" key, so a missing key leaves 0, not -1.
        this.id = item.optInt("vid")
        this.img = item.optString("img")
        this.name = item.optString("name")
        this.time = item.optString("time")
        this.calorie = item.optInt("calorie")
        this.diff = item.optInt("diff")
        this.strength = item.optInt("strength")
        this.short_video = item.optString("short_video")
        this.long_video = item.optString("long_video")
        this.desc = item.optString("desc")
        // A missing "type" becomes "", so it maps to code 7.
        this.type = Type.getImageTypeForStr(item.optString("type", ""))
        this.router = item.optString("router")
    }

    /**
     * Every instance reports item code 0.
     */
    override fun itemType(): Int {
        return 0
    }

    override fun headerType(): Int {
        return this.type
    }


}
