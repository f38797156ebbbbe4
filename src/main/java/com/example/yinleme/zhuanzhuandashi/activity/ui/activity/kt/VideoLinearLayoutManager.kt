/*
 * Returning false from canScrollVertically hands every vertical drag to the enclosing list.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The videos of one group, laid out in full inside the outer list, which does the scrolling.
 */
class VideoLinearLayoutManager(activity: FindVideoActivity) : LinearLayoutManager(activity) {
    override fun canScrollVertically() = false
}
