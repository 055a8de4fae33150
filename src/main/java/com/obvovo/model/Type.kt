/*
 * Turns string keys from data into integer type codes and keeps those codes as constants in nested
 * holder classes. getImageTypeForStr gives an ImageType code and getListStypeForStr gives an
 * ItemListType code, and each falls back to a default when the key is unknown. Models implement
 * TypeInterface to report their item and header codes as plain Ints.
 */
package com.obvovo.model

class Type {

    companion object {

        /**
         * 作用：
         * 类型转换器
         * */

        fun getImageTypeForStr(t: String ): Int {
            // Keys must match exactly, including case, so "IMAGE_560x315" or "" returns 7 rather
            // than 2.
            return when(t) {
                "image_265x315" -> ImageType.IMAGE_265x315
                "image_560x315" -> ImageType.IMAGE_560x315
                "image_206x90" -> ImageType.IMAGE_206x90
                "image_265x265" -> ImageType.IMAGE_265x265
                "image_560x280"    -> ImageType.IMAGE_560x280
                "image_280x280" -> ImageType.IMAGE_280x280
                "image_200x200" -> ImageType.IMAGE_200x200
                "image_video_560x315" -> ImageType.IMAGE_VIDEO_560x315
                //输入错误则用默认的图片类型
                else -> ImageType.IMAGE_200x200
            }
        }


        fun getListStypeForStr(s: String): Int {
            // Any unmatched key, including "", returns 1, the same code that
            // "basic_course_no_title" gives.
            return when(s) {
                "basic_course_no_title" -> ItemListType.BASIC_COURSE_FRAGMENT_LIST_VIEW_NO_TITLE
                "basic_course_has_title" -> ItemListType.BASIC_COURSE_FRAGMENT_LIST_VIEW_HAS_TITLE
                "detail_fragment_bottom_list" -> ItemListType.DETAIL_FRAGMENT_LIST_VIEW_TYPE
                else ->  ItemListType.BASIC_COURSE_FRAGMENT_LIST_VIEW_NO_TITLE
            }
        }
    }

    /**
     * 说明：
     * IMAGE_348x174以及IMAGE_240x300不在解析类型中，IMAGE_200x200为默认数据类型
     * */
    class ImageType {
        companion object {
            const val IMAGE_265x315 = 1
            const val IMAGE_560x315 = 2
            const val IMAGE_206x90 = 3
            const val IMAGE_265x265 = 4
            const val IMAGE_560x280 = 5
            const val IMAGE_280x280 = 6
            const val IMAGE_200x200 = 7
            const val IMAGE_348x174 = 8
            const val IMAGE_240x300 = 9
            const val IMAGE_VIDEO_560x315 = 10
        }
    }

    /**
     * getImageTypeForStr and getListStypeForStr never return these header codes.
     */
    class ItemHeaderType {
        companion object {
            const val DETAIL_ACTIVITY_BOTTOM_FRAGMENT_ITEM_HEADER = 1
            const val MAIN_TAB_FRAGMENT_ITEM_HEADER = 2
        }
    }


    class ItemListType {
        companion object {
            const val BASIC_COURSE_FRAGMENT_LIST_VIEW_NO_TITLE = 1
            const val BASIC_COURSE_FRAGMENT_LIST_VIEW_HAS_TITLE = 2
            /**
             * The codes are 1, 2 and 4, so no key here maps to 3.
             */
            const val DETAIL_FRAGMENT_LIST_VIEW_TYPE = 4
        }
    }

    /**
     * VideoModel implements this and returns its image code from headerType.
     */
    interface TypeInterface {
        fun itemType(): Int
        fun headerType(): Int
    }

}
