package com.zalrelin.strangerbell.manager

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Work run one second after each resume of MainActivity. */
class DelayedCleanupHelper private constructor() {
    companion object {
        val sharedInstance = DelayedCleanupHelper()
    }

    /** Re-checks the notification permission (back from the system dialog) and reloads the app data. */
    fun cleanup() {
        AlarmNotificationManager.instance.checkNotificationPermission()
        if (AppContext.instance.isSignedIn) {
            AppDataManager.instance.viewModelScope.launch { AppDataManagerSyncTask(AppDataManager.instance).run() }
        }
    }
}
