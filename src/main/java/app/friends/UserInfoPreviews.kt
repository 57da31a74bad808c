package app.friends

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.data.UserInfo
import app.common.LocaleUtils
import app.ui.showPlaceholder
import p0.n_2
import r0.o_2
import screens.ScreenStatus

object UserInfoPreviews {
    private object UserInfoHeaderItem {
        @Composable
        fun o_2.renderItem() {
            // This always renders the placeholder; nothing here depends on data.
            showPlaceholder(
                drawableRes = R.drawable.img_guide_liked,
                title = LocaleUtils.getResString(R.string.video_list_empty_title),
                hint = LocaleUtils.getResString(R.string.video_list_empty_hint)
            )
        }
    }

    private object UserInfoScreenPreview {
        @Composable
        fun n_2.renderScreen() {
            val viewModel: UserListViewModel = viewModel()
            // Adds one sample user before setting empty status, so the preview has a row to show.
            viewModel.items.add(UserInfo.sample())
            viewModel.setStatus(ScreenStatus.empty)
            UserListScreen.renderUserList(PaddingValues(0.dp))
        }
    }

    val headerPreview: @Composable o_2.() -> Unit = { with(UserInfoHeaderItem) { renderItem() } }
    val screenPreview: @Composable n_2.() -> Unit = { with(UserInfoScreenPreview) { renderScreen() } }
}
