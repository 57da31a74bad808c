package com.zalrelin.components.base

import h.a_2

@a_2
data class PageRequest(var page: Int = 1, var page_size: Int = 20) {
    /**
     * Captured once at construction: page 1 × page_size 20 gives 20, and plus() or reset() never
     * update it.
     */
    val currentTotal = page * page_size

    fun reset() {
        page = 1
    }

    fun isStart(): Boolean = page == 1

    fun plus() {
        page += 1
    }
}
