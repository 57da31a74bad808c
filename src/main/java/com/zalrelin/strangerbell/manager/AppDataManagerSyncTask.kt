/*
 * Runs syncData once on the held manager, as a suspending call.
 */
package com.zalrelin.strangerbell.manager

class AppDataManagerSyncTask(private val manager: AppDataManager) {
    suspend fun run() {
        manager.syncData()
    }
}
