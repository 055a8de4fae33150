/*
 * Declares a callback that takes the current and next focused views and a direction, and may
 * return a view or null.
 */
package com.obvovo.interfaces

import android.view.View

interface OnFocusSearchListener {
    fun onFocusSearch(currentFocused:View?,nextFocused:View?,direction:Int):View?
}
