package com.zalrelin.components.base

import androidx.annotation.Keep

@Keep
data class PageRequest(var page: Int = 1, var page_size: Int = 20) {
    /**
     * Items loaded up to the current page: page 2 × page_size 20 gives 40, following plus() and reset().
     */
    val currentTotal get() = page * page_size

    fun reset() {
        page = 1
    }

    fun isStart(): Boolean = page == 1

    fun plus() {
        page += 1
    }
}
