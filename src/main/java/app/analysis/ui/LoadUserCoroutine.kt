package app.analysis.ui

import com.zalrelin.strangerbell.manager.AppDataManager
import screens.LoadStatus

    /**
     * Status becomes ok only after submitAction returns without throwing.
     */
    suspend fun loadUser(uiModel: UserDetailViewModel) {
        uiModel.setStatus(LoadStatus.loading)
        AppDataManager.getInstance().submitAction(uiModel.userInfo.id, AppDataManager.UserType.user)
        uiModel.setStatus( LoadStatus.ok)

    }
