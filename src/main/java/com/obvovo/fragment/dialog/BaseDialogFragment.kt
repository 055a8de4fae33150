/*
 * Base for dialog fragments in which each subclass supplies a layout id. onCreateView inflates
 * that layout without attaching it to the container. Both show overloads swallow any exception
 * that super.show throws.
 */
package com.obvovo.fragment.dialog

import android.app.DialogFragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayoutId(): Int
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return if (inflater == null) {
            // With no inflater, the default DialogFragment view is used instead.
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Showing can fail after the state was saved; such failures are ignored
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }

    }

    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        // If showing throws, the caller gets -1 instead of the transaction's commit id.
        var ret = -1
        try {
            ret = super.show(transaction, tag)
        } catch (e: Exception) {
        }
        return ret
    }
}
