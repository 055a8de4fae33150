package com.obvovo.adapter.selector

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.obvovo.adapter.ImageCardPresenter
import com.obvovo.adapter.SingleImagePresenter
import com.obvovo.adapter.SpecialImagePresenter
import com.obvovo.adapter.VideoPresenter
import com.obvovo.model.Type.ImageType
import com.obvovo.model.Type.TypeInterface
import com.obvovo.view.ImageCardView

class ImagePresenterSelector(private val context: Context) : PresenterSelector() {
    /**
     * One presenter per image type, created on first request and reused afterwards.
     */
    private val presenters = HashMap<Int, Presenter>()

    override fun getPresenter(item: Any?): Presenter {
        if (item is TypeInterface) {
            val imageType = item.headerType()
            var presenter: Presenter? = presenters[imageType]
            if (presenter != null) {
                presenters[imageType] = presenter
                return presenter
            }
            when (imageType) {
                ImageType.IMAGE_265x315 -> presenter = SingleImagePresenter(context, 265, 315)
                ImageType.IMAGE_560x315 -> presenter = SingleImagePresenter(context, 560, 315)

                ImageType.IMAGE_206x90 -> presenter = SingleImagePresenter(context, 206, 90)
                ImageType.IMAGE_265x265 -> presenter = SingleImagePresenter(context, 265, 265)
                ImageType.IMAGE_560x280 -> presenter = SingleImagePresenter(context, 560, 280)
                ImageType.IMAGE_280x280 -> presenter = SingleImagePresenter(context, 280, 280)
                ImageType.IMAGE_200x200 -> presenter = SingleImagePresenter(context, 200, 200)
                // Types 8 and 10 use their own presenters, without the size pair the others
                // take.
                ImageType.IMAGE_348x174 -> presenter = SpecialImagePresenter(context)
                ImageType.IMAGE_240x300 -> presenter = SingleImagePresenter(context, 240, 300)
                ImageType.IMAGE_VIDEO_560x315 -> presenter = VideoPresenter(context)
                // Unknown types get an uncached card presenter
                else -> return ImageCardPresenter<ImageCardView>(context, 560, 315)
            }
            presenters[imageType] = presenter
            return presenter
        }
        // Items without an image type, like unknown types, get a new 560 by 315 card presenter on
        // each call.
        return ImageCardPresenter<ImageCardView>(context, 560, 315)
    }
}
