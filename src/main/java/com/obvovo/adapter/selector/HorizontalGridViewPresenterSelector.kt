package com.obvovo.adapter.selector

import androidx.leanback.widget.CustomListRowPresenter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowHeaderPresenter
import com.lovesport.lc.DimenUtil
import com.obvovo.adapter.header.DefaultHeaderPresenter
import com.obvovo.adapter.header.GridHeaderPresenter
import com.obvovo.adapter.header.SectionHeaderPresenter
import com.obvovo.model.Type
import com.obvovo.model.Type.TypeInterface

class HorizontalGridViewPresenterSelector : PresenterSelector() {
    /**
     * Keyed by row type: each row type's presenter is built once and shared by all later items
     * with that type.
     */
    private val presenters = HashMap<Int, Presenter>()

    override fun getPresenter(item: Any?): Presenter {
        if (item is TypeInterface) {
            val rowType = item.headerType()
            var presenter: Presenter? = presenters[rowType]
            if (presenter != null) {
                presenters[rowType] = presenter
                return presenter
            }
            when (rowType) {
                Type.ItemListType.BASIC_COURSE_FRAGMENT_LIST_VIEW_NO_TITLE -> {
                    val listRowPresenter = CustomListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false)
                    listRowPresenter.setHorizontalSpace(DimenUtil.scale(30))
                    // Item type 0 falls through to DefaultHeaderPresenter, so row type 1 always gets
                    // the default header.
                    listRowPresenter.headerPresenter = getItemHeader(0)
                    presenter = listRowPresenter
                }
                Type.ItemListType.BASIC_COURSE_FRAGMENT_LIST_VIEW_HAS_TITLE, Type.ItemListType.DETAIL_FRAGMENT_LIST_VIEW_TYPE -> {
                    val listRowPresenter = CustomListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false)
                    listRowPresenter.setHorizontalSpace(DimenUtil.scale(30))
                    // The header follows the item type of the first item seen for this row type, and
                    // later items reuse it whatever their type.
                    listRowPresenter.headerPresenter = getItemHeader(item.itemType())
                    presenter = listRowPresenter
                }
                // Unknown types get a plain, uncached row presenter
                else -> return ListRowPresenter()
            }
            presenters[rowType] = presenter
            return presenter
        }
        // Items without a row type get a new presenter on every call.
        return ListRowPresenter()
    }

    private fun getItemHeader(type: Int): RowHeaderPresenter? {
        return when (type) {
            Type.ItemHeaderType.DETAIL_ACTIVITY_BOTTOM_FRAGMENT_ITEM_HEADER -> GridHeaderPresenter()
            Type.ItemHeaderType.MAIN_TAB_FRAGMENT_ITEM_HEADER -> SectionHeaderPresenter()
            else -> DefaultHeaderPresenter()
        }
    }
}
