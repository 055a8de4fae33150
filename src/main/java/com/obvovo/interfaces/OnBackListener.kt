/*
 * Declares a single back-press callback that returns a Boolean result.
 */
package com.obvovo.interfaces

interface OnBackListener {
    fun onBackPressed(): Boolean
}
