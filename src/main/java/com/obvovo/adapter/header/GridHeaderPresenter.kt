package com.obvovo.adapter.header

import com.obvovo.R

/**
 * 详情页底部推荐行的标题
 */
class GridHeaderPresenter : SingleTextItemHeader(R.layout.grid_header_layout)
