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
import com.obvovo.model.Type.TypeInterface

class HorizontalGridViewPresenterSelector : PresenterSelector() {
    /**
     * Keyed by router: each router's presenter is built once and shared by all later items with
     * that router.
     */
    private val presenters = HashMap<Int, Presenter>()

    override fun getPresenter(item: Any?): Presenter {
        if (item is TypeInterface) {
            val router = item.headerType()
            var presenter: Presenter? = presenters[router]
            if (presenter != null) {
                presenters[router] = presenter
                return presenter
            }
            when (router) {
                1 -> {
                    val listRowPresenter = CustomListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false)
                    listRowPresenter.setHorizontalSpace(DimenUtil.scale(30))
                    // Item type 0 falls through to DefaultHeaderPresenter, so router 1 always gets
                    // the default header.
                    listRowPresenter.headerPresenter = getItemHeader(0)
                    presenter = listRowPresenter
                }
                2, 4 -> {
                    val listRowPresenter = CustomListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false)
                    listRowPresenter.setHorizontalSpace(DimenUtil.scale(30))
                    // The header follows the item type of the first item seen for this router, and
                    // later items reuse it whatever their type.
                    listRowPresenter.headerPresenter = getItemHeader(item.itemType())
                    presenter = listRowPresenter
                }
                // Unknown types get a plain, uncached row presenter
                else -> return ListRowPresenter()
            }
            presenters[router] = presenter
            return presenter
        }
        // Items without a router get a new presenter on every call.
        return ListRowPresenter()
    }

    private fun getItemHeader(type: Int): RowHeaderPresenter? {
        return when (type) {
            1 -> GridHeaderPresenter()
            2 -> SectionHeaderPresenter()
            else -> DefaultHeaderPresenter()
        }
    }
}
