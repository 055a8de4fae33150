/*
 * Makes subclasses appear as full-screen dialogs without a title. It does this by setting a
 * fullscreen no-title theme in onCreate and requesting no title on the dialog it creates.
 */
package com.obvovo.fragment.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.Window

abstract class FullScreenDialogFragment : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog from it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This request must come before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
