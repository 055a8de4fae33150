/*
 * Mutable id and title of a tab, both empty until assigned.
 */
package com.obvovo.model

/**
 * 首页Tab
 */
class TabModel {
    var id: String = ""
    var title: String = ""
}
