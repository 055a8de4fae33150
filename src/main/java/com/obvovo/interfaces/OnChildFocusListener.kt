/*
 * Declares two focus callbacks: one receives a child and its focused view, the other returns a
 * Boolean for a direction and rectangle.
 */
package com.obvovo.interfaces

import android.graphics.Rect
import android.view.View

interface OnChildFocusListener {
    fun onRequestChildFocus(child: View, focused: View)
    fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect):Boolean
}
