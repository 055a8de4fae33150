/*
 * Base model with a route string. execute opens that route through RouterUtils only when a context
 * is given and the route is non-empty.
 */
package com.obvovo.model

import android.content.Context
import android.text.TextUtils
import com.obvovo.image.RouterUtils

open class RouterModel{

    var router: String = ""

    fun execute(c: Context?) {
        if (c != null && !TextUtils.isEmpty(router)) {
            RouterUtils.openPage(router, c)
        }
    }

}
