/*
 * A leanback ListRow that also reports two style codes through Type.TypeInterface: headerType
 * returns type and itemType returns itemType.
 */
package com.obvovo.model

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * 带类型的行: type 为 Type.ItemListType(行的样式), itemType 为 Type.ItemHeaderType(行标题的样式)
 */
class IndexedRow(header: HeaderItem?, adapter: ObjectAdapter, private val type: Int, private val itemType: Int) : ListRow(header, adapter), Type.TypeInterface {

    /**
     * Builds a row without a header, with item type 0.
     */
    constructor(adapter: ObjectAdapter, type: Int) : this(null, adapter, type, 0)

    override fun itemType(): Int {
        return itemType
    }

    override fun headerType(): Int {
        return type
    }
}
