package com.obvovo.adapter.header

import androidx.leanback.widget.RowHeaderPresenter

/**
 * leanback 默认的行标题
 */
class DefaultHeaderPresenter : RowHeaderPresenter()
