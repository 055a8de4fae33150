/*
 * A full-screen dialog that only shows loading_layout.
 */
package com.obvovo.fragment.dialog

import com.obvovo.R

class LoadingDialog : FullScreenDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.loading_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
