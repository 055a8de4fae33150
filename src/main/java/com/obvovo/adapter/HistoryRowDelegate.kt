/*
 * Binds one history row of up to four courses to four fixed card slots. Each filled slot loads the
 * course's image and name and, when clicked, opens the course through its router.
 */
package com.obvovo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvovo.R
import com.obvovo.image.ImageLoader
import com.obvovo.multitype.ItemViewDelegate
import com.obvovo.multitype.ItemViewHolder

/**
 * 个人中心播放记录：一行四个课程，点击课程按其router打开
 */
class HistoryRowDelegate : ItemViewDelegate<SectionItem> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_personal_history_row
    }

    override fun isForViewType(item: SectionItem): Boolean {
        // Only rows of type 3 use this layout.
        return item.type == 3
    }

    override fun convert(holder: ItemViewHolder, t: SectionItem) {
        for (i in CARD_IDS.indices) {
            val card = holder.getView<View>(CARD_IDS[i])
            // 最后一行不满四个时，空位隐藏但保留位置
            val model = t.list.getOrNull(i)
            // For example, a row of two courses fills slots 0 and 1 and blanks slots 2 and 3.
            // Clearing the listener stops a reused card from opening a course it held before.
            if (model == null) {
                card.visibility = View.INVISIBLE
                card.setOnClickListener(null)
                continue
            }
            card.visibility = View.VISIBLE
            ImageLoader.loadImage(card.findViewById<ImageView>(R.id.history_image), model.img)
            card.findViewById<TextView>(R.id.history_name).text = model.name
            card.setOnClickListener { model.execute(it.context) }
        }
    }

    companion object {
        private val CARD_IDS = intArrayOf(R.id.history_item_0, R.id.history_item_1, R.id.history_item_2, R.id.history_item_3)
    }
}
