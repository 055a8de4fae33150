package com.obvovo.adapter.selector

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.obvovo.adapter.ImageCardPresenter
import com.obvovo.adapter.SingleImagePresenter
import com.obvovo.adapter.SpecialImagePresenter
import com.obvovo.adapter.VideoPresenter
import com.obvovo.model.Type.TypeInterface
import com.obvovo.view.ImageCardView

class ImagePresenterSelector(private val context: Context) : PresenterSelector() {
    /**
     * One presenter per router, created on first request and reused afterwards.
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
                1 -> presenter = SingleImagePresenter(context, 265, 315)
                2 -> presenter = SingleImagePresenter(context, 560, 315)

                3 -> presenter = SingleImagePresenter(context, 206, 90)
                4 -> presenter = SingleImagePresenter(context, 265, 265)
                5 -> presenter = SingleImagePresenter(context, 560, 280)
                6 -> presenter = SingleImagePresenter(context, 280, 280)
                7 -> presenter = SingleImagePresenter(context, 200, 200)
                // Routers 8 and 10 use their own presenters, without the size pair the others
                // take.
                8 -> presenter = SpecialImagePresenter(context)
                9 -> presenter = SingleImagePresenter(context, 240, 300)
                10 -> presenter = VideoPresenter(context)
                // Unknown types get an uncached card presenter
                else -> return ImageCardPresenter<ImageCardView>(context, 560, 315)
            }
            presenters[router] = presenter
            return presenter
        }
        // Items without a router, like unknown routers, get a new 560 by 315 card presenter on
        // each call.
        return ImageCardPresenter<ImageCardView>(context, 560, 315)
    }
}
