package app.analysis.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LocaleUtils
import app.ui.showPlaceholder
import com.zalrelin.strangerbell.data.RecommendedUser
import screens.LoadStatus

/**
 * itemContent shows the shared placeholder, with its icon, title and description all taken from
 * resources.
 */
object RecommendedUserPreviews {
    val itemContent : @Composable LazyItemScope.() -> Unit = {
        showPlaceholder(
            drawableId = 0x7F0800A8,
            contentTitle = LocaleUtils.getResString(0x7F110087),
            contentDescription = LocaleUtils.getResString(0x7F110088)
        )
    }

    /**
     * Seeds the view model with four sample users and sets the status before
     * RecommendScreen.Content runs, so the screen reads this state.
     */
    val previewContent : @Composable p0.n_2.() -> Unit = {
        val messageListViewModel = viewModel<MessageListViewModel>()
        messageListViewModel.users.addAll((1..4).map {
            RecommendedUser.sample()
        })
        messageListViewModel.setStatus(LoadStatus.empty)
        RecommendScreen.Content(PaddingValues(0.dp))
    }
}
