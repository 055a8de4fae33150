package com.obvovo.adapter.header

import com.obvovo.R

/**
 * 分组行的标题
 */
class SectionHeaderPresenter : SingleTextItemHeader(R.layout.section_header_layout)
