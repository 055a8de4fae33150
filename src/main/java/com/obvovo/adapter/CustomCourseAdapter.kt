/*
 * Binds a CustomCourseModel to a CustomCourseView card inside a CommonAdapter list. convert stores
 * each item on the view, reads it back from the view and drives every sub-view from that value.
 * Each bind first resets the status overlay, title, description and image. It then applies at most
 * one of three status overlays in fixed priority and returns early, or else fills in the regular
 * course details. bindCustomCourse repeats the same steps for an already-typed holder and model.
 */
package com.obvovo.adapter

import android.content.Context
import android.view.View
import com.obvovo.R
import com.obvovo.image.ImageLoader
import com.obvovo.model.CustomCourseModel
import com.obvovo.view.CustomCourseView

/**
 * Uses custom_course_adapter_item as the item layout; binding only happens when that layout's root
 * is a CustomCourseView.
 */
class CustomCourseAdapter(ctx: Context) : CommonAdapter(ctx,R.layout.custom_course_adapter_item) {

    override fun convert(holder: CommonViewHolder?, t: Any?) {
        // A null item passes this nullable cast and is skipped by the check below, but a non-null
        // item of any other type throws ClassCastException here.
        val model = t as CustomCourseModel?
        if(holder!= null && model!= null && holder.itemView is CustomCourseView){
            val customCourseView = holder.itemView as CustomCourseView
            customCourseView.setModel(model)
            val position = holder.position
            // Both connector lines are shown first because views are reused. Positions 0 and 6 are
            // treated as the two ends of the row and hide their outer line: position 0 hides only
            // the left line, 6 only the right, and 3 keeps both.
            customCourseView.mLeftLineView.visibility = View.VISIBLE
            customCourseView.mRightLineView.visibility = View.VISIBLE
            // The position is stored on the view because the date label indexes dateStrings with
            // it, so it must stay within that array's range whenever isToday is not true.
            customCourseView.position = position
            if(position == 0){
                customCourseView.mLeftLineView.visibility = View.INVISIBLE;
            }
            if(position == 6){
                customCourseView.mRightLineView.visibility = View.INVISIBLE;
            }

            // Reads the model back from the view instead of using the local cast, so everything
            // below reflects what setModel stored.
            val videoModel = customCourseView.model

            if(videoModel != null){

                // Comparing with true makes a null flag act like false, here and in each status
                // check below.
                if(videoModel.isToday==true){
                    customCourseView.mDateView.text = customCourseView.context.resources.getString(R.string.today_course)
                }else {
                    customCourseView.mDateView.text = customCourseView.context.resources.getString(customCourseView.dateStrings.get(customCourseView.position))
                }

                // Overlay, texts and image are cleared before a state is chosen, so a recycled
                // card never keeps a previous item's status, title or picture.
                customCourseView.mStatusLayout.visibility = View.GONE
                customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_transparent))
                customCourseView.mStatusText.text = ""

                customCourseView.mVideoTextView.text = ""
                customCourseView.mVideoDescView.text = ""
                customCourseView.mVideoImageView.setImageDrawable(null)

                // States are checked in the order uncomplete, complete, rest, and the first true
                // one wins and returns. For example, a model with both isComplete and isRest true
                // shows the complete overlay. The uncomplete and complete states show the cover
                // image under a dark overlay but leave the title and description empty.
                if(videoModel.isUncomplete == true){
                    customCourseView.mStatusLayout.visibility = View.VISIBLE
                    customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_505050_80))
                    ImageLoader.loadImage(customCourseView.mStatusImage,R.drawable.custom_video_uncomplete)
                    customCourseView.mStatusText.setText(R.string.uncomplete)
                    ImageLoader.loadImage(customCourseView.mVideoImageView,videoModel.imageUrl,R.drawable.image_loading_normal_selector)
                    return
                }

                if(videoModel.isComplete == true){
                    customCourseView.mStatusLayout.visibility = View.VISIBLE
                    customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_505050_80))
                    ImageLoader.loadImage(customCourseView.mStatusImage,R.drawable.custom_video_complete)
                    customCourseView.mStatusText.setText(R.string.complete)
                    ImageLoader.loadImage(customCourseView.mVideoImageView,videoModel.imageUrl,R.drawable.image_loading_normal_selector)
                    return
                }

                // Rest uses a different overlay colour and shows no cover image at all.
                if(videoModel.isRest == true){
                    customCourseView.mStatusLayout.visibility = View.VISIBLE
                    customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_4C5971_80))
                    ImageLoader.loadImage(customCourseView.mStatusImage,R.drawable.custom_video_rest)
                    customCourseView.mStatusText.setText(R.string.rest)
                    customCourseView.mVideoImageView.setImageDrawable(null)
                    return
                }

                // Reached only when no status flag is true. Shows the cover, the title and a
                // description: for example, kcal 120 and minute 15 give "120", the kcal label, "
                // • 15" and the minute label.
                ImageLoader.loadImage(customCourseView.mVideoImageView,videoModel.imageUrl,R.drawable.image_loading_normal_selector)
                customCourseView.mVideoTextView.text = videoModel.title
                customCourseView.mVideoDescView.text = videoModel.kcal.toString()+ customCourseView.context.resources.getString(R.string.kcal)+"  • "+videoModel.minute+customCourseView.context.resources.getString(R.string.minute)
            }
        }
    }

    /**
     * Same binding as convert but with a typed model, so any change to the state logic must be
     * made in both places to keep them matching.
     */
    private fun bindCustomCourse(holder: CommonViewHolder?, model: CustomCourseModel?) {
        if(holder!= null && model!= null && holder.itemView is CustomCourseView){
            val customCourseView = holder.itemView as CustomCourseView
            customCourseView.setModel(model)
            val position = holder.position
            customCourseView.mLeftLineView.visibility = View.VISIBLE
            customCourseView.mRightLineView.visibility = View.VISIBLE
            customCourseView.position = position
            if(position == 0){
                customCourseView.mLeftLineView.visibility = View.INVISIBLE;
            }
            if(position == 6){
                customCourseView.mRightLineView.visibility = View.INVISIBLE;
            }

            val videoModel = customCourseView.model

            if(videoModel != null){

                if(videoModel.isToday==true){
                    customCourseView.mDateView.text = customCourseView.context.resources.getString(R.string.today_course)
                }else {
                    customCourseView.mDateView.text = customCourseView.context.resources.getString(customCourseView.dateStrings.get(customCourseView.position))
                }

                customCourseView.mStatusLayout.visibility = View.GONE
                customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_transparent))
                customCourseView.mStatusText.text = ""

                customCourseView.mVideoTextView.text = ""
                customCourseView.mVideoDescView.text = ""
                customCourseView.mVideoImageView.setImageDrawable(null)

                if(videoModel.isUncomplete == true){
                    customCourseView.mStatusLayout.visibility = View.VISIBLE
                    customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_505050_80))
                    ImageLoader.loadImage(customCourseView.mStatusImage,R.drawable.custom_video_uncomplete)
                    customCourseView.mStatusText.setText(R.string.uncomplete)
                    ImageLoader.loadImage(customCourseView.mVideoImageView,videoModel.imageUrl,R.drawable.image_loading_normal_selector)
                    return
                }

                if(videoModel.isComplete == true){
                    customCourseView.mStatusLayout.visibility = View.VISIBLE
                    customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_505050_80))
                    ImageLoader.loadImage(customCourseView.mStatusImage,R.drawable.custom_video_complete)
                    customCourseView.mStatusText.setText(R.string.complete)
                    ImageLoader.loadImage(customCourseView.mVideoImageView,videoModel.imageUrl,R.drawable.image_loading_normal_selector)
                    return
                }

                if(videoModel.isRest == true){
                    customCourseView.mStatusLayout.visibility = View.VISIBLE
                    customCourseView.mStatusLayout.setBackgroundColor(customCourseView.context.resources.getColor(R.color.color_4C5971_80))
                    ImageLoader.loadImage(customCourseView.mStatusImage,R.drawable.custom_video_rest)
                    customCourseView.mStatusText.setText(R.string.rest)
                    customCourseView.mVideoImageView.setImageDrawable(null)
                    return
                }

                ImageLoader.loadImage(customCourseView.mVideoImageView,videoModel.imageUrl,R.drawable.image_loading_normal_selector)
                customCourseView.mVideoTextView.text = videoModel.title
                customCourseView.mVideoDescView.text = videoModel.kcal.toString()+ customCourseView.context.resources.getString(R.string.kcal)+"  • "+videoModel.minute+customCourseView.context.resources.getString(R.string.minute)
            }
        }
    }
}
