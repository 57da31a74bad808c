/*
 * Runs loadData once on the given manager, as a suspending call.
 */
package com.zalrelin.strangerbell.manager

class AppDataManagerLoadTask(val manager: AppDataManager) {
    suspend fun run() {
        manager.loadData()
    }
}
