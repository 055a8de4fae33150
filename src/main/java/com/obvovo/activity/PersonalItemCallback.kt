/*
 * Turns each parsed JSON item into a VideoModel with image type IMAGE_265x265. It appends the
 * model to the flat items list and also packs it into rows of four. Each new row goes into
 * sections as a SectionItem built with 3.
 */
package com.obvovo.activity

import com.obvovo.adapter.SectionItem
import com.obvovo.model.Type
import com.obvovo.model.VideoModel
import com.obvovo.image.JsonUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class PersonalItemCallback(private val items: MutableList<VideoModel>, private val currentRow: Ref.ObjectRef<ArrayList<VideoModel>?>, private val sections: MutableList<SectionItem>) : JsonUtils.ParserCallback<JSONObject> {
    private fun addItem(item: JSONObject) {
        val model = VideoModel(item)
        model.type = Type.ImageType.IMAGE_265x265
        items.add(model)
        // The current row is kept in a shared Ref, so it carries over between calls. For example,
        // at the fifth item the row size is 4, so a second row is started.
        var row = currentRow.element
        // 每4个条目组成一行，行满时新建一行
        if (row == null || row.size == 4) {
            row = ArrayList()
            currentRow.element = row
            sections.add(SectionItem(3, row))
        }
        row.add(model)
    }

    override fun item(item: JSONObject) {
        addItem(item)
    }
}
